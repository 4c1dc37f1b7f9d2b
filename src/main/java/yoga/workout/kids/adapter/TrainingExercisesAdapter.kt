/*
 * Draws a progress bar with one cell per exercise: each Boolean marks whether that exercise is
 * done, shown with the accent drawable when true and light gray otherwise.
 */
package yoga.workout.kids.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import yoga.workout.kids.R

class TrainingExercisesAdapter(private val context: Context, private var bars: ArrayList<Boolean>) :
    RecyclerView.Adapter<TrainingExercisesAdapter.TrainingExercisesAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingExercisesAdapterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_view_exercises_item, parent, false)
        return TrainingExercisesAdapterViewHolder(view)
    }

    override fun getItemCount() = bars.size

    override fun onBindViewHolder(holder: TrainingExercisesAdapterViewHolder, position: Int) {
        if (bars[position]) {
            holder.imageViewCheck.setImageResource(R.drawable.background_accent_radius)
        } else {
            holder.imageViewCheck.setImageResource(R.color.lightGray)
        }
    }

    /**
     * Marks every exercise before currentExercise as done and never clears a mark. For example,
     * with 5 bars and currentExercise 3, indices 0 to 2 become true. Zero or less changes nothing,
     * and a value past the end marks all of them. The list passed to the constructor is itself
     * updated.
     */
    fun updateBars(currentExercise: Int) {
        for (i in 0 until bars.size) {
            if (i < currentExercise) {
                bars[i] = true
            }
        }

        notifyDataSetChanged()
    }

    inner class TrainingExercisesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewCheck: ImageView = itemView.findViewById(R.id.imageViewBar)
    }
}
