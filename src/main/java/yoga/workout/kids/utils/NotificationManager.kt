/*
 * Schedules a daily repeating alarm that broadcasts to NotificationReceiver, first firing at the
 * time held by the given calendar.
 */
package yoga.workout.kids.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar
import yoga.workout.kids.MainActivity
import yoga.workout.kids.receiver.NotificationReceiver

class NotificationManager {
    companion object {
        fun createNotification(context: MainActivity, calendar : Calendar) {
            // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
            // call, so scheduling again replaces the earlier alarm instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                3,
                Intent(context, NotificationReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        }
    }
}
