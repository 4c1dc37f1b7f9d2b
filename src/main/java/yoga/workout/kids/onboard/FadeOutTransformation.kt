/*
 * Page transformer for ViewPager2 that shrinks and fades pages as they move away from the centre
 * and hides pages beyond one page width.
 */
package yoga.workout.kids.onboard

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

class FadeOutTransformation : ViewPager2.PageTransformer {

    private val MIN_SCALE = 0.65f
    private val MIN_ALPHA = 0.3f

    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 -> {
                page.alpha = 0f
            }
            position <= 1 -> {
                // Examples: at position 0.2, scale and alpha are both 0.8; at 0.5, scale is held
                // at 0.65 and alpha is 0.5.
                page.scaleX = MIN_SCALE.coerceAtLeast(1 - abs(position))
                page.scaleY = MIN_SCALE.coerceAtLeast(1 - abs(position))
                page.alpha = MIN_ALPHA.coerceAtLeast(1 - abs(position))
            }
            else -> {
                page.alpha = 0f
            }
        }
    }
}
