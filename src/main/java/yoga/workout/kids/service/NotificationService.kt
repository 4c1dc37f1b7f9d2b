/*
 * Posts a training reminder each time the service handles an intent, on the IntentService worker
 * thread. Each run first makes sure the notification channel exists on Android 8.0 and later. It
 * then builds a notification with randomly picked text, and tapping it reopens MainActivity in a
 * fresh task. On those versions the service is also moved to the foreground with that notification
 * under id 1, before the same notification is posted under notificationId.
 */
package yoga.workout.kids.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import yoga.workout.kids.MainActivity
import yoga.workout.kids.R

class NotificationService :
    IntentService("KidsFitnessService") {

    /**
     * Both the channel registration and the builder use this id, and on Android 8.0+ a
     * notification shows only if its channel id matches a registered channel.
     */
    private val channelId = "KidsFitnessNotificationChannel"

    override fun onHandleIntent(intent: Intent?) {
        createNotificationChannel()

        val mIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops any existing task of the app, so MainActivity
        // starts as its new root.
        mIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        val pendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0)
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_launcher_round)
            .setColor(resources.getColor(R.color.colorPrimary, null))
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher_round))
            .setContentTitle(this.getString(R.string.training_reminder))
            .setContentText(getNotificationMessage())
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(1, builder.build())
        }
        notificationManager.notify(notificationId, builder.build())

    }

    private fun getNotificationMessage(): String {
        val messages = arrayOf(
            getString(R.string.help_your_kid),
            getString(R.string.good_posture_vital),
            getString(R.string.enjoy_workout)
        )

        // random() picks one of the three messages with equal chance. The array always has three
        // entries, so random() cannot throw for an empty array.
        return messages.random()
    }

    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "channel_name"
            val descriptionText = "channel_description"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.description = descriptionText
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager?.createNotificationChannel(mChannel)
        }
    }

    private val notificationId = 3
}
