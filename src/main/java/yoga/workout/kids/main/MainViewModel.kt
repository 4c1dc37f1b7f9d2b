/*
 * Loads state for the main screen into two LiveData fields and seeds the seven notification-day
 * rows. Database work runs in GlobalScope on the IO dispatcher. Results arrive through postValue,
 * so observers see them on the main thread after the call has returned.
 */
package yoga.workout.kids.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.database.model.CustomNotificationDay

class MainViewModel(application: Application) : BaseViewModel(application) {
    internal val isTrainingAvailable = MutableLiveData<Boolean>()
    internal val workoutCounter = MutableLiveData<Int>()

    internal fun fillCustomNotificationDays() {
        GlobalScope.launch(Dispatchers.IO) {
            // Days 1 to 7; days 1, 3 and 5 are enabled by default
            for (i in 1..7) {
                val isChecked = (i == 1 || i == 3 || i == 5)
                KidsFitnessDatabase.getInstance(getApplication())
                    .customNotificationDao()
                    .insert(CustomNotificationDay(orderNumber = i, isChecked = isChecked))
            }
        }
    }

    internal fun isTrainingAvailable() {
        GlobalScope.launch(Dispatchers.IO) {
            val trainingSession = KidsFitnessDatabase.getInstance(getApplication())
                .trainingSessionDao()
                .getByDate(getCurrentDate())

            // True only when no session is stored for today's date, so a session saved today makes
            // training unavailable.
            isTrainingAvailable.postValue(trainingSession == null)
        }
    }

    internal fun checkWorkOutCounter() {
        // The count is read on the calling thread, but postValue still delivers it to observers
        // asynchronously.
        workoutCounter.postValue(
            getSharedPreference().getInt("training_counter")
        )
    }

}
