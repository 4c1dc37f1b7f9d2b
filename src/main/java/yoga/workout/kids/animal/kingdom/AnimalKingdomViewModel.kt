/*
 * Parses the bundled animal list once, when the ViewModel is created, and exposes it as a
 * read-only list.
 */
package yoga.workout.kids.animal.kingdom

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import java.io.InputStreamReader
import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.model.AnimalKingdom

class AnimalKingdomViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The list is filled eagerly during construction, on the thread that creates the ViewModel. A
     * missing asset or malformed JSON throws here.
     */
    internal val animalKingdoms: List<AnimalKingdom> = getAnimalKingdom(application)

    // Reads the bundled animal list from the app's assets
    private fun getAnimalKingdom(context: Context): List<AnimalKingdom> {
        val jsonStream = context.assets.open("animal_kingdom.json")
        val inputStreamReader = InputStreamReader(jsonStream)
        // use closes the reader, and with it the asset stream, even if parsing throws.
        return inputStreamReader.use { Gson().fromJson(it, Array<AnimalKingdom>::class.java).toList() }
    }

}
