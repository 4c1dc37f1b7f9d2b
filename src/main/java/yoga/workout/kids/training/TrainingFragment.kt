/*
 * Runs a timed sequence of exercises with an animation, a progress bar, a row of exercise bars,
 * background music and cue sounds. The view model supplies the exercise list. Each exercise first
 * shows a preview overlay, and that overlay's onPreviewFinished callback starts a countdown. The
 * countdown ending, or the next button, advances currentExercise until the list is exhausted and
 * the end dialog appears. Leaving goes through exitTraining, which may show an interstitial ad
 * first, then reports completion to the target listener and navigates back.
 */
package yoga.workout.kids.training

import android.media.MediaPlayer
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.util.concurrent.TimeUnit
import yoga.workout.kids.R
import yoga.workout.kids.adapter.TrainingExercisesAdapter
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.dialog.EndTrainingDialog
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.extensions.getRawResourceByString
import yoga.workout.kids.layout.ExtendedLayoutManager
import yoga.workout.kids.listeners.PreviewListener
import yoga.workout.kids.listeners.TrainingListener
import yoga.workout.kids.model.Exercise
import yoga.workout.kids.preview.PreviewFragment

class TrainingFragment() :
    BaseFragment(R.layout.fragment_training), PreviewListener {

    // The system rebuilds a fragment through the empty constructor; the listener is kept as the
    // target fragment, which is saved and restored with it.
    constructor(trainingListener: TrainingListener) : this() {
        setTargetFragment(trainingListener as Fragment, 0)
    }

    /**
     * Looked up on each access rather than stored; the cast throws when no target fragment is set.
     */
    private val trainingListener get() = targetFragment as TrainingListener
    private lateinit var viewModel: TrainingViewModel
    /**
     * Holds at most one countdown for the current exercise; pause and setNextExercise cancel it
     * before a new one is assigned.
     */
    private var timer: CountDownTimer? = null

    private lateinit var trainingExercisesAdapter: TrainingExercisesAdapter

    /**
     * Stays null for ad-free users, so exitTraining takes its direct exit path.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Copy of the view model's list. currentExercise indexes it, and reaching its size means the
     * training is over, which resume, startExercise and showPreviewFragment check.
     */
    private lateinit var exercises: MutableList<Exercise>
    private var currentExercise = 0
    /**
     * Ticks counted within the current exercise; kept across pause so resume can time only the
     * remainder, reset for each new exercise.
     */
    var secondsElapsed = 0

    private var musicPlayer: MediaPlayer? = null
    private var soundPlayer: MediaPlayer? = null
    /**
     * Set only by the end dialog, so every exit path calls trainingOver only after a completed
     * training.
     */
    private var isFromFinish = false
    /**
     * Decides whether the play/pause button pauses or resumes.
     */
    private var play = true

    /**
     * The view model must exist before the recycler view, and exercises must be filled before the
     * first animation is loaded; an empty exercise list makes exercises[0] throw.
     */
    override fun initComponents() {
        viewModel = ViewModelProvider(this).get(TrainingViewModel::class.java)

        setupRecyclerView()

        exercises = viewModel.exercises.toMutableList()

        setupMusic()
        setupSound()

        // The first animation is loaded but held paused behind the preview until startExercise
        // plays it.
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.setAnimation(getRawResourceByString(exercises[currentExercise].lottie_resource))

        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.pauseAnimation()

        showPreviewFragment()

        loadAds()
    }

    private fun loadAds() {
        if (!sharedPreference.getBoolean("is_ad_free")) {
            mInterstitialAd = InterstitialAd(mainActivity)
            mInterstitialAd?.adUnitId = getString(R.string.ad_unit_training_interstitial)
            mInterstitialAd?.loadAd(AdRequest.Builder().build())
            mInterstitialAd?.adListener = object : AdListener() {
                override fun onAdClosed() {
                    // Same exit as the no-ad branch of exitTraining, deferred until the ad is
                    // dismissed.
                    if (isFromFinish) trainingListener.trainingOver()
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    override fun setViewModelCallbacks() {
    }

    override fun setViewListeners() {
        requireView().findViewById<ImageView>(R.id.imageViewNext).setOnClickListener {
            exerciseFinished()
        }
        requireView().findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            exitTraining()
        }
        requireView().findViewById<ImageView>(R.id.imageViewPlayPause).setOnClickListener {
            if (play) {
                pause()
            } else {
                resume()
            }
        }
        requireView().findViewById<ImageView>(R.id.imageViewMusic).setOnClickListener {
            toggleMusicMute()
        }
        requireView().findViewById<ImageView>(R.id.imageViewSound).setOnClickListener {
            toggleSoundMute()
        }
    }

    /**
     * Music starts at once, even while the preview is up; muting sets volume to zero instead of
     * stopping, so toggling only changes volume.
     */
    private fun setupMusic() {
        musicPlayer = MediaPlayer.create(context, R.raw.training_music)
        val isMusicMute = sharedPreference.getBoolean("isMusicMute")
        if (isMusicMute) {
            musicPlayer?.setVolume(0F, 0F)
            requireView().findViewById<ImageView>(R.id.imageViewMusic)
                .setImageDrawable(getDrawable(R.drawable.music_mute))
        } else {
            musicPlayer?.setVolume(1F, 1F)
        }
        musicPlayer?.start()
    }

    private fun toggleMusicMute() {
        // Inverts and saves the stored flag, so the choice carries over to later trainings and to
        // the preview's toggle.
        val isMusicMute = !sharedPreference.getBoolean("isMusicMute")
        sharedPreference.setBoolean("isMusicMute", isMusicMute)
        if (isMusicMute) {
            musicPlayer?.setVolume(0F, 0F)
            requireView().findViewById<ImageView>(R.id.imageViewMusic)
                .setImageDrawable(getDrawable(R.drawable.music_mute))
        } else {
            musicPlayer?.setVolume(1F, 1F)
            requireView().findViewById<ImageView>(R.id.imageViewMusic)
                .setImageDrawable(getDrawable(R.drawable.music))
        }
    }

    private fun setupSound() {
        // Created without data; playSound supplies a source for each cue.
        soundPlayer = MediaPlayer()
        val isSoundMute = sharedPreference.getBoolean("isSoundMute")
        if (isSoundMute) {
            soundPlayer?.setVolume(0F, 0F)
            requireView().findViewById<ImageView>(R.id.imageViewSound)
                .setImageDrawable(getDrawable(R.drawable.sound_mute))
        } else {
            soundPlayer?.setVolume(1F, 1F)
        }
    }

    /**
     * setDataSource needs the player in its idle state, which exerciseFinished restores with
     * reset, so one cue plays per exercise; prepare runs synchronously on the calling thread.
     */
    internal fun playSound(id: Int) {
        val afd = context?.resources?.openRawResourceFd(id)
        if (afd != null) {
            soundPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // The player no longer needs this descriptor once setDataSource has returned.
            afd.close()
            soundPlayer?.prepare()
            soundPlayer?.start()
        }
    }

    private fun toggleSoundMute() {
        val isSoundMute = !sharedPreference.getBoolean("isSoundMute")
        sharedPreference.setBoolean("isSoundMute", isSoundMute)
        if (isSoundMute) {
            soundPlayer?.setVolume(0F, 0F)
            requireView().findViewById<ImageView>(R.id.imageViewSound)
                .setImageDrawable(getDrawable(R.drawable.sound_mute))
        } else {
            soundPlayer?.setVolume(1F, 1F)
            requireView().findViewById<ImageView>(R.id.imageViewSound)
                .setImageDrawable(getDrawable(R.drawable.sound))
        }
    }

    /**
     * Horizontal row of bars built from the view model's barsForWorkouts; updateBars later marks
     * progress.
     */
    private fun setupRecyclerView() {
        val layoutManager = ExtendedLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExercises).layoutManager =
            layoutManager
        trainingExercisesAdapter =
            TrainingExercisesAdapter(context!!, viewModel.barsForWorkouts)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExercises).adapter =
            trainingExercisesAdapter
    }

    /**
     * Shared by the next button and the timer's onFinish. The isAdded check covers a timer firing
     * after the fragment is detached. With three exercises, index 1 becomes 2, the last one, so
     * the icon changes to finish; index 2 becomes 3, which calls finishTraining.
     */
    internal fun exerciseFinished() {
        if (!isAdded) return
        try {
            soundPlayer?.reset()
        } catch (e: Exception) {
            println("Throws: ${e.stackTrace}")
        }
        currentExercise++
        if (currentExercise < exercises.size) {
            if (currentExercise == exercises.size - 1) {
                requireView().findViewById<ImageView>(R.id.imageViewNext)
                    .setImageDrawable(getDrawable(R.drawable.finish))
            }
            setNextExercise()
        } else {
            finishTraining()
        }
    }

    private fun finishTraining() {
        // Records the training before the dialog appears, so it counts even if the dialog is
        // dismissed another way. The last exercise's timer stops, so it cannot finish again.
        timer?.cancel()
        viewModel.addTraining()
        // The dialog's end action sets isFromFinish so exitTraining reports the finished training.
        EndTrainingDialog(requireContext(), onEnd = {
            isFromFinish = true
            if (isAdded) {
                exitTraining()
            }
        }).show()
    }

    /**
     * Resets the counter and progress, marks currentExercise + 1 bars, loads the next animation,
     * and shows its preview; the timer waits for onPreviewFinished.
     */
    private fun setNextExercise() {
        secondsElapsed = 0
        timer?.cancel()

        requireView().findViewById<ProgressBar>(R.id.progressBarExercise)?.progress = 0

        trainingExercisesAdapter.updateBars(currentExercise + 1)
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.setAnimation(getRawResourceByString(exercises[currentExercise].lottie_resource))
        showPreviewFragment()
    }


    /**
     * secondsElapsed is kept, so resume continues from the same point.
     */
    private fun pause() {
        play = false
        timer?.cancel()
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.pauseAnimation()
        requireView().findViewById<ImageView>(R.id.imageViewPlayPause)
            ?.setImageDrawable(getDrawable(R.drawable.play))
        musicPlayer?.pause()
    }

    private fun resume() {
        if (currentExercise >= exercises.size) return
        play = true
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.resumeAnimation()
        // Times only what is left. For example, with duration 30 paused after 12 ticks, this gives
        // an 18-second timer while onTick keeps counting from 12.
        setupTimer(exercises[currentExercise].duration - secondsElapsed)
        requireView().findViewById<ImageView>(R.id.imageViewPlayPause)
            ?.setImageDrawable(getDrawable(R.drawable.pause))
        musicPlayer?.start()
    }

    private fun createCountdownTimer(time: Int): CountDownTimer {
        // Counts down the given whole seconds, ticking once a second; onFinish moves on exactly as
        // the next button does. Progress and cue are measured against the whole exercise.
        val duration = exercises[currentExercise].duration
        return object : CountDownTimer(TimeUnit.SECONDS.toMillis(time.toLong()), 1000) {
            override fun onFinish() {
                exerciseFinished()
            }

            override fun onTick(millisRemaining: Long) {
                secondsElapsed++

                requireView().findViewById<ProgressBar>(R.id.progressBarExercise)?.progress =
                    (secondsElapsed * 100) / duration

                // Cues the end sound when four seconds remain, e.g. duration = 30 fires after the
                // 26th tick; the last exercise gets a different sound.
                if (duration - secondsElapsed == 4) {
                    if (currentExercise == exercises.size - 1) {
                        playSound(R.raw.end_training)
                    } else {
                        playSound(R.raw.end_exercise_female)
                    }
                }
            }
        }
    }

    /**
     * The ad shows only when it exists, has loaded, the user is not ad-free, and training_counter
     * is not a multiple of 3. For example, a counter of 4 qualifies but 3 or 6 do not. A counter
     * of 1 with the satisfied dialog not yet shown also skips the ad.
     */
    private fun exitTraining() {
        if (mInterstitialAd != null && mInterstitialAd?.isLoaded == true && !sharedPreference.getBoolean(
                "is_ad_free"
            ) && sharedPreference.getInt("training_counter") % 3 != 0
        ) {
            // Players are paused so they stay silent under the ad; the exit itself then happens in
            // onAdClosed.
            musicPlayer?.pause()
            soundPlayer?.pause()
            if (sharedPreference.getInt(
                    "training_counter"
                ) == 1 && !sharedPreference.getBoolean("user_satisfied_dialog_shown")
            ) {
                if (isFromFinish) trainingListener.trainingOver()
                requireActivity().onBackPressed()
            } else {
                mInterstitialAd?.show()
            }
        } else {
            if (isFromFinish) trainingListener.trainingOver()
            requireActivity().onBackPressed()
        }
    }

    /**
     * Replaces the reference without cancelling, so callers must cancel any running timer first,
     * as pause and setNextExercise do.
     */
    private fun setupTimer(time: Int) {
        timer = createCountdownTimer(time)
        timer?.start()
    }

    /**
     * Cancelling stops onTick from reaching for the view after teardown; both players are released
     * here.
     */
    override fun onDestroy() {
        timer?.cancel()
        musicPlayer?.release()
        soundPlayer?.release()
        super.onDestroy()
    }

    /**
     * The overlay gets this fragment as its listener, so its end and toggle buttons call back
     * below.
     */
    private fun showPreviewFragment() {
        if (currentExercise >= exercises.size) return
        addFragmentFadeIn(PreviewFragment.newInstance(exercises[currentExercise], this))
    }

    /**
     * Used for a fresh exercise, so the full duration is timed; resume handles the partial case.
     */
    private fun startExercise() {
        if (currentExercise >= exercises.size) return
        play = true
        setupTimer(exercises[currentExercise].duration)
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            ?.playAnimation()
        requireView().findViewById<ImageView>(R.id.imageViewPlayPause)
            ?.setImageDrawable(getDrawable(R.drawable.pause))
        musicPlayer?.start()
    }

    override fun onPreviewFinished() {
        startExercise()
    }

    /**
     * The preview's buttons share the same stored flags and icons as this screen's buttons.
     */
    override fun toggleMusic() {
        toggleMusicMute()
    }

    override fun toggleSound() {
        toggleSoundMute()
    }
}
