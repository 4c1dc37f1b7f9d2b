package yoga.workout.kids

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.helpers.SharedPreferenceHelper

/**
 * Starts the app as a device would and drives it as a person does: clicks, the main looper's
 * time, and waits for the app's own background work.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var activity: MainActivity
    lateinit var controller: ActivityController<MainActivity>
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPreferenceHelper(app)

    @Before
    fun setUpHost() {
        // Host set-up: Robolectric's media player plays only sources that it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDownHost() {
        BillingClient.skuDetails.clear()
        BillingClient.purchases.clear()
        BillingClient.launchedFlows.clear()
        // The app keeps one database for the process; each test gets a new one.
        val field = KidsFitnessDatabase::class.java.getDeclaredField("kidsFitnessDatabase")
        field.isAccessible = true
        (field.get(null) as KidsFitnessDatabase?)?.close()
        field.set(null, null)
        // Lifecycle keeps the first test's application for every AndroidViewModel after it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Launches MainActivity and lets the splash pass; the first launch's onboarding is done unless asked. */
    fun start(firstLaunch: Boolean = false): MainActivity {
        if (!firstLaunch) prefs.setBoolean("isIntroductionDialogShown", true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle(1000)
        return activity
    }

    /** Rebuilds the activity from its saved state, as a rotation does. */
    fun recreate() {
        activity = controller.recreate().get()
        idle()
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The fragment on top of MainActivity's container. */
    fun top(): Fragment = activity.supportFragmentManager.fragments.last { it.id == R.id.container }

    fun <T : View> find(id: Int): T = top().requireView().findViewById(id)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun click(id: Int) = click(find<View>(id))

    /** Waits for the app's background work (Room on Dispatchers.IO, GlobalScope) until read gives a value. */
    fun <T : Any> waitFor(read: () -> T?): T {
        repeat(500) {
            idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("background work did not finish")
    }

    /** A private field of the app's, read as a person would see its effect. */
    fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** A row of a list laid out off screen first, so that its rows exist and show their data. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 1000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Room refuses the main thread, which is the test's. */
    fun <T> db(query: KidsFitnessDatabase.() -> T): T =
        runBlocking(Dispatchers.IO) { KidsFitnessDatabase.getInstance(app).query() }
}
