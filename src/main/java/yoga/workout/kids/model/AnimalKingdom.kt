/*
 * Gson maps each snake_case JSON key onto these fields through SerializedName;
 * numberOfWorkoutRequire holds a workout count for this entry.
 */
package yoga.workout.kids.model

import com.google.gson.annotations.SerializedName

data class AnimalKingdom(
    @SerializedName("text_title")
    val textTitle: String,

    @SerializedName("animal_image_name")
    val animalImageName: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("animal_name")
    val animalName: String,

    @SerializedName("animal_kingdom_text")
    val animalKingdomText: String,

    @SerializedName("number_of_workout_require")
    val numberOfWorkoutRequire: Int
)
