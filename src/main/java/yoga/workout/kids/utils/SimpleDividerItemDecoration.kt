/*
 * Draws a drawable divider below each attached RecyclerView row, spanning the list's width inside
 * its horizontal padding.
 */
package yoga.workout.kids.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class SimpleDividerItemDecoration(context: Context, dividerRes: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * When this is null, onDrawOver draws nothing.
     */
    private val mDivider: Drawable? = ContextCompat.getDrawable(context, dividerRes)

    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        if (mDivider != null) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts below the child's bottom margin: a child ending at 200 px
                // with an 8 px margin and a 2 px divider gets bounds from 208 to 210.
                val top = child.bottom + params.bottomMargin
                val bottom = top + mDivider.intrinsicHeight
                mDivider.setBounds(left, top, right, bottom)
                mDivider.draw(c)
            }
        }
    }
}
