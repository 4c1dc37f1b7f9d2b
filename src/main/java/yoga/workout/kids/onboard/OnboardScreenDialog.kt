/*
 * Shows the onboarding pages in a dialog that takes 90% of the screen's width and height. Swiping
 * is turned off, so the pages only move when the adapter calls back. Each callback value either
 * moves the pager one page on or, at 3, closes the dialog and runs onSuccess.
 */
package yoga.workout.kids.onboard

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Window

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import yoga.workout.kids.R
import yoga.workout.kids.base.BaseDialog

class OnboardScreenDialog(
    fragmentActivity: FragmentActivity,
    onSuccess: () -> Unit
) : BaseDialog(fragmentActivity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_onboard_screen)
        setWidthHeightPercent(this, fragmentActivity, 90, 90)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ViewPager2>(R.id.onBoardViewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.onBoardViewPager).setPageTransformer(FadeOutTransformation())
        findViewById<ViewPager2>(R.id.onBoardViewPager).adapter =
            ManageOnBoardScreenAdapter(fragmentActivity) {
                // A callback value of 3 closes the dialog; any other value n moves the pager to
                // page n + 1.
                if (it == 3) {
                    cancel()
                    onSuccess()
                } else {
                    findViewById<ViewPager2>(R.id.onBoardViewPager).currentItem = it + 1
                }
            }
    }

    /**
     * Sizes the dialog window as a share of the activity's display. For example, a 1080 x 2340
     * display at 90% gives a 972 x 2106 window, because each product is cut to an Int.
     */
    private fun setWidthHeightPercent(
        dialog: Dialog,
        mActivity: FragmentActivity,
        percentageWidthInt: Int,
        percentageHeightInt: Int
    ) {
        val percentageWidthFloat = percentageWidthInt.toFloat()
        val percentageHeightFloat = percentageHeightInt.toFloat()
        val dm = mActivity.resources.displayMetrics
        val rect = Rect(0, 0, dm.widthPixels, dm.heightPixels)
        val percentageWidth: Float = rect.width() * (percentageWidthFloat / 100)
        val percentageHeight: Float = rect.height() * (percentageHeightFloat / 100)
        dialog.window?.setLayout(percentageWidth.toInt(), percentageHeight.toInt())
    }
}
