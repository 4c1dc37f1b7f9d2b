/*
 * Onboarding page for positions 0 to 2, each with its own image and caption and a next button that
 * reports the page position. create writes the position into arguments, and initComponents reads
 * it back to choose the content. The callback lives in the companion object, not in the instance.
 * Every create call overwrites it for all pages of this class, and pages recreated by the system
 * use the last one stored.
 */
package yoga.workout.kids.onboard

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment

class OnBoardScreenFragment : BaseFragment(R.layout.fragment_onboard_screen) {

    /**
     * Null only when the fragment was created without arguments; a missing key reads as 0.
     */
    private var position: Int? = null

    override fun setViewModelCallbacks() {
    }

    override fun initComponents() {
        position = arguments?.getInt(POSITION)

        // Each branch starts a Glide load and, through also, sets the matching caption. Any other
        // position, including null, leaves the image and text as the layout defines them.
        when (position) {
            0 ->
                Glide.with(requireContext())
                    .load(R.drawable.hi_lisa)
                    .into(
                        requireView().findViewById<AppCompatImageView>(
                            R.id.onBoardImageView
                        )
                    ).also {
                        // Glide loads asynchronously, so the caption is set straight away, before
                        // the image may have appeared.
                        requireView().findViewById<AppCompatTextView>(R.id.onBoardTextView).text =
                            getString(R.string.hi_i_m_lisa)
                    }

            1 ->
                Glide.with(requireContext())
                    .load(R.drawable.hi_tom)
                    .into(
                        requireView().findViewById<AppCompatImageView>(
                            R.id.onBoardImageView
                        )
                    ).also {
                        requireView().findViewById<AppCompatTextView>(R.id.onBoardTextView).text =
                            getString(R.string.hi_i_m_tom)
                    }

            2 ->
                Glide.with(requireContext())
                    .load(R.drawable.lisa_tom)
                    .into(
                        requireView().findViewById<AppCompatImageView>(
                            R.id.onBoardImageView
                        )
                    ).also {
                        requireView().findViewById<AppCompatTextView>(R.id.onBoardTextView).text =
                            getString(R.string.we_are_here_to_guide_you)
                    }


        }

        // Reports position 0 when none was read, and does nothing if no callback has been stored
        // yet.
        requireView().findViewById<AppCompatButton>(R.id.nextPageButtonView).setOnClickListener {  onClick?.invoke(position ?: 0)}
    }

    override fun setViewListeners() {
    }

    companion object {
        const val POSITION = "position"
        /**
         * Shared by all instances and separate from the companion field of
         * OnBoardFinalScreenFragment.
         */
        var onClick: ((position: Int) -> Unit)? = null

        fun create(position: Int, onClick: ((position: Int) -> Unit)): Fragment {
            // Overwrites the callback used by every existing page of this class, not only the new
            // one.
            Companion.onClick = onClick
            val fragment = OnBoardScreenFragment()
            val b = Bundle()
            b.putInt(POSITION, position)
            fragment.arguments = b
            return fragment
        }
    }
}
