/*
 * Loads the FAQ list once, when the ViewModel is constructed, by parsing the asset faqs.json with
 * Gson as an array of Faq objects.
 */
package yoga.workout.kids.faq

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import java.io.InputStreamReader
import yoga.workout.kids.base.BaseViewModel
import yoga.workout.kids.model.Faq

class FaqViewModel(application: Application) : BaseViewModel(application) {

    private fun getFaqs(context: Context): List<Faq> {
        // AssetManager.open throws IOException if the asset is missing, and that makes creating
        // the ViewModel fail.
        val inputStream = context.assets.open("faqs.json")
        val inputStreamReader = InputStreamReader(inputStream)
        val faqs = inputStreamReader.use { Gson().fromJson(it, Array<Faq>::class.java) }
        return faqs.toList()
    }

    internal val faqs: List<Faq> = getFaqs(application)

}
