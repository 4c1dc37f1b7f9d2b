/*
 * Builds a near-full-screen dialog that shows one AnimalKingdom entry: its drawable, its name, and
 * its text as bulleted paragraphs. All the work happens in the init block. It sizes the window
 * with setWidthHeightPercent, then uses dip to size the bullets while it builds a
 * SpannableStringBuilder for the text view.
 */
package yoga.workout.kids.animal.kingdom

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.dialog_animal_kingdom_detail.*
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseDialog
import yoga.workout.kids.model.AnimalKingdom
import yoga.workout.kids.utils.ImprovedBulletSpan

class AnimalKingdomDetailDialog(
    fragmentActivity: FragmentActivity,
    animalKingdom: AnimalKingdom,
    onSuccess: () -> Unit
) : BaseDialog(fragmentActivity) {

    init {
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_animal_kingdom_detail)
        // This runs after the content is set. On a 1080x1920 screen it gives a 972x1728 window.
        setWidthHeightPercent(this, fragmentActivity, 90, 90)
        // Clears the default window background so that the area around the layout shows through.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        closeAppCompatImageView.setOnClickListener {
            dismiss()
        }

        Glide.with(context)
            .load(context.resources.getIdentifier(animalKingdom.animalImageName, "drawable", context.packageName))
            .into(animalKingdomImageView)

        animalKingdomTitleTextView.text = animalKingdom.animalName
        // Each paragraph of the text becomes one bullet point
        val splits = animalKingdom.animalKingdomText.split("\n\n")
        val stringBuilder = SpannableStringBuilder()
        splits.forEachIndexed { index, item ->
            with(SpannableString(item)) {
                // The span covers the whole paragraph. Exclusive-exclusive means text appended
                // next to it is not pulled into the bullet.
                setSpan(ImprovedBulletSpan(dip(3), dip(8)), 0, item.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.append(this)
            }
            // A separator goes only between paragraphs. For example, "A\n\nB" comes out as two
            // bulleted paragraphs with no trailing blank line.
            if (index + 1 != splits.size)
                stringBuilder.append("\n\n")
        }
        animalKingdomTextView.text = stringBuilder
    }

    private fun setWidthHeightPercent(dialog: Dialog, fragmentActivity: FragmentActivity, percentageWidthInt: Int,
                                      percentageHeightInt: Int) {
        with(Rect(0, 0, fragmentActivity.resources.displayMetrics.widthPixels,
            fragmentActivity.resources.displayMetrics.heightPixels)) {
            // Float division turns the percent into a fraction, so 90 gives 0.9 rather than the 0
            // that integer division would give.
            val percentWidth: Float = width() * (percentageWidthInt / 100f)
            val percentHeight: Float = height() * (percentageHeightInt / 100f)
            dialog.window?.setLayout(percentWidth.toInt(), percentHeight.toInt())
        }
    }

    /**
     * Converts density-independent pixels to pixels for this screen, truncating the result. At
     * density 2.0, dip(3) is 6 and dip(8) is 16.
     */
    private fun dip(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()

}
