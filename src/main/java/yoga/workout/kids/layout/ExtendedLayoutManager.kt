/*
 * A linear layout manager that never scrolls and sizes items so that together they fill the
 * RecyclerView along its orientation. Every path that makes layout params goes through
 * spanLayoutSize, which sets width or height to the padded space divided by the item count. The
 * other dimension stays as the parent set it.
 */
package yoga.workout.kids.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

class ExtendedLayoutManager : LinearLayoutManager {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val layoutParams = super.generateDefaultLayoutParams()
        return spanLayoutSize(layoutParams)
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        val layoutParams = super.generateLayoutParams(c, attrs)
        return spanLayoutSize(layoutParams)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        val layoutParams = super.generateLayoutParams(lp)
        return spanLayoutSize(layoutParams)
    }

    /**
     * Params already of the right type pass this check unchanged, so only newly generated params
     * get the even size.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return super.checkLayoutParams(lp)
    }

    // Splits the available space evenly between all items
    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // Example: horizontal, 1000 px wide, 20 px padding each side, 3 items gives 960 / 3 = 320
        // px per item, rounded to the nearest pixel. Size and count are read at the moment the
        // params are made and are not recomputed later.
        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> layoutParams.width =
                (getHorizontalSpace().toDouble() / itemCount).roundToInt()
            LinearLayoutManager.VERTICAL ->
                layoutParams.height = (getVerticalSpace().toDouble() / itemCount).roundToInt()
        }
        return layoutParams
    }

    /**
     * Width less left and right padding, from the RecyclerView's current size.
     */
    private fun getHorizontalSpace(): Int {
        return width - paddingRight - paddingLeft
    }

    private fun getVerticalSpace(): Int {
        return height - paddingBottom - paddingTop
    }

    /**
     * Both directions are off, since the items are sized to fit the visible space.
     */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
