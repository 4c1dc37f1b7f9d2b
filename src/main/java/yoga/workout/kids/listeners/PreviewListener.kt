/*
 * Callbacks a preview uses to toggle sound or music and report its end.
 */
package yoga.workout.kids.listeners

interface PreviewListener {
    fun toggleSound()
    fun toggleMusic()
    fun onPreviewFinished()
}
