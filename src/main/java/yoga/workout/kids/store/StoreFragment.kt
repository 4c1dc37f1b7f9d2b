/*
 * Shows the pro store. It asks Play Billing for the details of two subscriptions and one in-app
 * product, keeps each returned SkuDetails in its field and writes its price into the matching
 * label. The buy buttons pass those fields to the activity's billingManager, so a tap does nothing
 * until the query for that item has returned. The fields are written by the billing callback and
 * read by the click listeners.
 */
package yoga.workout.kids.store

import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import yoga.workout.kids.R
import yoga.workout.kids.base.BaseFragment
import yoga.workout.kids.extensions.getDrawable

class StoreFragment : BaseFragment(R.layout.fragment_store) {

    /**
     * Each field stays null until querySku's callback sees the matching sku, and while it is null
     * the button's listener ignores the tap.
     */
    private var silverSubscriptionSku: SkuDetails? = null
    private var goldSubscriptionSku: SkuDetails? = null
    private var platinumProductSku: SkuDetails? = null

    override fun initComponents() {

        setToolbar(getString(R.string.fitness_for_kids_pro), getDrawable(R.drawable.back)) {
            requireActivity().onBackPressed()
        }

        querySubscriptions()
        queryProducts()

    }

    override fun setViewListeners() {

        requireView().findViewById<LinearLayout>(R.id.buttonBuySilver).setOnClickListener {
            if (silverSubscriptionSku!=null) {
                getMainActivity().billingManager.buyItem(silverSubscriptionSku!!)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.buttonBuyGold).setOnClickListener {
            if (goldSubscriptionSku!=null) {
                getMainActivity().billingManager.buyItem(goldSubscriptionSku!!)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.buttonBuyPlatinum).setOnClickListener {
            if (platinumProductSku!=null) {
                getMainActivity().billingManager.buyItem(platinumProductSku!!)
            }
        }

    }

    override fun setViewModelCallbacks() {
        //Not required because we don't use observer pattern here.
    }

    /**
     * Subscriptions and the one-time product go in separate queries because a SkuDetailsParams
     * carries a single sku type, SUBS here and INAPP in queryProducts.
     */
    private fun querySubscriptions() {
        val skuList = ArrayList<String>()
        skuList.add(SILVER_SUBSCRIPTION)
        skuList.add(GOLD_SUBSCRIPTION)

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)

        querySku(params)
    }

    private fun queryProducts() {
        val skuList = ArrayList<String>()
        skuList.add(PLATINUM_PRODUCT)

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)

        querySku(params)
    }

    private fun querySku(params: SkuDetailsParams.Builder) {
        // The query runs from a coroutine in GlobalScope on the IO dispatcher, which is not tied
        // to the fragment's lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            getMainActivity().billingManager.billingClient.querySkuDetailsAsync(
                params.build()
            ) { _, skuDetailsList ->

                if (skuDetailsList != null) {
                    // The billing result is ignored. A null list leaves every field and label as
                    // it was, and skus not named in the companion object fall through the when
                    // untouched.
                    for (skuDetails in skuDetailsList) {

                        when (skuDetails.sku) {
                            GOLD_SUBSCRIPTION -> {
                                goldSubscriptionSku = skuDetails
                                // The "full" price is 1.3 times the real one with the currency
                                // code, e.g. 4,990,000 micros gives 4.99 × 1.3 = 6.49.
                                val discountedPrice = skuDetails.priceAmountMicros / 1000000.0
                                // price is the store's already formatted string, currency symbol
                                // included.
                                requireView().findViewById<TextView>(R.id.textViewGoldPrice).text =
                                    skuDetails.price
                                // String.format uses the default locale, so the decimal separator
                                // follows the device, while the currency code is prefixed as plain
                                // text.
                                requireView().findViewById<TextView>(R.id.textViewGoldPriceFull).text =
                                    "${skuDetails.priceCurrencyCode} ${"%.2f".format(discountedPrice * 1.3)}"
                            }
                            SILVER_SUBSCRIPTION -> {
                                silverSubscriptionSku = skuDetails
                                requireView().findViewById<TextView>(R.id.textViewSilverPrice).text =
                                    skuDetails.price
                            }
                            PLATINUM_PRODUCT -> {
                                platinumProductSku = skuDetails
                                requireView().findViewById<TextView>(R.id.textViewPlatinumPrice).text =
                                    skuDetails.price
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * These ids are sent in the queries and matched against skuDetails.sku in querySku, so they
     * must equal the product ids the billing backend returns.
     */
    companion object {
        const val SILVER_SUBSCRIPTION = "silver_subscription"
        const val GOLD_SUBSCRIPTION = "gold_subscription"
        const val PLATINUM_PRODUCT = "platinum_product"
    }

}
