/*
 * Base view model offering a preference helper built lazily from the Application context, a
 * day-month-year date string, and helpers that open external pages in another app.
 */
package yoga.workout.kids.base

import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.AndroidViewModel

import java.util.Calendar
import java.util.TimeZone

import yoga.workout.kids.helpers.SharedPreferenceHelper

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    private var sharedPreferencesHelperInstance: SharedPreferenceHelper? = null
    fun getSharedPreference(): SharedPreferenceHelper {
        if(sharedPreferencesHelperInstance == null)
            sharedPreferencesHelperInstance = SharedPreferenceHelper(getApplication())
        return sharedPreferencesHelperInstance!!
    }

    val sharedPreference: SharedPreferenceHelper
        @JvmName("sharedPreference") get() = getSharedPreference()

    fun getCurrentDate(): String {
        return Calendar.getInstance(TimeZone.getDefault()).let { calender ->
            val year = calender.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, hence the +1; no padding is added, so the fifth day
            // of the third month starts "5-3-".
            val month = calender.get(Calendar.MONTH) + 1
            val day = calender.get(Calendar.DAY_OF_MONTH)
            "$day-$month-$year"
        }
    }

    fun showPrivacyPolicy() {
        openExternalUri("https://privacy-policy.example/")
    }

    fun rateApp() {
        openExternalUri("https://play.google.com/store/apps/details?id=yoga.workout.kids.fitness")
    }

    private fun openExternalUri(uriString: String) {
        try {
            val i = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK is needed because the Application context, not an Activity, starts the
                // intent; any failure, such as no app able to handle it, is swallowed.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse(uriString)
            }
            getApplication<Application>().startActivity(i)
        } catch (e: Exception) {}
    }
}
