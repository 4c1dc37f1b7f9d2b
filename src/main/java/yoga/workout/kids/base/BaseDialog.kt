/*
 * Gives dialogs a SharedPreferenceHelper that is built from the dialog's context on the first
 * request and reused for every later call on the same dialog.
 */
package yoga.workout.kids.base

import android.app.Dialog
import android.content.Context

import yoga.workout.kids.helpers.SharedPreferenceHelper

open class BaseDialog(context: Context): Dialog(context) {

    private var sharedPreferencesHelperInstance: SharedPreferenceHelper? = null
    fun getSharedPreference(): SharedPreferenceHelper {
        if(sharedPreferencesHelperInstance == null)
            sharedPreferencesHelperInstance = SharedPreferenceHelper(context)
        return sharedPreferencesHelperInstance!!
    }
}
