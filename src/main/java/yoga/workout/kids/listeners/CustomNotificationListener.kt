/*
 * Single-method callback, telling implementers that the custom notification has changed.
 */
package yoga.workout.kids.listeners

interface CustomNotificationListener {
    fun customNotificationChanged()
}
