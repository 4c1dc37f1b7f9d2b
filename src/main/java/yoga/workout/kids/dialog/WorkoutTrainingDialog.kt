/*
 * Offers to unlock a workout, titled by the caller, in exchange for a reward video. It does not
 * call show() itself, so the caller must show it.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import yoga.workout.kids.R

class WorkoutTrainingDialog(context: Context, title: String, showRewardVideo: () -> Unit) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_workout_training)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)
        findViewById<TextView>(R.id.titleTextView).text = title
        // The callback runs before cancel(), so the video request starts while the dialog is still
        // open.
        findViewById<MaterialButton>(R.id.buttonUnlock)?.setOnClickListener {
            showRewardVideo.invoke()
            cancel()
        }

        findViewById<Button>(R.id.buttonCancel)?.setOnClickListener {
            cancel()
        }
    }
}
