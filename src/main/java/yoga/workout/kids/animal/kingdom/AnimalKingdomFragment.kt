/*
 * Shows a five-column grid of the entries parsed by AnimalKingdomViewModel and opens an
 * AnimalKingdomDetailDialog for a chosen one. The adapter gets two callbacks. The first opens the
 * detail dialog at once. The second shows a WorkoutTrainingDialog, and that dialog's callback
 * loads a rewarded ad. The picked entry is stored in animalKingdom so that the reward listener,
 * which fires later and asynchronously, still knows which entry to show. mRewardedAd holds the ad
 * from a successful load until it is dismissed.
 */
package yoga.workout.kids.animal.kingdom

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.android.synthetic.main.fragment_animalkingdom.*
import timber.log.Timber
import yoga.workout.kids.R
import yoga.workout.kids.animal.kingdom.adapter.AnimalKingdomAdapter
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.dialog.WorkoutTrainingDialog
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.model.AnimalKingdom
import yoga.workout.kids.utils.SimpleDividerItemDecoration

class AnimalKingdomFragment : BaseFragment(R.layout.fragment_animalkingdom) {

    private lateinit var viewModel: AnimalKingdomViewModel
    private lateinit var animalKingdoms: List<AnimalKingdom>
    /**
     * Holds the last entry picked through the training path. It is null until the first such pick
     * and is only ever replaced after that.
     */
    private var animalKingdom: AnimalKingdom? = null
    private var mRewardedAd: RewardedAd? = null

    override fun setViewModelCallbacks() {}

    override fun setViewListeners() {}

    override fun initComponents() {
        setToolbar(getString(R.string.animal_kingdom_title), getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }
        // The ViewModel is scoped to this fragment, so the parsed list is reused across
        // configuration changes instead of being reparsed.
        viewModel = ViewModelProvider(this).get(AnimalKingdomViewModel::class.java)
        // This must be assigned before setupRecyclerView, which hands the list to the adapter.
        animalKingdoms = viewModel.animalKingdoms
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        animalKingdomRecyclerView.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(requireContext(), 5)
        layoutManager.orientation = RecyclerView.VERTICAL
        animalKingdomRecyclerView.layoutManager = layoutManager
        animalKingdomRecyclerView.addItemDecoration(
            SimpleDividerItemDecoration(
                animalKingdomRecyclerView.context,
                R.drawable.line_divider
            )
        )
        animalKingdomRecyclerView.adapter =
            AnimalKingdomAdapter(requireContext(), animalKingdoms, sharedPreference.getInt("training_counter"), {
                AnimalKingdomDetailDialog(requireActivity(), it) {}.show()
            }, {
                // Remember the chosen item so it can be shown once the reward is earned
                animalKingdom = it.first
                // An ad is requested only when this dialog invokes its callback, not when the grid
                // is set up.
                WorkoutTrainingDialog(requireActivity(), it.second) {
                    loadAds()
                }.show()
            })
    }

    private fun loadAds() {
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, and exactly one of the two callbacks below runs later.
        RewardedAd.load(
            requireContext(),
            getString(R.string.ad_unit_reward_training),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.i(adError.message)
                    // A failed load is only logged. No ad and no detail dialog follow until the
                    // user goes through the training dialog again.
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    // The reference is cleared on dismissal, so the next training request starts
                    // from a fresh load.
                    mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            Timber.i("Ads shown")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            Timber.i("Ad was dismissed.")
                            mRewardedAd = null
                        }
                    }
                    // The ad is shown as soon as it finishes loading.
                    showRewardVideo()
                }
            })
    }

    private fun showRewardVideo() {
        if (mRewardedAd != null) {
            // The detail dialog opens only when the reward is earned, not when the ad merely
            // closes. It uses whatever entry animalKingdom holds at that moment.
            mRewardedAd?.show(requireActivity(), OnUserEarnedRewardListener {
                animalKingdom?.let {
                    AnimalKingdomDetailDialog(requireActivity(), it) {}.show()
                }
            })
        } else {
            // If no ad is loaded, this starts another load, and a successful load calls back into
            // this method.
            loadAds()
        }
    }

}
