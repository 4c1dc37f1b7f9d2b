/*
 * Single callback; MainFragment passes itself to TrainingFragment to receive it.
 */
package yoga.workout.kids.listeners

interface TrainingListener {
    fun trainingOver()
}
