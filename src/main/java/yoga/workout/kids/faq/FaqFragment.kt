/*
 * Shows the frequently asked questions in a vertical list, with a back arrow in the toolbar.
 * initComponents takes the list from FaqViewModel and then builds the RecyclerView, so faqs is set
 * before setupRecyclerView reads it.
 */
package yoga.workout.kids.faq

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import yoga.workout.kids.R
import yoga.workout.kids.adapter.FaqAdapter
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.model.Faq

class FaqFragment : BaseFragment(R.layout.fragment_faq) {

    private lateinit var viewModel: FaqViewModel

    private lateinit var faqs: List<Faq>

    override fun initComponents() {
        setToolbar(getString(R.string.frequently_asked_questions), getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }
        // ViewModelProvider reuses the FaqViewModel held for this fragment, so the FAQ file is
        // read only when that instance is first created.
        viewModel = ViewModelProvider(this).get(FaqViewModel::class.java)
        faqs = viewModel.faqs
        setupRecyclerView()
    }

    override fun setViewModelCallbacks() {

    }

    override fun setViewListeners() {

    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        requireView().findViewById<RecyclerView>(R.id.recyclerViewFaq).apply {
            this.layoutManager = layoutManager
        }.adapter = FaqAdapter(context!!, faqs)
    }
}
