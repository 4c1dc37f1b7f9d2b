/*
 * Home screen that stores first-run defaults, sets the notification alarm, wires the info, exit,
 * start and animal kingdom controls, and reacts to the view model. viewModel is lateinit, so
 * initComponents must run before setViewModelCallbacks observes it. The workout counter from the
 * view model decides whether the animal kingdom button is enabled and when satisfaction or rating
 * prompts appear. The fragment passes itself to TrainingFragment and TrainingRewardDialog and
 * receives trainingOver, onPremium and onPlayRewardVideo back.
 */
package yoga.workout.kids.main

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.ads.AdRequest
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import kotlin.system.exitProcess

import timber.log.Timber

import yoga.workout.kids.R
import yoga.workout.kids.animal.kingdom.AnimalKingdomFragment
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.dialog.AnimalKingdomDialog
import yoga.workout.kids.dialog.RateAppDialog
import yoga.workout.kids.dialog.TrainingRewardDialog
import yoga.workout.kids.dialog.UserSatisfiedDialog
import yoga.workout.kids.dialog.VerificationDialog
import yoga.workout.kids.info.InfoFragment
import yoga.workout.kids.listeners.TrainingListener
import yoga.workout.kids.listeners.TrainingRewardListener
import yoga.workout.kids.onboard.OnboardScreenDialog
import yoga.workout.kids.training.TrainingFragment

class MainFragment : BaseFragment(R.layout.fragment_main), TrainingRewardListener, TrainingListener {

    private lateinit var viewModel: MainViewModel

    override fun initComponents() {
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // First run only: shows onboarding, fills the notification days and stores notifications
        // on at 12:00. Setting the shown flag keeps this block from running again.
        if (!sharedPreference.getBoolean("isIntroductionDialogShown")) {
            OnboardScreenDialog(requireActivity()) {}.show()
            viewModel.fillCustomNotificationDays()
            sharedPreference.setBoolean("isNotificationOn", true)
            sharedPreference.setBoolean("isIntroductionDialogShown", true)
            sharedPreference.setInt("notification_minute", 0)
            sharedPreference.setInt("notification_hour", 12)
        }
        // Runs on every start, including the first, since the block above has just turned
        // notifications on.
        if (sharedPreference.getBoolean("isNotificationOn")) {
            setClassicNotificationAlarm()
        }
        loadAds()

        viewModel.checkWorkOutCounter()
    }

    private fun loadAds() {
        AdRequest.Builder().build()
    }

    override fun setViewListeners() {
        requireView().findViewById<ImageView>(R.id.imageViewInfo).setOnClickListener {
            addFragmentFromLeft(InfoFragment())
        }
        requireView().findViewById<ImageView>(R.id.imageViewExit).setOnClickListener {
            exitApp()
        }

        requireView().findViewById<ImageView>(R.id.imageViewStart).setOnClickListener {
            startTraining()
        }

        requireView().findViewById<MaterialButton>(R.id.animalKingdomButton).setOnClickListener {
            addFragmentFadeIn(AnimalKingdomFragment())
        }
        // The text view takes taps meant for the disabled button. While the real button is
        // disabled, the dialog offers to start a training instead.
        requireView().findViewById<AppCompatTextView>(R.id.animalKingdomDisabledButton)
            .setOnClickListener {
                val button = requireView().findViewById<MaterialButton>(R.id.animalKingdomButton)
                if (!button.isEnabled) {
                    AnimalKingdomDialog(requireActivity()) {
                        startTraining()
                    }.show()
                }
            }
    }

    override fun setViewModelCallbacks() {

        // The start image is re-enabled for either result. True starts training. False shows
        // verification, which then opens the reward dialog.
        viewModel.isTrainingAvailable.observe(this) {
            requireView().findViewById<ImageView>(R.id.imageViewStart)?.isEnabled = true
            if (it) {
                startTraining()
            } else {
                VerificationDialog(context!!) {
                    TrainingRewardDialog(requireContext(), this).show()
                }
            }
        }
        viewModel.workoutCounter.observe(this) {
            Timber.i("Workout Counter %s", it)
            val button = requireView().findViewById<MaterialButton>(R.id.animalKingdomButton)
            // Example: a count of 0 keeps the button disabled and 1 enables it. A count of exactly
            // 1 also shows the satisfaction dialog unless its flag is already stored.
            button.isEnabled = it >= 1
            if (it != null) {
                if (it == 1) {
                    if (!sharedPreference.getBoolean("user_satisfied_dialog_shown")) {
                        UserSatisfiedDialog(mainActivity).show()
                    }
                }
            }
        }
    }

    /**
     * Passing this lets the training screen call trainingOver when it ends.
     */
    fun startTraining() {
        addFragmentFadeIn(TrainingFragment(this))
    }

    override fun onPremium() {
        VerificationDialog(context!!) {
            addFragmentFromLeft(InfoFragment().apply { openStoreOnStart = true })
        }
    }

    override fun onPlayRewardVideo() {
    }

    private fun exitApp() {
        // Ends the whole process with status 0 instead of only finishing the activity.
        exitProcess(0)
    }

    override fun trainingOver() {
        // Refreshing the counter also updates the animal kingdom button through the observer.
        viewModel.checkWorkOutCounter()
        // Runs when the counter is a multiple of 3 (0, 3, 6, and so on) and the user is not
        // ad-free. A satisfied user who was already asked sees the rate dialog. A user never asked
        // sees the satisfaction dialog. An unsatisfied user sees nothing.
        if ((sharedPreference.getInt("training_counter") % 3) == 0 && !sharedPreference.getBoolean("is_ad_free")) {
            if (sharedPreference.getBoolean("user_satisfied_dialog_shown")) {
                if (sharedPreference.getBoolean("user_satisfied")) {
                    RateAppDialog(mainActivity) {
                        showInAppReview()
                    }.show()
                }
            } else {
                UserSatisfiedDialog(mainActivity).show()
            }
        }
    }

    private fun showInAppReview() {
        val manager = ReviewManagerFactory.create(mainActivity)
        val request = manager.requestReviewFlow()
        // On success the Play review flow is launched, and the flag is stored once that flow
        // completes with any outcome. On failure the flag is stored at once and the view model's
        // rateApp runs instead.
        request.addOnCompleteListener {
            if (it.isSuccessful) {
                val reviewInfo: ReviewInfo = it.result
                val flow = manager.launchReviewFlow(mainActivity, reviewInfo)
                flow.addOnCompleteListener {
                    sharedPreference.setBoolean("do_not_show_rate_app", true)
                }
            } else {
                sharedPreference.setBoolean("do_not_show_rate_app", true)
                viewModel.rateApp()
            }
        }
    }
}
