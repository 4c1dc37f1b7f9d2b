/*
 * Shows a completion dialog that the user cannot dismiss; it closes itself after 1.5 seconds and
 * then runs onEnd.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Window
import yoga.workout.kids.R

/**
 * EndTrainingDialog show that user completed the training
 */
class EndTrainingDialog(context: Context, onEnd: () -> Unit) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_end_training)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        // The timer starts when the dialog is constructed, not when show is called, and runs on
        // the main thread's looper, calling onEnd after cancel.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            cancel()
            onEnd()
        }, 1500)
    }
}
