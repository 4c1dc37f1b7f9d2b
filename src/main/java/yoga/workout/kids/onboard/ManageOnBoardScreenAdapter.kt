/*
 * Gives ViewPager2 four onboarding pages. Positions 0 to 2 are OnBoardScreenFragment and position
 * 3 is the final page. Each page is created with its position and the same click callback.
 */
package yoga.workout.kids.onboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ManageOnBoardScreenAdapter(
    fragmentActivity: FragmentActivity,
    val onClick: (position: Int) -> Unit
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0,1,2 -> OnBoardScreenFragment.create(position, onClick)
            // The else branch cannot be reached while getItemCount returns 4.
            3 -> OnBoardFinalScreenFragment.create(position, onClick)
            else -> OnBoardScreenFragment.create(position, onClick)
        }
    }

}
