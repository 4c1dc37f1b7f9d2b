/*
 * Being Serializable lets instances go through Java serialization, such as Bundle extras.
 */
package yoga.workout.kids.model

import java.io.Serializable

data class Exercise(val exerciseId: Int, val lottie_resource: String, val duration: Int) : Serializable
