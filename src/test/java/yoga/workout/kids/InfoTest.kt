/*
 * Tests the info screen and what lies behind it. Its buttons lead to the notifications, settings
 * and FAQ screens and back by the toolbar. Rating, sharing and the privacy policy start outside
 * intents. A multiplication check guards the store. The test also covers the store's prices and
 * buy flow, the start-up purchase check, and settings that the preview's countdown later uses. The
 * helpers read the two factors from the verification dialog's equation, so solve answers their
 * product while answer can submit any chosen text.
 */
package yoga.workout.kids

import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import java.io.InputStreamReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import yoga.workout.kids.adapter.FaqAdapter
import yoga.workout.kids.dialog.VerificationDialog
import yoga.workout.kids.faq.FaqFragment
import yoga.workout.kids.info.InfoFragment
import yoga.workout.kids.model.Faq
import yoga.workout.kids.notification.NotificationFragment
import yoga.workout.kids.preview.PreviewFragment
import yoga.workout.kids.settings.SettingsFragment
import yoga.workout.kids.store.StoreFragment
import yoga.workout.kids.training.TrainingFragment

class InfoTest : AppTest() {
    /**
     * Both rating and sharing must carry this page; the share check also pins
     * InfoViewModel.shareApp's text.
     */
    private val storePage = "https://play.google.com/store/apps/details?id=yoga.workout.kids.fitness"

    /**
     * commitNow runs the transaction at once, so the fragment's view exists before find reads it.
     */
    private fun open(screen: Fragment) =
        activity.supportFragmentManager.beginTransaction().add(R.id.container, screen).commitNow()

    /**
     * Every run of digits in the equation, in order; an equation showing 7 and 8 gives [7, 8].
     */
    private fun numbers(dialog: Dialog) = Regex("\\d+")
        .findAll(dialog.findViewById<TextView>(R.id.textViewEquation).text).map { it.value.toInt() }.toList()

    /**
     * click idles the main looper, so the dialog has reacted to the submit before the caller
     * checks it.
     */
    private fun answer(dialog: Dialog, result: String) {
        dialog.findViewById<EditText>(R.id.editTextResult).setText(result)
        click(dialog.findViewById(R.id.buttonSubmit))
    }

    /**
     * Takes the first two numbers and answers their product, e.g. 7 and 8 give "56".
     */
    private fun solve(dialog: Dialog) = answer(dialog, numbers(dialog).let { (a, b) -> "${a * b}" })

    @Test
    fun infoOpensItsScreensLinksAndTheStoreBehindTheVerification() {
        start()
        click(R.id.imageViewInfo)
        assertTrue(top() is InfoFragment)
        for ((button, screen) in listOf(R.id.buttonNotifications to NotificationFragment::class,
                R.id.buttonSettings to SettingsFragment::class, R.id.buttonFaq to FaqFragment::class)) {
            click(button)
            assertTrue(screen.isInstance(top()))
            click(R.id.imageViewToolbarLeft)
            assertTrue(top() is InfoFragment)
        }

        click(R.id.buttonRateUs)
        // nextStartedActivity pops the latest started intent, so each check sees only the start
        // caused by the click just before it.
        assertEquals(storePage, shadowOf(app).nextStartedActivity.dataString)
        click(R.id.buttonShare)
        // Sharing is wrapped by createChooser, so the text sits in the inner intent under
        // EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(storePage, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        click(R.id.buttonPrivacyPolicy)
        assertEquals("https://privacy-policy.example/", shadowOf(app).nextStartedActivity.dataString)

        click(R.id.buttonStore)
        // The store stays closed until the verification is solved.
        assertTrue(top() is InfoFragment)
        solve(dialog())
        assertTrue(top() is StoreFragment)
    }

    @Test
    fun verificationAsksAgainUntilTheProductIsRight() {
        start()
        var passed = false
        // The dialog is built directly; its callback records whether the check was passed.
        val dialog = VerificationDialog(activity) { passed = true }
        // An empty answer comes first and must not pass or break the dialog.
        answer(dialog, "")
        val (a, b) = numbers(dialog)
        // One above the product is wrong: the dialog must stay open, clear the field and still
        // show two numbers.
        answer(dialog, "${a * b + 1}")
        assertTrue(dialog.isShowing && !passed)
        assertEquals("", dialog.findViewById<EditText>(R.id.editTextResult).text.toString())
        assertEquals(2, numbers(dialog).size)
        // solve reads the equation again, so it answers whatever numbers are shown now.
        solve(dialog)
        assertTrue(!dialog.isShowing && passed)
    }

