package yoga.workout.kids.info

import android.app.Application
import android.content.Intent

import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.helpers.Constants

class InfoViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Shares the link of the store page that rateApp opens through the system share sheet.
     */
    fun shareApp() {
        val i = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, Constants.googlePlayBaseUrl + "yoga.workout.kids.fitness")
        }
        // Started from the application context, so the chooser needs a new task too.
        getApplication<Application>().startActivity(
            Intent.createChooser(i, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
