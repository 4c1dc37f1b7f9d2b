/*
 * Wraps a Play Billing client that buys items, acknowledges completed purchases and turns the
 * owned purchases into one stored ad-free flag. Purchase results arrive through the listener set
 * up in init and go to handlePurchase, and each newly acknowledged purchase triggers
 * checkPurchases. checkPurchases opens the connection, queries subscriptions and one-time
 * products, and writes is_ad_free to shared preferences for other code to read.
 */
package yoga.workout.kids.utils

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.acknowledgePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yoga.workout.kids.helpers.SharedPreferenceHelper

class BillingManager(private val context: Activity) {

    private var sharedPreferenceHelper: SharedPreferenceHelper
    var billingClient: BillingClient
        private set

    init {
        sharedPreferenceHelper = SharedPreferenceHelper(context)
        // Canceled or failed results and a null list are ignored; every purchase in a successful
        // update is handled in turn.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }

        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
    }

    private fun handlePurchase(purchase: Purchase) {
        // Pending purchases, allowed by enablePendingPurchases, are skipped here and stay
        // unacknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.IO) {
                        // The acknowledgePurchase extension suspends until the request finishes,
                        // so the flag is recomputed after acknowledgement.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                        checkPurchases()
                    }
                }

            }
        }
    }


    fun checkPurchases() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other response code nothing is written, so the stored flag keeps its
                // previous value.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here
                    val subsResult =
                        billingClient.queryPurchases(BillingClient.SkuType.SUBS)

                    val isSubscritionActive = hasPurchasedItem(subsResult?.purchasesList)

                    val inAppPurchaseResult =
                        billingClient.queryPurchases(BillingClient.SkuType.INAPP)

                    // An active subscription or any owned one-time product is each enough to make
                    // the app ad-free.
                    val isProVersion =
                        hasPurchasedItem(inAppPurchaseResult?.purchasesList) || isSubscritionActive

                    sharedPreferenceHelper.setBoolean(
                        "is_ad_free", isProVersion
                    )

                    println("Is ad free: $isProVersion")
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnect right away and check the purchases again
                checkPurchases()
            }
        })
    }

    /**
     * A null list, an empty list or one holding only pending purchases all give false.
     */
    private fun hasPurchasedItem(purchases: List<Purchase>?): Boolean {
        return purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } ?: false
    }

    /**
     * The purchase result comes back through the listener built in init, not as a return value;
     * launchBillingFlow needs a connected client, and only checkPurchases opens the connection
     * here.
     */
    fun buyItem(skuDetails: SkuDetails) {
        //create the params
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // launch the purchase flow
        billingClient.launchBillingFlow(context, billingFlowParams)
    }
}
