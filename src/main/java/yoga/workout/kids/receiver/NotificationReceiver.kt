/*
 * Runs when a reminder broadcast arrives and decides from the shared preferences whether to start
 * NotificationService. The classic setting is checked first and always starts the service. The
 * custom setting starts it only if the database row for today's weekday is checked. That row is
 * read on an IO coroutine. On Android O and later the service is started as a foreground service.
 */
package yoga.workout.kids.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.helpers.SharedPreferenceHelper
import yoga.workout.kids.service.NotificationService

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val sharedPreference = SharedPreferenceHelper(context!!)

        // Classic reminders take precedence; custom ones are checked only when classic is off, and
        // with both off nothing happens.
        if (sharedPreference.getBoolean("isNotificationOn")) {
            handleClassicNotification(context)
        } else if (sharedPreference.getBoolean("isCustomNotificationOn")) {
            handleCustomNotification(context)
        }

    }

    private fun handleClassicNotification(context: Context) {
        popNotification(context)
    }

    private fun handleCustomNotification(context: Context) {
        val today = Calendar.getInstance()
        val day = getOrderedDay(today.get(Calendar.DAY_OF_WEEK))

        // The database read runs off the main thread, in a coroutine not tied to this receiver.
        GlobalScope.launch(Dispatchers.IO) {
            val customNotification =
                KidsFitnessDatabase.getInstance(context).customNotificationDao().getByOrderNumber(day)

            if (customNotification?.isChecked == true) {
                popNotification(context)
            }
        }

    }

    private fun popNotification(context: Context?) {
        // From Android O on, an app in the background must use startForegroundService, and the
        // service then has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context!!.startForegroundService(Intent(context, NotificationService::class.java))
        } else {
            context!!.startService(Intent(context, NotificationService::class.java))
        }
    }

    /**
     * Converts Calendar's Sunday-first numbering to a Monday-first order of 1..7. For example,
     * SUNDAY (1) gives 7. Monday, and any value not listed, falls to 1.
     */
    private fun getOrderedDay(calendarDay: Int): Int {
        return when (calendarDay) {
            Calendar.SUNDAY -> 7
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 1
        }
    }
}
