/*
 * Shows a title-less dialog with a transparent background from the animal_kingdom_dialog layout,
 * whose play button starts a workout and then closes it.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import yoga.workout.kids.R

/**
 * Dialog that shows the animal kingdom
 */
class AnimalKingdomDialog(context: Context, startWorkout: () -> Unit) :
    Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.animal_kingdom_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.setCancelable(true)
        // The callback runs before cancel; closing by back press or outside touch does not start
        // the workout.
        findViewById<AppCompatImageView>(R.id.buttonPlay)?.setOnClickListener {
            startWorkout()
            cancel()
        }
    }
}
