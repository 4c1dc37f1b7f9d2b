package yoga.workout.kids

import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.button.MaterialButton
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import yoga.workout.kids.dialog.EndTrainingDialog
import yoga.workout.kids.dialog.RateAppDialog
import yoga.workout.kids.dialog.UserSatisfiedDialog
import yoga.workout.kids.main.MainFragment
import yoga.workout.kids.preview.PreviewFragment
import yoga.workout.kids.training.TrainingFragment

class TrainingTest : AppTest() {

    @Test
    fun trainingRunsEveryExerciseAndIsRecorded() {
        start()
        click(R.id.imageViewStart)
        val training = activity.supportFragmentManager.fragments.first { it is TrainingFragment }
        assertEquals(4, training.requireView().findViewById<RecyclerView>(R.id.recyclerViewExercises).adapter!!.itemCount)

        // The preview counts down the default 10 s rest, then the first exercise (20 s) runs.
        assertTrue(top() is PreviewFragment)
        idle(10_000)
        assertSame(training, top())
        val progress = find<ProgressBar>(R.id.progressBarExercise).progress
        idle(1000)
        assertEquals(progress + 5, find<ProgressBar>(R.id.progressBarExercise).progress)
        // Paused, the bar stays; resumed, it goes on against the whole 20 s (5 % a second).
        click(R.id.imageViewPlayPause)
        idle(5000)
        assertEquals(progress + 5, find<ProgressBar>(R.id.progressBarExercise).progress)
        click(R.id.imageViewPlayPause)
        idle(2000)
        assertEquals(training.field("secondsElapsed") as Int * 5, find<ProgressBar>(R.id.progressBarExercise).progress)

        for (exercise in 1..3) {
            click(R.id.imageViewNext)
            assertTrue(top() is PreviewFragment)
            click(R.id.textViewSkip)
            assertSame(training, top())
        }
        assertEquals(R.drawable.finish, shadowOf(find<ImageView>(R.id.imageViewNext).drawable).createdFromResId)

        // The last exercise runs out by itself.
        repeat(31) { if (ShadowDialog.getLatestDialog() !is EndTrainingDialog) idle(1000) }
        assertTrue(dialog() is EndTrainingDialog && dialog().isShowing)
        assertEquals(1, prefs.getInt("training_counter"))
        val today = Calendar.getInstance().run { "${get(Calendar.DAY_OF_MONTH)}-${get(Calendar.MONTH) + 1}-${get(Calendar.YEAR)}" }
        assertEquals(today, waitFor { db { trainingSessionDao().selectAll() }?.singleOrNull() }.date)

        idle(1500)
        assertTrue(top() is MainFragment)
    }

    @Test
    fun theLastExerciseEndedByHandIsRecordedOnce() {
        start()
        click(R.id.imageViewStart)
        repeat(3) {
            click(R.id.textViewSkip)
            click(R.id.imageViewNext)
        }
        click(R.id.textViewSkip)
        // Ended by hand in its last second (the 30th tick), while its timer still runs.
        repeat(300) { if (top().field("secondsElapsed") != 30) idle(100) }
        assertEquals(0, prefs.getInt("training_counter"))
        click(R.id.imageViewNext)
        idle(1500)
        assertEquals(1, prefs.getInt("training_counter"))
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is EndTrainingDialog })
    }

    /** Runs a whole training from the main screen, skipping previews; gives its interstitial. */
    private fun runTraining(): InterstitialAd? {
        click(find<ImageView>(R.id.imageViewStart))
        val training = activity.supportFragmentManager.fragments.first { it is TrainingFragment }
        repeat(4) {
            click(R.id.textViewSkip)
            click(R.id.imageViewNext)
        }
        idle(1500)
        return training.field("mInterstitialAd") as InterstitialAd?
    }

    @Test
    fun afterTrainingsComeTheAnimalsTheQuestionsAndTheAds() {
        start()
        assertFalse(find<MaterialButton>(R.id.animalKingdomButton).isEnabled)

        // First training: no interstitial yet; the animals open and the satisfaction question comes.
        assertTrue(runTraining()!!.isLoaded)
        assertTrue(top() is MainFragment)
        assertTrue(find<MaterialButton>(R.id.animalKingdomButton).isEnabled)
        val question = dialog()
        assertTrue(question is UserSatisfiedDialog && question.isShowing)
        click(question.findViewById(R.id.buttonSatisfied))
        assertTrue(prefs.getBoolean("user_satisfied"))

        // Second: the interstitial shows, and closing it leads back; the question does not repeat.
        assertFalse(runTraining()!!.isLoaded)
        assertTrue(top() is MainFragment)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is UserSatisfiedDialog })

        // Third: a satisfied user is asked to rate; with no Play Store the review request fails and
        // the store page opens instead.
        assertTrue(runTraining()!!.isLoaded)
        val rate = dialog()
        assertTrue(rate is RateAppDialog && rate.isShowing)
        click(rate.findViewById(R.id.buttonYes))
        waitFor { prefs.getBoolean("do_not_show_rate_app").takeIf { it } }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=yoga.workout.kids.fitness", opened.dataString)
    }
}
