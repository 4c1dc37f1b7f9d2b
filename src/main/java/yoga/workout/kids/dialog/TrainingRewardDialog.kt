/*
 * Offers the user a choice between premium and a reward video: the premium button calls onPremium
 * and the play-ad area calls onPlayRewardVideo, and each then closes the dialog.
 */
package yoga.workout.kids.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import yoga.workout.kids.R
import yoga.workout.kids.listeners.TrainingRewardListener

/**
 * TrainingRewardDialog lets the user choose to get premium or watch a reward ad
 */
class TrainingRewardDialog(
    context: Context,
    private val trainingRewardListener: TrainingRewardListener
) :
    Dialog(context) {


    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_training_reward)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Because it is cancelable, back press or outside touch closes it without calling either
        // listener method.
        this.setCancelable(true)

        findViewById<Button>(R.id.buttonGetPremium).setOnClickListener {
            trainingRewardListener.onPremium()
            cancel()
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutPlayAd).setOnClickListener {
            trainingRewardListener.onPlayRewardVideo()
            cancel()
        }
    }
}