    @Test
    fun storeShowsTheStoresPricesAndLaunchesTheBuy() {
        // Two subscriptions and one in-app product are seeded; the long is the price in micros, so
        // 1_990_000 is 1.99.
        BillingClient.skuDetails += listOf(
            SkuDetails("silver_subscription", BillingClient.SkuType.SUBS, "€1.99", 1_990_000, "EUR"),
            SkuDetails("gold_subscription", BillingClient.SkuType.SUBS, "€4.99", 4_990_000, "EUR"),
            SkuDetails("platinum_product", BillingClient.SkuType.INAPP, "€19.99", 19_990_000, "EUR"))
        start()
        open(StoreFragment())
        // Prices are filled in after background work, so the test polls until platinum and gold
        // are shown.
        waitFor { find<TextView>(R.id.textViewPlatinumPrice).text.takeIf { it.isNotEmpty() } }
        waitFor { find<TextView>(R.id.textViewGoldPrice).text.takeIf { it.isNotEmpty() } }
        assertEquals("€1.99", find<TextView>(R.id.textViewSilverPrice).text)
        assertEquals("€4.99", find<TextView>(R.id.textViewGoldPrice).text)
        // The full gold price is shown with the currency code, not with the symbol the other
        // prices keep.
        assertEquals("EUR 6.49", find<TextView>(R.id.textViewGoldPriceFull).text)
        assertEquals("€19.99", find<TextView>(R.id.textViewPlatinumPrice).text)

        click(R.id.buttonBuyGold)
        // Exactly one buy flow is launched, for gold, and ad-free stays false because no purchase
        // completes here.
        assertEquals("gold_subscription", BillingClient.launchedFlows.single().skuDetails!!.sku)
        assertFalse(prefs.getBoolean("is_ad_free"))
    }

    @Test
    fun theStartUpCheckStoresWhetherAnythingIsBought() {
        // A stale ad-free flag must be reset to false by the start-up check when nothing is
        // bought.
        prefs.setBoolean("is_ad_free", true)
        start()
        assertFalse(prefs.getBoolean("is_ad_free"))
        // One purchased in-app item makes the next start store ad-free as true.
        BillingClient.purchases += Purchase(BillingClient.SkuType.INAPP, "token", Purchase.PurchaseState.PURCHASED)
        start()
        assertTrue(prefs.getBoolean("is_ad_free"))
    }

    @Test
    fun settingsStoreTheMuteFlagsAndTheRestTimeThatThePreviewCountsDown() {
        start()
        click(R.id.imageViewInfo)
        click(R.id.buttonSettings)
        // Each switch click flips its mute flag, and a second click on sound turns it back off.
        click(R.id.switchMusic)
        assertTrue(prefs.getBoolean("isMusicMute"))
        click(R.id.switchSound)
        assertTrue(prefs.getBoolean("isSoundMute"))
        click(R.id.switchSound)
        assertFalse(prefs.getBoolean("isSoundMute"))

        // Rest time starts at the default of 10 seconds; picking the 15 chip and submitting saves
        // 15 and relabels.
        assertEquals("10 seconds", find<TextView>(R.id.restTimeTextView).text)
        click(R.id.layoutRestTime)
        click(dialog().findViewById(R.id.restTime15ChipView))
        click(dialog().findViewById(R.id.buttonSubmit))
        assertEquals(15, prefs.getInt("restTimeBetweenExercises"))
        assertEquals("15 seconds", find<TextView>(R.id.restTimeTextView).text)

        // Two backs leave settings and info for the main screen, whose start button opens the
        // preview.
        click(R.id.imageViewToolbarLeft)
        click(R.id.imageViewToolbarLeft)
        click(R.id.imageViewStart)
        // The music mute saved above must show on the training screen's music icon.
        assertEquals(R.drawable.music_mute, shadowOf(find<ImageView>(R.id.imageViewMusic).drawable).createdFromResId)
        // With 15 s of rest the preview is still on top after 14 s and gives way at 15 s, so the
        // countdown uses the saved value, not 10.
        idle(14_000)
        assertTrue(top() is PreviewFragment)
        idle(1000)
        assertTrue(top() is TrainingFragment)
    }

    @Test
    fun faqListsEveryQuestionAndAnswer() {
        start()
        open(FaqFragment())
        // The expected entries come from the faqs.json asset; the adapter must list as many, in
        // the same order.
        val faqs = Gson().fromJson(InputStreamReader(app.assets.open("faqs.json")), Array<Faq>::class.java)
        val list = find<RecyclerView>(R.id.recyclerViewFaq)
        val adapter = list.adapter as FaqAdapter
        assertEquals(faqs.size, adapter.itemCount)
        faqs.forEachIndexed { position, faq ->
            val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
            assertEquals(faq.question, row.textViewQuestion.text)
            assertEquals(faq.answer, row.textViewAnswer.text)
        }
    }
}
