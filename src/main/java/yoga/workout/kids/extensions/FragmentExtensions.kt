/*
 * Fragment helpers that load a drawable by id and look up a raw resource id by its name.
 */
package yoga.workout.kids.extensions

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

fun Fragment.getDrawable(drawableId: Int): Drawable {
    return resources.getDrawable(drawableId, null)
}

fun Fragment.getRawResourceByString(resourceName: String): Int{
    return try {
        // getIdentifier returns 0 when no raw resource has that name. -1 comes only from an
        // exception, such as requireActivity on a detached fragment.
        resources.getIdentifier(resourceName, "raw", requireActivity().packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }
}
