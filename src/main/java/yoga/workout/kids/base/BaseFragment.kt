/*
 * Base for screens whose view is inflated from the layout passed in, with setup split into three
 * hooks that run in a fixed order once the view exists. Subclasses also get a lazily created
 * preference helper and transactions that place fragments into the activity's container. They also
 * get toolbar wiring and a notification time three days ahead.
 */
package yoga.workout.kids.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import java.util.Calendar

import yoga.workout.kids.MainActivity
import yoga.workout.kids.R
import yoga.workout.kids.helpers.SharedPreferenceHelper
import yoga.workout.kids.utils.NotificationManager

abstract class BaseFragment(@LayoutRes contentLayout: Int): Fragment(contentLayout) {
    /**
     * Throws if the fragment is detached or if its host is not MainActivity.
     */
    internal val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

    fun getMainActivity() = mainActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Components are set up before listeners and view-model callbacks so those later hooks can
        // use them.
        initComponents()
        setViewListeners()
        setViewModelCallbacks()
    }

    abstract fun initComponents()
    abstract fun setViewListeners()
    abstract fun setViewModelCallbacks()

    private var sharedPreferencesHelperInstance: SharedPreferenceHelper? = null
    fun getSharedPreference(): SharedPreferenceHelper {
        if(sharedPreferencesHelperInstance == null)
            sharedPreferencesHelperInstance = SharedPreferenceHelper(requireActivity())
        return sharedPreferencesHelperInstance!!
    }

    val sharedPreference: SharedPreferenceHelper
        /**
         * The JvmName avoids a JVM signature clash with getSharedPreference, which the property
         * getter would otherwise share.
         */
        @JvmName("sharedPreference") get() = getSharedPreference()

    fun addFragmentFadeIn(fragment: Fragment) {
        // Detached fragments are skipped, since requireActivity would throw.
        if (isAdded)
            requireActivity().supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_out
                )
                // add keeps the current fragment beneath the new one, and the back-stack entry
                // lets Back pop it. commitAllowingStateLoss still commits after state is saved, at
                // the risk of losing the change on restore.
                add(R.id.container, fragment)
                addToBackStack(null)
                commitAllowingStateLoss()
            }
    }

    fun addFragmentFromLeft(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_left
            )
            add(R.id.container, fragment)
            addToBackStack(null)
            commitAllowingStateLoss()
        }

    }

    fun openFragmentWithoutBackStack(fragment: Fragment) {
        if (isAdded)
            requireActivity().supportFragmentManager.beginTransaction().apply {
                // replace removes what the container holds, and with no back-stack entry Back
                // cannot return to it.
                replace(R.id.container, fragment)
                commitAllowingStateLoss()
            }
    }

    fun setToolbar(title: String, leftIconDrawable: Drawable, onLeftIconClick : () -> Unit){
        // The layout must include the toolbar ids, and this must run after the view is created
        // because requireView throws before that.
        requireView().findViewById<TextView>(R.id.textViewToolbarTitle).text = title
        requireView().findViewById<ImageView>(R.id.imageViewToolbarLeft).setImageDrawable(leftIconDrawable)
        requireView().findViewById<ImageView>(R.id.imageViewToolbarLeft).setOnClickListener {
            onLeftIconClick()
        }
    }

    fun setClassicNotificationAlarm() {
        Calendar.getInstance().apply {
            // push 3 days
            add(Calendar.DATE, 3)
        }.also {
            NotificationManager.createNotification(mainActivity, it)
        }
    }
}
