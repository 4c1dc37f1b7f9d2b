/*
 * Lists animal entries where each one unlocks once the completed workout count reaches its
 * numberOfWorkoutRequire. Equal counts also unlock, because both checks use >=. Binding shows
 * either the animal's own drawable or a lock icon and toggles the remaining-workouts label. A tap
 * calls onClick for an unlocked entry, or sends the entry with a ready-made message to
 * animalLockedMessage.
 */
package yoga.workout.kids.animal.kingdom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import yoga.workout.kids.R
import yoga.workout.kids.model.AnimalKingdom

class AnimalKingdomAdapter(
    private val context: Context,
    private var animalKingdoms: List<AnimalKingdom>,
    private val numberOfWorkOutDone: Int,
    private val onClick: (AnimalKingdom) -> Unit,
    private val animalLockedMessage : (Pair<AnimalKingdom, String>) -> Unit
) :
    RecyclerView.Adapter<AnimalKingdomAdapter.AnimalKingdomViewHolder>() {

    inner class AnimalKingdomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The locked message counts the missing workouts as requirement minus done, so
                // with 5 required and 3 done it asks for 2 more.
                if(numberOfWorkOutDone >= animalKingdoms[adapterPosition].numberOfWorkoutRequire){
                    onClick(animalKingdoms[adapterPosition])
                }else{
                    animalLockedMessage(Pair(animalKingdoms[adapterPosition],"You have to do ${animalKingdoms[adapterPosition].numberOfWorkoutRequire- numberOfWorkOutDone} more workout or watch a video ad to unlock ${animalKingdoms[adapterPosition].animalName}."))
                }
            }
        }

        val levelTextView: AppCompatTextView = itemView.findViewById(R.id.levelTextView)
        val animalViewKingView: AppCompatImageView =
            itemView.findViewById(R.id.animalViewKingView)
        val remainingWorkouts : AppCompatTextView = itemView.findViewById(R.id.remainingWorkouts)
    }

    /**
     * Inflated with attachToRoot false so the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimalKingdomViewHolder {
        return AnimalKingdomViewHolder(
            LayoutInflater.from(context).inflate(R.layout.animal_kingdom_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return animalKingdoms.size
    }

    override fun onBindViewHolder(holder: AnimalKingdomViewHolder, position: Int) {
        holder.levelTextView.text = animalKingdoms[position].textTitle
        if(numberOfWorkOutDone >= animalKingdoms[position].numberOfWorkoutRequire){
            Glide.with(context)
                .load(
                    context.resources.getIdentifier(
                        animalKingdoms[position].animalImageName,
                        "drawable",
                        context.packageName
                    )
                )
                .into(holder.animalViewKingView)
            // Both branches set the image and the label visibility because holders are recycled
            // and would otherwise keep the previous row's state.
            holder.remainingWorkouts.visibility = View.GONE
        }else{
            Glide.with(context)
                .load(R.drawable.ic_lock)
                .into(holder.animalViewKingView)
            holder.remainingWorkouts.visibility = View.VISIBLE
        }

    }


}
