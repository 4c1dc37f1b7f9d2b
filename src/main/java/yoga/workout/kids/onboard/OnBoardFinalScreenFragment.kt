/*
 * Final onboarding page that shows a fixed image through Glide and a button that reports the page
 * position to a callback. create puts the position in the fragment arguments but stores the
 * callback in the companion. The callback is therefore shared by every instance and replaced by
 * each later create call.
 */
package yoga.workout.kids.onboard

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment

class OnBoardFinalScreenFragment : BaseFragment(R.layout.fragment_onboard_final_screen) {

    private var position: Int? = null

    override fun setViewModelCallbacks() {

    }

    override fun initComponents() {
        // Bundle.getInt gives 0 when the key is absent, and the result is null only when the
        // fragment has no arguments at all.
        position = arguments?.getInt(POSITION)

        Glide.with(requireContext())
            .load(R.drawable.lisa_final)
            .into(
                requireView().findViewById<AppCompatImageView>(
                    R.id.onBoardImageView
                )
            )

        // Falls back to position 0 when none was read, and does nothing while onClick is unset.
        requireView().findViewById<AppCompatButton>(R.id.finalPageTextView).setOnClickListener { onClick?.invoke(position ?: 0) }
    }

    override fun setViewListeners() {
    }

    companion object {
        const val POSITION = "position"
        /**
         * Held statically, not in arguments, so a fragment that the system recreates uses
         * whichever callback create stored last.
         */
        var onClick: ((position: Int) -> Unit)? = null

        fun create(position: Int, onClick: ((position: Int) -> Unit)): Fragment {
            Companion.onClick = onClick
            val fragment = OnBoardFinalScreenFragment()
            val b = Bundle()
            b.putInt(POSITION, position)
            fragment.arguments = b
            return fragment
        }
    }

}
