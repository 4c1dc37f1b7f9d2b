/*
 * Puts an action behind a multiplication question: the dialog shows two random numbers, and only
 * the correct product typed by the user runs onSuccess. firstNumber and secondNumber hold the
 * current question between setEquation, which draws it, and checkEquation, which grades the typed
 * answer.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import kotlin.random.Random
import yoga.workout.kids.R

class VerificationDialog(context: Context, onSuccess: () -> Unit) :
    Dialog(context) {

    private var firstNumber = 0
    private var secondNumber = 0

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_verification)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            if (checkEquation(findViewById<EditText>(R.id.editTextResult).text.toString().toIntOrNull())) {
                cancel()
                onSuccess.invoke()
            } else {
                // A wrong or non-numeric answer draws a fresh question and clears the field
                // instead of closing the dialog.
                setEquation()
            }
        }
        findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            cancel()
        }
        setEquation()
        show()
    }

    private fun setEquation() {
        findViewById<EditText>(R.id.editTextResult).setText("")
        // The upper bound is exclusive, so each factor is 1 to 9; for 7 and 8 the expected answer
        // is 56.
        firstNumber = Random.nextInt(1, 10)
        secondNumber = Random.nextInt(1, 10)
        findViewById<TextView>(R.id.textViewEquation).text =
            context.getString(R.string.verification_equation, firstNumber, secondNumber)
    }

    private fun checkEquation(result: Int?): Boolean {
        return result != null && result == firstNumber * secondNumber
    }
}
