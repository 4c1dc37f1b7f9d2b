/*
 * Tests the animal kingdom screen through the AppTest driver. A saved training count of one
 * decides which animals in the grid open at once and which show an unlock offer. The offer's ad
 * button then opens the animal anyway. With no count saved, the kingdom button stays disabled, and
 * a tap on the separate disabled-state button offers a training instead.
 */
package yoga.workout.kids

import android.text.Spanned
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import yoga.workout.kids.animal.kingdom.AnimalKingdomDetailDialog
import yoga.workout.kids.dialog.AnimalKingdomDialog
import yoga.workout.kids.dialog.WorkoutTrainingDialog
import yoga.workout.kids.training.TrainingFragment
import yoga.workout.kids.utils.ImprovedBulletSpan

class AnimalKingdomTest : AppTest() {

    private fun title() = dialog().findViewById<TextView>(R.id.animalKingdomTitleTextView).text.toString()

    @Test
    fun animalsOpenWhenUnlockedOrAfterTheRewardedAd() {
        // One finished training: position 0 opens directly, while position 3 still needs more
        // workouts, as the offer text below states.
        prefs.setInt("training_counter", 1)
        start()
        click(R.id.animalKingdomButton)
        idle(500)
        val grid = find<RecyclerView>(R.id.animalKingdomRecyclerView)
        // The grid is read only after idling 500 ms, so that its items exist to be clicked.
        assertEquals(6, grid.adapter!!.itemCount)

        click(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(dialog() is AnimalKingdomDetailDialog)
        assertEquals("Cat", title())
        val text = dialog().findViewById<TextView>(R.id.animalKingdomTextView).text as Spanned
        // The cat's text holds two bullet points, each drawn by its own ImprovedBulletSpan.
        assertEquals(2, text.getSpans(0, text.length, ImprovedBulletSpan::class.java).size)
        dialog().dismiss()

        click(grid.findViewHolderForAdapterPosition(3)!!.itemView)
        val offer = dialog()
        assertTrue(offer is WorkoutTrainingDialog)
        // The count is the animal's requirement minus the trainings done: with 1 done and 2 more
        // asked, the Owl needs 3.
        assertEquals("You have to do 2 more workout or watch a video ad to unlock Owl.",
            offer.findViewById<TextView>(R.id.titleTextView).text)
        // Unlocking goes through the ad, and after the looper idles the detail dialog for the same
        // animal replaces the offer.
        click(offer.findViewById(R.id.buttonUnlock))
        idle()
        assertTrue(dialog() is AnimalKingdomDetailDialog)
        assertEquals("Owl", title())
    }

    @Test
    fun theLockedKingdomOffersATraining() {
        // No training_counter is saved, so it reads as 0 and the kingdom stays locked.
        start()
        assertFalse(find<MaterialButton>(R.id.animalKingdomButton).isEnabled)
        // Taps go to animalKingdomDisabledButton while the real button is disabled, and its
        // dialog's play button must start a training.
        click(R.id.animalKingdomDisabledButton)
        assertTrue(dialog() is AnimalKingdomDialog)
        click(dialog().findViewById(R.id.buttonPlay))
        assertTrue(activity.supportFragmentManager.fragments.any { it is TrainingFragment })
    }
}
