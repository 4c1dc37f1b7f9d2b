/*
 * Tests reminders from setting to posting. The notification screen has two switches that exclude
 * each other. A custom-days dialog saves a time and days and schedules an alarm. The receiver
 * decides from preferences and saved days whether to start NotificationService, which posts a
 * notification that opens the app. Day rows are inserted into Room before start, and loads the app
 * does in the background are awaited with waitFor or a short sleep before the result is checked.
 */
package yoga.workout.kids

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import yoga.workout.kids.database.model.CustomNotificationDay
import yoga.workout.kids.dialog.CustomNotificationDialog
import yoga.workout.kids.receiver.NotificationReceiver
import yoga.workout.kids.service.NotificationService

class NotificationTest : AppTest() {

    /**
     * Seven rows, orderNumber 1 to 7, either all checked or all unchecked.
     */
    private fun insertDays(checked: Boolean) =
        db { for (day in 1..7) customNotificationDao().insert(CustomNotificationDay(null, day, checked)) }

    @Test
    fun theSwitchesExcludeEachOtherAndTheCustomDaysAreSaved() {
        insertDays(false)
        prefs.setBoolean("isNotificationOn", true)
        start()
        click(R.id.imageViewInfo)
        click(R.id.buttonNotifications)
        val classic = find<Switch>(R.id.switchNotifications)
        val custom = find<Switch>(R.id.switchCustomNotifications)
        // Classic reminders on means custom off and the alarm button hidden.
        assertTrue(classic.isChecked && !custom.isChecked)
        assertEquals(View.GONE, find<View>(R.id.buttonSetAlarm).visibility)

        // Turning custom on must turn classic off in the view and in preferences, and show the
        // alarm button.
        click(custom)
        assertFalse(classic.isChecked)
        assertTrue(prefs.getBoolean("isCustomNotificationOn") && !prefs.getBoolean("isNotificationOn"))
        assertEquals(View.VISIBLE, find<View>(R.id.buttonSetAlarm).visibility)

        // The alarm button needs the days, which load in the background, so the test waits until
        // the field is set.
        waitFor { top().field("notificationDays") }
        click(R.id.buttonSetAlarm)
        // A minute already past today: the first reminder is tomorrow at that minute.
        val past = Calendar.getInstance().apply { add(Calendar.MINUTE, -1) }
        val picker = dialog().findViewById<TimePicker>(R.id.timePicker)
        picker.hour = past.get(Calendar.HOUR_OF_DAY)
        picker.minute = past.get(Calendar.MINUTE)
        // Row 1 is the second day, saved as orderNumber 2.
        click(dialog().findViewById<RecyclerView>(R.id.recyclerViewDays).row(1))
        click(dialog().findViewById(R.id.buttonSubmit))
        assertEquals(past.get(Calendar.HOUR_OF_DAY), prefs.getInt("notification_hour"))
        assertEquals(past.get(Calendar.MINUTE), prefs.getInt("notification_minute"))
        // The day is saved in the background, so the test polls until orderNumber 2 reads checked.
        waitFor { db { customNotificationDao().getByOrderNumber(2) }?.takeIf { it.isChecked!! } }
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!.triggerAtTime
        assertEquals(past.apply { set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis, alarm)

        // Classic back on must reverse every effect of the custom switch.
        click(classic)
        assertFalse(custom.isChecked)
        assertTrue(prefs.getBoolean("isNotificationOn") && !prefs.getBoolean("isCustomNotificationOn"))
        assertEquals(View.GONE, find<View>(R.id.buttonSetAlarm).visibility)
    }

    @Test
    fun theAlarmButtonOpensTheDaysOnceTheyAreLoaded() {
        insertDays(false)
        prefs.setBoolean("isCustomNotificationOn", true)
        start()
        click(R.id.imageViewInfo)
        // performClick without idling, followed by executePendingTransactions, shows the screen
        // while the days may still be loading.
        find<View>(R.id.buttonNotifications).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // Tapped before the days have come from the database: nothing opens yet.
        find<View>(R.id.buttonSetAlarm).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        // No dialog has opened so far in this test, so null means the early tap opened nothing.
        assertNull(ShadowDialog.getLatestDialog())
        waitFor { top().field("notificationDays") }
        click(R.id.buttonSetAlarm)
        assertTrue(dialog() is CustomNotificationDialog && dialog().isShowing)
    }

    @Test
    fun theReceiverStartsTheReminderOnlyWhenOneIsDue() {
        // The same explicit broadcast is sent under each preference state, and the started service
        // shows the outcome.
        val alarm = Intent(app, NotificationReceiver::class.java)
        prefs.setBoolean("isNotificationOn", true)
        app.sendBroadcast(alarm)
        idle()
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        prefs.setBoolean("isNotificationOn", false)
        app.sendBroadcast(alarm)
        idle()
        // With both kinds of reminder off, nothing starts.
        assertNull(shadowOf(app).nextStartedService)

        // Custom on with no day checked: the days are read in the background, so the test sleeps
        // before checking that nothing started.
        prefs.setBoolean("isCustomNotificationOn", true)
        insertDays(false)
        app.sendBroadcast(alarm)
        Thread.sleep(300)
        idle()
        assertNull(shadowOf(app).nextStartedService)
        // Checking every day makes today due whatever the weekday.
        db { customNotificationDao().selectAll()!!.forEach { customNotificationDao().update(it.copy(isChecked = true)) } }
        app.sendBroadcast(alarm)
        // The start now follows the background read, so it is polled for.
        assertEquals(NotificationService::class.java.name, waitFor { shadowOf(app).nextStartedService }.component!!.className)
    }

    @Test
    fun theServicePostsAReminderThatOpensTheApp() {
        // Started directly, without the receiver, to check only what the service posts.
        Robolectric.buildService(NotificationService::class.java).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val reminder = waitFor { notifications.allNotifications.firstOrNull() }
        val messages = listOf(R.string.help_your_kid, R.string.good_posture_vital, R.string.enjoy_workout).map { app.getString(it) }
        // The text is picked among three messages, so any of them passes.
        assertTrue(shadowOf(reminder).contentText in messages)
        assertEquals(app.getString(R.string.training_reminder), shadowOf(reminder).contentTitle)
        assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
    }
}
