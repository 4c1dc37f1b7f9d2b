/*
 * Loads every custom notification day from the app database on an IO thread and publishes the list
 * through daysMutableLiveData, which NotificationFragment observes.
 */
package yoga.workout.kids.notification

import android.app.Application

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.database.model.CustomNotificationDay

class NotificationViewModel(application: Application) : BaseViewModel(application) {
    internal val daysMutableLiveData = MutableLiveData<MutableList<CustomNotificationDay>>()

    internal fun getNotificationDays() {
        // GlobalScope is not bound to the view model, so the query can still finish after the
        // screen closes. postValue delivers the result on the main thread, and a null DAO result
        // is posted as null.
        GlobalScope.launch(Dispatchers.IO) {
            daysMutableLiveData.postValue(
                KidsFitnessDatabase.getInstance(getApplication<Application>()).customNotificationDao().selectAll()?.toMutableList()
            )
        }
    }
}
