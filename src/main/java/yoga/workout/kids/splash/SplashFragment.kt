/*
 * Fades the splash image in with a single alpha animation. After Constants.splash_time_in_mills it
 * hands over to MainFragment through openFragmentWithoutBackStack.
 */
package yoga.workout.kids.splash

import android.os.Handler
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.helpers.Constants
import yoga.workout.kids.main.MainFragment

class SplashFragment : BaseFragment(R.layout.fragment_splash) {

    override fun initComponents() {

        // The no-argument Handler binds to the looper of the thread that calls initComponents, and
        // the delayed block runs on that thread.
        Handler().postDelayed({

            try {
                openFragmentWithoutBackStack(MainFragment())
            } catch (e : IllegalStateException) {
                if (isAdded) requireActivity().finish()
            }

        }, Constants.splash_time_in_mills.toLong())

    }

    override fun setViewListeners() {
        requireView().findViewById<ImageView>(R.id.imageViewSplash).startAnimation(startEntryAnimation())
    }

    override fun setViewModelCallbacks() {
        //Not required because we don't use observer pattern here.
    }

    private fun fadeIn(): Animation {
        val faded = AlphaAnimation(0f, 1f)
        faded.duration = Constants.splash_fade_in_in_mills.toLong()
        faded.interpolator = AccelerateInterpolator()
        return faded
    }

    private fun startEntryAnimation(): AnimationSet {

        var startOffSet : Long = 0
        val animSet = AnimationSet(true)

        val fadeIn = fadeIn()
        fadeIn.startOffset = startOffSet
        animSet.addAnimation(fadeIn)

        return animSet
    }
}
