/*
 * Shows the reminder settings screen: a classic switch, a custom switch and a button that opens a
 * per-day reminder dialog. All three keep their state in shared preferences. On start,
 * initComponents sets the switches from the stored flags and asks NotificationViewModel for the
 * stored days. setViewModelCallbacks then copies those days into notificationDays for the button
 * to use. Turning either switch on turns the other off and schedules an alarm. When the dialog
 * reports a change through customNotificationChanged, the custom alarm is scheduled again.
 */
package yoga.workout.kids.notification

import android.view.View
import android.widget.Button
import android.widget.Switch

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import java.util.Calendar

import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.database.model.CustomNotificationDay
import yoga.workout.kids.dialog.CustomNotificationDialog
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.listeners.CustomNotificationListener
import yoga.workout.kids.utils.NotificationManager

class NotificationFragment : BaseFragment(R.layout.fragment_notifications), CustomNotificationListener {

    /**
     * Read once, on first access; later writes made by the switch listeners go to preferences but
     * do not change this value.
     */
    private val isNotificationOn by lazy { getSharedPreference().getBoolean("isNotificationOn") }

    private val isCustomNotificationOn by lazy { getSharedPreference().getBoolean("isCustomNotificationOn") }

    private lateinit var viewModel: NotificationViewModel
    /**
     * Stays null until the LiveData first emits, and becomes null again if the database returned
     * no list.
     */
    private var notificationDays: MutableList<CustomNotificationDay>? = null

    override fun initComponents() {
        val title = getString(R.string.reminder_notifications)

        setToolbar(title, getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }

        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]

        viewModel.getNotificationDays()

        requireView().findViewById<Switch>(R.id.switchNotifications).isChecked = isNotificationOn

        requireView().findViewById<Switch>(R.id.switchCustomNotifications).isChecked = isCustomNotificationOn

        // The button is only made visible here; when the custom flag is off, its visibility is
        // left as the layout defines it.
        if (isCustomNotificationOn) {
            requireView().findViewById<Button>(R.id.buttonSetAlarm).visibility = View.VISIBLE
        }
    }

    override fun setViewListeners() {
        // The classic and the custom notification switches exclude each other
        requireView().findViewById<Switch>(R.id.switchNotifications).setOnCheckedChangeListener { _, isChecked ->
            getSharedPreference().setBoolean("isNotificationOn", isChecked)

            // Only the on case touches other views and schedules anything; switching off just
            // stores false.
            if (isChecked) {
                // Unchecking the custom switch fires its own listener too, which stores false
                // again and hides the button through its else branch.
                requireView().findViewById<Switch>(R.id.switchCustomNotifications).isChecked = false
                getSharedPreference().setBoolean("isCustomNotificationOn", false)
                requireView().findViewById<Button>(R.id.buttonSetAlarm).visibility = View.GONE
                setClassicNotificationAlarm()
            }
        }

        requireView().findViewById<Switch>(R.id.switchCustomNotifications).setOnCheckedChangeListener { _, isChecked ->
            getSharedPreference().setBoolean("isCustomNotificationOn", isChecked)

            if (isChecked) {
                // This fires the classic switch's listener with false, which only stores false.
                requireView().findViewById<Switch>(R.id.switchNotifications).isChecked = false
                getSharedPreference().setBoolean("isNotificationOn", false)
                requireView().findViewById<Button>(R.id.buttonSetAlarm).visibility = View.VISIBLE
                setCustomNotificationAlarm()
            } else {
                requireView().findViewById<Button>(R.id.buttonSetAlarm).visibility = View.GONE
            }
        }

        requireView().findViewById<Button>(R.id.buttonSetAlarm).setOnClickListener {
            // Does nothing until notificationDays is loaded. This fragment is passed to the dialog
            // as its CustomNotificationListener.
            notificationDays?.let { CustomNotificationDialog(requireContext(), it, this).show() }
        }
    }

    override fun setViewModelCallbacks() {
        // Each emission replaces the whole list; the button reads whatever list arrived last.
        viewModel.daysMutableLiveData.observe(this, Observer {
            notificationDays = it
        })
    }

    private fun setCustomNotificationAlarm() {
        // The next stored hour and minute: at 18:30:42 with a stored 07:15, tomorrow at 07:15:00.
        val calendar: Calendar = Calendar.getInstance()
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, getSharedPreference().getInt("notification_hour"))
            set(Calendar.MINUTE, getSharedPreference().getInt("notification_minute"))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // before is strict, so a time that has already passed today moves to the next day, and
            // adding to DAY_OF_YEAR carries over into the next year on the last day of the year.
            if (before(Calendar.getInstance())) add(Calendar.DAY_OF_YEAR, 1)
        }
        NotificationManager.createNotification(getMainActivity(), calendar)
    }

    /**
     * Invoked by CustomNotificationDialog through the listener; the hour and minute are read from
     * preferences again at call time.
     */
    override fun customNotificationChanged() {
        setCustomNotificationAlarm()
    }
}
