/*
 * Binds a fixed list of questions and answers to a RecyclerView. Each row is inflated from the FAQ
 * item layout, and its holder looks up the question and answer text views once, so binding only
 * copies the two strings at the given position. This adapter never changes the list, so it sends
 * no change notifications.
 */
package yoga.workout.kids.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import yoga.workout.kids.R
import yoga.workout.kids.model.Faq

class FaqAdapter(private val context: Context, private var faqs: List<Faq>) :
    RecyclerView.Adapter<FaqAdapter.FaqAdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqAdapterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_view_faq_item, parent, false)
        return FaqAdapterViewHolder(view)
    }

    override fun getItemCount() = faqs.size

    override fun onBindViewHolder(holder: FaqAdapterViewHolder, position: Int) {
        holder.textViewQuestion.text = faqs[position].question
        holder.textViewAnswer.text = faqs[position].answer
    }

    inner class FaqAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewQuestion: TextView = itemView.findViewById(R.id.textViewQuestion)
        val textViewAnswer: TextView = itemView.findViewById(R.id.textViewAnswer)
    }
}
