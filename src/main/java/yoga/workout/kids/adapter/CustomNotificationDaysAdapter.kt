/*
 * Shows the week's notification days as a row of tappable cells and keeps a checked flag for each
 * day in memory. A tap flips the flag of the day with the same id and redraws the list. Nothing
 * reaches the database until saveData writes every day back through the DAO, so the caller must
 * invoke it to keep the changes.
 */
package yoga.workout.kids.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import yoga.workout.kids.R
import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.database.model.CustomNotificationDay

class CustomNotificationDaysAdapter(private val context: Context, private var days: List<CustomNotificationDay>) :
    RecyclerView.Adapter<CustomNotificationDaysAdapter.CustomNotificationDaysAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomNotificationDaysAdapterViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.recycler_view_custom_notification_item, parent, false)
        return CustomNotificationDaysAdapterViewHolder(view)
    }

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: CustomNotificationDaysAdapterViewHolder, position: Int) {
        // A null id falls back to 1, so that cell reads as Monday.
        holder.textViewDay.text = translateOrderToShortName(days[position].id ?: 1)

        if (days[position].isChecked!!) {
            holder.layoutBackground.setBackgroundColor(context.resources.getColor(R.color.mainBlue, null))
        } else {
            holder.layoutBackground.setBackgroundColor(context.resources.getColor(R.color.lightGray, null))
        }
    }

    inner class CustomNotificationDaysAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutBackground: LinearLayout = itemView.findViewById(R.id.layoutBackground)
        val textViewDay: TextView = itemView.findViewById(R.id.textViewDay)

        init {
            itemView.setOnClickListener {
                // The holder's current position picks the day, so the click follows whatever item
                // is bound to this row now, not the first one.
                updateDay(days[adapterPosition])
            }
        }
    }

    /**
     * Matches by id, not by reference, and stops at the first match, so with duplicate ids only
     * the first is flipped; the whole list is then redrawn.
     */
    private fun updateDay(day: CustomNotificationDay) {
        for (i in days.indices) {
            if (days[i].id == day.id) {
                days[i].isChecked = !day.isChecked!!
                break
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Writes all days, changed or not, with one update call per row.
     */
    fun saveData() {
        for (s in days) {
            KidsFitnessDatabase.getInstance(context).customNotificationDao().update(s)
        }
    }

    /**
     * Maps 1 to 7 onto Monday to Sunday; any other number, such as 0 or 8, also yields Monday.
     */
    private fun translateOrderToShortName(orderNumber: Int): String {
        return when (orderNumber) {
            1 -> context.getString(R.string.mondayShort)
            2 -> context.getString(R.string.tuesdayShort)
            3 -> context.getString(R.string.wednesdayShort)
            4 -> context.getString(R.string.thursdayShort)
            5 -> context.getString(R.string.fridaySort)
            6 -> context.getString(R.string.saturdayShort)
            7 -> context.getString(R.string.sundayShort)
            else -> context.getString(R.string.mondayShort)
        }
    }
}
