/*
 * A Material button that can also report presses made while it is disabled, which its normal click
 * listener never gets. The extra listener is stored by its setter and called from the touch
 * handler.
 */
package yoga.workout.kids.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.google.android.material.button.MaterialButton

import yoga.workout.kids.R

class CustomButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    private var onDisableClickListener: View.OnClickListener? = null

    // A disabled button still reports the press to its own listener
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!this.isEnabled) {
            // Only ACTION_DOWN calls it, so one press gives one call and not one per move or lift.
            if (event?.action == MotionEvent.ACTION_DOWN) {
                onDisableClickListener?.onClick(this)
            }
        }
        // Every event still goes to the standard handling, so enabled presses click as usual.
        return super.onTouchEvent(event)
    }

    fun setOnDisableClickListener(l: View.OnClickListener?) {
        onDisableClickListener = l
    }
}
