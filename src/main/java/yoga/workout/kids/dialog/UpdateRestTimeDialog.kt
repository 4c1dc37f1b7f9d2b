/*
 * Lets the user pick the rest time between exercises from three chips (5, 10 or 15 seconds) and
 * saves the choice in shared preferences under "restTimeBetweenExercises". The init block
 * preselects the chip matching the stored value, wires Submit and Cancel, and shows the dialog
 * itself, so constructing it is enough.
 */
package yoga.workout.kids.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseDialog
import yoga.workout.kids.helpers.Constants

class UpdateRestTimeDialog(
    context: Context,
    onSuccess: () -> Unit
) : BaseDialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rest_time)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A stored value other than 5, 10 or 15 matches no branch and leaves every chip unchecked.
        when (getSharedPreference().getInt("restTimeBetweenExercises", Constants.DefaultRestTime)) {
            5 -> findViewById<Chip>(R.id.restTime5ChipView).isChecked = true
            10 -> findViewById<Chip>(R.id.restTime10ChipView).isChecked = true
            15 -> findViewById<Chip>(R.id.restTime15ChipView).isChecked = true
        }
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener {
            // With no chip checked, checkedChipId matches none of the ids, so the else branch
            // saves 5.
            val time = when(findViewById<ChipGroup>(R.id.chipGroup).checkedChipId) {
                R.id.restTime5ChipView -> 5
                R.id.restTime10ChipView -> 10
                R.id.restTime15ChipView -> 15
                else -> 5
            }
            // Saved before onSuccess runs, so the callback already reads the new value.
            getSharedPreference().setInt("restTimeBetweenExercises", time)
            cancel()
            onSuccess.invoke()
        }

        findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            cancel()
        }
        show()
    }
}
