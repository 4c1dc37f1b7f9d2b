/*
 * Asks the user to rate the app with three choices: Yes runs onRateApp, Maybe later only closes,
 * and No stores do_not_show_rate_app as true in shared preferences before closing.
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

/**
 * Rate app dialog
 */
class RateAppDialog(context: Context, onRateApp: () -> Unit) :
    Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rate_app)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.setCancelable(true)
        val sharedPreferences = SharedPreferenceHelper(context)
        // Each button is bound only if the layout contains it; closing by back press or outside
        // touch writes no flag, just like Maybe later.
        findViewById<Button>(R.id.buttonYes)?.setOnClickListener {
            onRateApp()
            cancel()
        }
        findViewById<Button>(R.id.buttonMaybeLater)?.setOnClickListener { cancel() }

        findViewById<Button>(R.id.buttonNo)?.setOnClickListener {
            sharedPreferences.setBoolean("do_not_show_rate_app", true)
            cancel()
        }
    }
}
