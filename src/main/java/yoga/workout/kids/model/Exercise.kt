package yoga.workout.kids.model

/**
 * equals, hashCode and copy cover all three fields, including duration.
 */
data class Exercise(val exerciseId: Int, val lottie_resource: String, val duration: Int)
