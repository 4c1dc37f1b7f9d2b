/*
 * Loads the exercise list from a bundled JSON asset when the view model is built and keeps a flag
 * list sized to match it. addTraining bumps a stored counter at once, then on a background thread
 * writes at most one training session per date value.
 */
package yoga.workout.kids.training

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.database.KidsFitnessDatabase
import yoga.workout.kids.database.model.TrainingSession
import yoga.workout.kids.model.Exercise

class TrainingViewModel(application: Application) : BaseViewModel(application) {
    internal val exercises = getExercises(application)
    internal val barsForWorkouts = ArrayList<Boolean>()

    init {
        barsForWorkouts.add(true)
        // One more entry for every exercise index other than 1
        for (i in exercises.indices - 1) {
            barsForWorkouts.add(false)
        }
    }

    /**
     * Runs during construction on the calling thread; use closes the reader and its asset stream
     * even if parsing throws.
     */
    private fun getExercises(context: Context): List<Exercise> {
        val inputStream = context.assets.open("exercises.json")
        val reader = InputStreamReader(inputStream)
        return reader.use { Gson().fromJson(it, Array<Exercise>::class.java).toList() }
    }

    internal fun addTraining() {
        sharedPreference.setInt("training_counter", sharedPreference.getInt("training_counter") + 1)
        GlobalScope.launch(Dispatchers.IO) {
            val date = getCurrentDate()
            if (KidsFitnessDatabase.getInstance(getApplication<Application>()).trainingSessionDao().getByDate(date) == null) {
                KidsFitnessDatabase.getInstance(getApplication<Application>()).trainingSessionDao().insert(TrainingSession(null, date))
            }
        }
    }
}
