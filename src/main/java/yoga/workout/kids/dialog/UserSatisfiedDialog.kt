/*
 * Asks the user whether they are satisfied and records the answer as the boolean "user_satisfied".
 * It does not call show() itself, so the caller must show it.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import yoga.workout.kids.R
import yoga.workout.kids.helpers.SharedPreferenceHelper

class UserSatisfiedDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_user_satisfied)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches do not dismiss it, so it closes only through one of the
        // two buttons.
        setCancelable(false)
        val sharedPreferences = SharedPreferenceHelper(context)
        // Marked as shown as soon as the dialog is built, whether or not show() is ever called.
        sharedPreferences.setBoolean("user_satisfied_dialog_shown", true)
        val buttonSatisfied = findViewById<Button>(R.id.buttonSatisfied)
        if (buttonSatisfied != null) {
            buttonSatisfied.setOnClickListener {
                sharedPreferences.setBoolean("user_satisfied", true)
                cancel()
            }
        }

        findViewById<Button>(R.id.buttonNotSatisfied).setOnClickListener {
            sharedPreferences.setBoolean("user_satisfied", false)
            cancel()
        }
    }
}
