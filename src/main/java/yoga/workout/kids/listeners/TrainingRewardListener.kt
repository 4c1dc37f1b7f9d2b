/*
 * Callbacks MainFragment gets from TrainingRewardDialog: premium choice or reward video.
 */
package yoga.workout.kids.listeners

interface TrainingRewardListener {
    fun onPremium()
    fun onPlayRewardVideo()
}
