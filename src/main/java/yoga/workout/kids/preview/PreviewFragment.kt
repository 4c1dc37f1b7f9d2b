/*
 * Shows an exercise's Lottie animation for a countdown whose length in seconds comes from the
 * shared preferences, and then hands control back to a PreviewListener. initComponents reads the
 * mute flags and the duration, draws the icons and starts the timer. Each timer tick moves the
 * progress bar and, four seconds before the end, starts the training sound. When the timer
 * finishes, or Skip is tapped, previewFinished pops this fragment and tells the listener. The
 * music and sound buttons tell the listener to toggle and keep local flags so that the icons
 * match.
 */
package yoga.workout.kids.preview

import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView

import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.extensions.getDrawable
import yoga.workout.kids.extensions.getRawResourceByString
import yoga.workout.kids.helpers.Constants
import yoga.workout.kids.listeners.PreviewListener
import yoga.workout.kids.model.Exercise

class PreviewFragment() : BaseFragment(R.layout.fragment_preview) {

    // The system rebuilds a fragment through the empty constructor; the exercise is kept in the
    // arguments and the listener as the target fragment, both saved and restored with it.
    constructor(exercise: Exercise, previewListener: PreviewListener) : this() {
        val b = Bundle()
        b.putSerializable("exercise", exercise)
        arguments = b
        setTargetFragment(previewListener as Fragment, 0)
    }

    /**
     * Both getters read from the arguments and the target fragment on each access, so they also
     * work after the secondary constructor has set them.
     */
    private val exercise get() = requireArguments().getSerializable("exercise") as Exercise
    private val previewListener get() = targetFragment as PreviewListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A rebuilt training starts over and shows its own preview, so a rebuilt preview leaves.
        if (savedInstanceState != null) parentFragmentManager.popBackStack()
    }

    override fun setViewModelCallbacks() {

    }

    private var soundPlayer: MediaPlayer? = null
    private var timer: CountDownTimer? = null
    /**
     * Only a default until initComponents replaces it with the stored rest time.
     */
    private var previewDuration: Int = Constants.DefaultRestTime // seconds
    private var secondsElapsed: Int = 0 // seconds
    private var isSoundMuted: Boolean = false
    private var isMusicMuted: Boolean = false

    companion object {
        fun newInstance(
            exercise: Exercise,
            previewListener: PreviewListener
        ): Fragment {
            return PreviewFragment(exercise, previewListener)
        }
    }

    override fun initComponents() {
        // The preferences are read before setSound and setMusic so that the icons start in the
        // stored mute state.
        previewDuration = getSharedPreference().getInt("restTimeBetweenExercises", Constants.DefaultRestTime) // seconds
        isSoundMuted = getSharedPreference().getBoolean("isSoundMute")
        isMusicMuted = getSharedPreference().getBoolean("isMusicMute")

        setSound()
        setMusic()
        setupTimer()

        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewExercise)
            .setAnimation(getRawResourceByString(exercise.lottie_resource))

    }

    override fun setViewListeners() {
        requireView().findViewById<TextView>(R.id.textViewSkip)?.setOnClickListener {
            previewFinished()
        }
        requireView().findViewById<ImageView>(R.id.imageViewMusic)?.setOnClickListener {
            previewListener.toggleMusic()
            // The listener owns the music itself; this flag only decides which icon setMusic
            // shows.
            isMusicMuted = !isMusicMuted
            setMusic()
        }
        requireView().findViewById<ImageView>(R.id.imageViewSound)?.setOnClickListener {
            previewListener.toggleSound()
            isSoundMuted = !isSoundMuted
            setSound()
        }
    }

    /**
     * Before setupSound runs, soundPlayer is null, so only the icon changes. Afterwards the new
     * player gets volume 0 or 1 to match the flag.
     */
    private fun setSound() {
        if (isSoundMuted) {
            soundPlayer?.setVolume(0f, 0f)
            requireView().findViewById<ImageView>(R.id.imageViewSound)
                ?.setImageDrawable(getDrawable(R.drawable.sound_mute))
        } else {
            soundPlayer?.setVolume(1f, 1f)
            requireView().findViewById<ImageView>(R.id.imageViewSound)
                ?.setImageDrawable(getDrawable(R.drawable.sound))
        }
    }

    private fun setMusic() {
        if (isMusicMuted) {
            requireView().findViewById<ImageView>(R.id.imageViewMusic)
                ?.setImageDrawable(getDrawable(R.drawable.music_mute))
        } else {
            requireView().findViewById<ImageView>(R.id.imageViewMusic)
                ?.setImageDrawable(getDrawable(R.drawable.music))
        }
    }


    private fun setupSound() {
        //start sound player
        soundPlayer = MediaPlayer.create(context, R.raw.start_training_female)
        // Called after create so that a sound muted earlier starts silent.
        setSound()
        soundPlayer?.start()
    }

    private fun setupTimer() {
        timer = createCountdownTimer()
        timer?.start()
    }

    private fun createCountdownTimer(): CountDownTimer {
        // Counts down for previewDuration seconds with a tick each second.
        return object : CountDownTimer(1000 * previewDuration.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Progress is the elapsed share in percent. For example, with a 10-second
                // duration, the 6th tick gives 6 * 100 / 10 = 60, and because 10 - 6 == 4, it also
                // starts the sound.
                secondsElapsed++
                requireView().findViewById<ProgressBar>(R.id.progressBarCountdown)?.progress =
                    secondsElapsed * 100 / previewDuration

                //start training sound four seconds before the preview ends
                if (previewDuration - secondsElapsed == 4) {
                    setupSound()
                }

            }

            override fun onFinish() {
                previewFinished()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //state is deliberately not saved
    }

    override fun onDestroy() {
        // Stops any further ticks and frees the media player when the fragment goes away.
        timer?.cancel()
        soundPlayer?.release()
        super.onDestroy()
    }

    private fun previewFinished() {
        // Popping the back stack after the state is saved throws IllegalStateException, so in that
        // case the pop is skipped. The listener is still notified either way.
        if (!mainActivity.supportFragmentManager.isStateSaved)
            mainActivity.supportFragmentManager.popBackStack()
        previewListener.onPreviewFinished()
    }
}
