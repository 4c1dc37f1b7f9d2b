/*
 * Edits the notification schedule: a time picker backed by shared preferences and a horizontal
 * list of CustomNotificationDay rows shown through CustomNotificationDaysAdapter. Submit writes
 * the hour and minute to preferences, has the adapter save the day rows, notifies the listener and
 * closes. Cancel only closes, leaving preferences and rows unchanged.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yoga.workout.kids.R
import yoga.workout.kids.adapter.CustomNotificationDaysAdapter
import yoga.workout.kids.database.model.CustomNotificationDay
import yoga.workout.kids.helpers.SharedPreferenceHelper
import yoga.workout.kids.layout.ExtendedLayoutManager
import yoga.workout.kids.listeners.CustomNotificationListener

/**
 * Custom notification dialog for setting notification time and when to receive notifications
 */
class CustomNotificationDialog(
    context: Context,
    private val days: List<CustomNotificationDay>,
    private val customNotificationListener: CustomNotificationListener
) :
    Dialog(context) {

    private val sharedPreferenceHelper: SharedPreferenceHelper by lazy {
        SharedPreferenceHelper(
            context
        )
    }
    /**
     * Assigned in setupRecyclerView during init, so saveData can use it once the dialog is built.
     */
    private lateinit var customNotificationDaysAdapter: CustomNotificationDaysAdapter

    /**
     * setDialog must run first because it inflates the layout that the later findViewById calls
     * look up.
     */
    init {
        setDialog()
        setViewListeners()
        setViews()
    }

    private fun setDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom_notifications)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setViews() {
        findViewById<TimePicker>(R.id.timePicker).minute =
            sharedPreferenceHelper.getInt("notification_minute")
        findViewById<TimePicker>(R.id.timePicker).hour =
            sharedPreferenceHelper.getInt("notification_hour")
        setupRecyclerView()
    }

    private fun setViewListeners() {
        findViewById<Button>(R.id.buttonCancel).setOnClickListener { closeDialog() }
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener { saveData() }
    }

    private fun saveData() {
        sharedPreferenceHelper.setInt(
            "notification_minute",
            findViewById<TimePicker>(R.id.timePicker).minute
        )
        sharedPreferenceHelper.setInt(
            "notification_hour",
            findViewById<TimePicker>(R.id.timePicker).hour
        )
        // The adapter saves on a background coroutine that is not tied to this dialog, so the
        // listener call and the closing below do not wait for the rows to be written.
        GlobalScope.launch {
            customNotificationDaysAdapter.saveData()
        }
        customNotificationListener.customNotificationChanged()
        closeDialog()
    }

    private fun closeDialog() {
        cancel()
    }

    private fun setupRecyclerView() {
        // Captures the dialog's context once for both the layout manager and the adapter.
        val context = context
        val layoutManager = ExtendedLayoutManager(context)
        // Days are laid out side by side in one scrolling row.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerViewDays).apply {
            this.layoutManager = layoutManager
            customNotificationDaysAdapter = CustomNotificationDaysAdapter(context, days)
            adapter = customNotificationDaysAdapter
        }
    }
}
