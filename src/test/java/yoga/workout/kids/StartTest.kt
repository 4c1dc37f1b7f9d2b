/*
 * Tests the launch: the splash, then the main screen, the first-launch onboarding that sets
 * default reminders, and a rebuilt activity that keeps its fragments. The first test builds
 * MainActivity itself instead of calling start, so the splash is seen before any looper time
 * passes.
 */
package yoga.workout.kids

import android.app.AlarmManager
import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import yoga.workout.kids.info.InfoFragment
import yoga.workout.kids.main.MainFragment
import yoga.workout.kids.onboard.OnboardScreenDialog
import yoga.workout.kids.preview.PreviewFragment
import yoga.workout.kids.splash.SplashFragment

class StartTest : AppTest() {

    @Test
    fun showsTheSplashThenTheMainScreen() {
        prefs.setBoolean("isIntroductionDialogShown", true)
        // Without start, no time has passed yet, so the splash is on top until 1000 ms are idled.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(top() is SplashFragment)
        idle(1000)
        assertTrue(top() is MainFragment)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstLaunchOnboardsAndSetsTheReminders() {
        start(firstLaunch = true)
        val onboarding = dialog()
        assertTrue(onboarding is OnboardScreenDialog && onboarding.isShowing)
        val pager = onboarding.findViewById<ViewPager2>(R.id.onBoardViewPager)
        // Four pages: the first three advance with their next button, and the last closes through
        // its final text.
        for (page in 0..3) {
            assertEquals(page, pager.currentItem)
            val id = if (page < 3) R.id.nextPageButtonView else R.id.finalPageTextView
            // ViewPager2 tags its page fragments "f" plus the item id, here the page position.
            val button = activity.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<View>(id)
            // Every page shows its button whole, also the third, whose text wraps to three lines.
            assertTrue(button.height >= button.minimumHeight)
            click(button)
        }
        assertFalse(onboarding.isShowing)

        assertTrue(prefs.getBoolean("isNotificationOn"))
        // The default reminder is at 12:00.
        assertEquals(12, prefs.getInt("notification_hour"))
        assertEquals(0, prefs.getInt("notification_minute"))
        val days = waitFor { db { customNotificationDao().selectAll() }?.takeIf { it.size == 7 } }
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7), days.map { it.orderNumber })
        // Days 1, 3 and 5 come checked, Monday, Wednesday and Friday in the receiver's
        // Monday-first order.
        assertEquals(listOf(1, 3, 5), days.filter { it.isChecked!! }.map { it.orderNumber })

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        val ahead = alarm.triggerAtTime - System.currentTimeMillis()
        // The first alarm is three days ahead within a minute and repeats daily.
        assertTrue(Math.abs(ahead - TimeUnit.DAYS.toMillis(3)) < TimeUnit.MINUTES.toMillis(1))
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
    }

    @Test
    fun aRebuiltActivityKeepsItsScreensAndStartsATrainingOver() {
        start()
        click(R.id.imageViewInfo)
        // The rebuilt activity must keep the info screen on top.
        recreate()
        assertTrue(top() is InfoFragment)
        click(R.id.imageViewToolbarLeft)
        assertTrue(top() is MainFragment)

        // Rebuilt during a training, it shows one preview again and reports its end to the main screen.
        click(R.id.imageViewStart)
        // Rebuilt during the preview, exactly one preview must remain rather than a duplicate.
        recreate()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is PreviewFragment })
        // Four skips and nexts end the training; after 1.5 s the main screen has the kingdom open.
        repeat(4) {
            click(R.id.textViewSkip)
            click(R.id.imageViewNext)
        }
        idle(1500)
        assertTrue(top() is MainFragment)
        assertTrue(find<View>(R.id.animalKingdomButton).isEnabled)
    }
}
