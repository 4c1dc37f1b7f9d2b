/*
 * Checks separate rules of the app's parts outside the running screens: SharedPreferenceHelper's
 * defaults and round trips, the custom-days adapter's toggles and save, the training progress
 * bars, the animal lock counts and the receiver's weekday order. Adapters are built directly and
 * attached to RecyclerViews that row lays out off screen, so clicks reach real view holders.
 */
package yoga.workout.kids

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import yoga.workout.kids.adapter.CustomNotificationDaysAdapter
import yoga.workout.kids.adapter.TrainingExercisesAdapter
import yoga.workout.kids.animal.kingdom.adapter.AnimalKingdomAdapter
import yoga.workout.kids.database.model.CustomNotificationDay
import yoga.workout.kids.model.AnimalKingdom
import yoga.workout.kids.receiver.NotificationReceiver

class RulesTest : AppTest() {

    @Test
    fun preferencesRoundTripAndDefault() {
        // Absent keys give 0, the default passed in, 0L, a fixed marker string, false, and null
        // for bytes.
        assertEquals(0, prefs.getInt("missing"))
        assertEquals(10, prefs.getInt("missing", 10))
        assertEquals(0L, prefs.getLong("missing"))
        assertEquals("NON_EXISTING_KEY", prefs.getString("missing"))
        assertFalse(prefs.getBoolean("missing"))
        assertNull(prefs.getByte("missing"))

        prefs.setInt("int", -3)
        prefs.setLong("long", 1L shl 40)
        prefs.setString("string", "ab c")
        prefs.setBoolean("boolean", true)
        // Byte arrays round trip with negative and maximum values, and an empty array comes back
        // empty rather than null.
        prefs.setByte("bytes", byteArrayOf(1, -2, 127))
        prefs.setByte("empty", ByteArray(0))
        assertEquals(-3, prefs.getInt("int", 10))
        assertEquals(1L shl 40, prefs.getLong("long"))
        assertEquals("ab c", prefs.getString("string"))
        assertTrue(prefs.getBoolean("boolean"))
        assertArrayEquals(byteArrayOf(1, -2, 127), prefs.getByte("bytes"))
        assertEquals(0, prefs.getByte("empty")!!.size)

        // clearAll removes every key, so reads fall back to their defaults.
        prefs.clearAll()
        assertFalse(prefs.getBoolean("boolean"))
        assertNull(prefs.getByte("bytes"))
    }

    @Test
    fun dayTogglesStayInMemoryUntilSaved() {
        // Three days with id and order number 1 to 3; only the first is checked.
        val days = (1..3).map { CustomNotificationDay(it, it, it == 1) }
        db { days.forEach { customNotificationDao().insert(it) } }
        val adapter = CustomNotificationDaysAdapter(app, days)
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        assertEquals("Mo", list.row(0).findViewById<TextView>(R.id.textViewDay).text)
        // Checked rows are mainBlue, unchecked ones lightGray.
        assertEquals(app.getColor(R.color.mainBlue), (list.row(0).background as ColorDrawable).color)
        assertEquals(app.getColor(R.color.lightGray), (list.row(1).background as ColorDrawable).color)

        // Each click flips a flag in memory: day 1 goes off, day 2 goes on, and day 3, clicked
        // twice, ends off.
        list.row(0).performClick()
        list.row(1).performClick()
        list.row(2).performClick()
        list.row(2).performClick()
        assertEquals(listOf(false, true, false), days.map { it.isChecked })
        // The database still has day 1 checked, so clicks do not write.
        assertEquals(true, db { customNotificationDao().getByOrderNumber(1) }!!.isChecked)
        assertEquals(app.getColor(R.color.mainBlue), (list.row(1).background as ColorDrawable).color)

        // saveData writes through Room, which refuses the main thread, hence db.
        db { adapter.saveData() }
        assertEquals(listOf(false, true, false), db { customNotificationDao().selectAll()!!.map { it.isChecked } })
    }

    @Test
    fun barsFillUpToTheCurrentExerciseAndNeverEmpty() {
        // Four exercises, the first done.
        val bars = arrayListOf(true, false, false, false)
        val adapter = TrainingExercisesAdapter(app, bars)
        // updateBars(3) marks indices 0 to 2 done; the later updateBars(1) clears nothing, so bars
        // only fill.
        adapter.updateBars(3)
        assertEquals(listOf(true, true, true, false), bars)
        adapter.updateBars(1)
        assertEquals(listOf(true, true, true, false), bars)
        // A row that showed a done bar and is reused for one still to come shows it undone.
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 3)
        assertNotEquals(R.drawable.background_accent_radius, shadowOf(row.imageViewCheck.drawable).createdFromResId)
        // A count of 9 beyond the four bars fills them all without failing.
        adapter.updateBars(9)
        assertEquals(listOf(true, true, true, true), bars)
    }

    @Test
    fun animalsUnlockOnceTheirWorkoutsAreDone() {
        // Three animals needing 2, 3 and 7 workouts, with 2 done passed to the adapter.
        val animals = listOf(2, 3, 7).map { AnimalKingdom("Level $it", "animal_cat", it, "Animal $it", "text", it) }
        val opened = mutableListOf<String>()
        val locked = mutableListOf<String>()
        // The first callback gets the opened animal; the second gets a pair whose second value is
        // the offer text.
        val adapter = AnimalKingdomAdapter(app, animals, 2, { opened += it.animalName }, { locked += it.second })
        val grid = RecyclerView(app).apply { layoutManager = GridLayoutManager(app, 5); this.adapter = adapter }
        // Animal 2 is open (2 of 2 done) and hides its remaining count, while Animal 3 shows it.
        assertEquals(View.GONE, grid.row(0).findViewById<View>(R.id.remainingWorkouts).visibility)
        assertEquals(View.VISIBLE, grid.row(1).findViewById<View>(R.id.remainingWorkouts).visibility)

        (0..2).forEach { grid.row(it).performClick() }
        assertEquals(listOf("Animal 2"), opened)
        // Remaining is required minus done: 3 − 2 = 1 and 7 − 2 = 5.
        assertEquals(listOf(
            "You have to do 1 more workout or watch a video ad to unlock Animal 3.",
            "You have to do 5 more workout or watch a video ad to unlock Animal 7."), locked)
    }

    @Test
    fun reminderDaysCountFromMonday() {
        // getOrderedDay is private, so it is reached by reflection.
        val orderedDay = NotificationReceiver::class.java.getDeclaredMethod("getOrderedDay", Int::class.java)
        orderedDay.isAccessible = true
        val week = listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
        // Calendar numbers Sunday 1 and Monday 2; the method must give Monday 1 through Sunday 7.
        assertEquals((1..7).toList(), week.map { orderedDay.invoke(NotificationReceiver(), it) })
    }
}
