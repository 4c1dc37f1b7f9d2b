/*
 * Shows the settings screen, where two switches and a rest-time row edit values kept in
 * sharedPreference. The stored flags hold a "mute" state, so each switch shows and writes the
 * inverse of its flag. The rest-time label is drawn from storage at start and redrawn from the
 * lambda handed to UpdateRestTimeDialog.
 */
package yoga.workout.kids.settings

import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.dialog.UpdateRestTimeDialog
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.helpers.Constants

class SettingsFragment : BaseFragment(R.layout.fragment_settings) {

    override fun initComponents() {

        setToolbar(getString(R.string.settings), getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }

        // value of the switch should be opposite of the value sharedPreference.
        requireView().findViewById<Switch>(R.id.switchMusic).isChecked = !(sharedPreference.getBoolean("isMusicMute"))
        requireView().findViewById<Switch>(R.id.switchSound).isChecked = !(sharedPreference.getBoolean("isSoundMute"))
        updateRestTimeText()

        requireView().findViewById<ConstraintLayout>(R.id.layoutRestTime).setOnClickListener {
            UpdateRestTimeDialog(requireContext()) {
                updateRestTimeText()
            }
        }

    }

    override fun setViewListeners() {

        // Each listener stores the negated switch state. If a listener is already attached when
        // initComponents sets isChecked, it writes back the flag's own value, so storage is
        // unchanged.
        requireView().findViewById<Switch>(R.id.switchSound).setOnCheckedChangeListener { _, switchIsChecked ->
            sharedPreference.setBoolean("isSoundMute", !switchIsChecked)
        }

        requireView().findViewById<Switch>(R.id.switchMusic).setOnCheckedChangeListener { _, switchIsChecked ->
            sharedPreference.setBoolean("isMusicMute", !switchIsChecked)
        }

    }

    override fun setViewModelCallbacks() {
        // Not required because we do not use observer pattern here.
    }

    /**
     * Reads restTimeBetweenExercises, passing Constants.DefaultRestTime along with the key, and
     * formats the number into the rest_time_argument string.
     */
    fun updateRestTimeText() {
        requireView().findViewById<AppCompatTextView>(R.id.restTimeTextView).text = getString(R.string.rest_time_argument, sharedPreference.getInt("restTimeBetweenExercises", Constants.DefaultRestTime))

    }

}
