// Stand-in for Google Play Billing 3 with billing-ktx (com.android.billingclient.api), which are
// not served; a billing service is not rebuilt. It reaches no store: it connects with OK and
// answers unpaid. Only a test adds what the store offers (BillingClient.skuDetails) or what the
// user bought (BillingClient.purchases); launchBillingFlow only records the flow and completes no
// purchase. Callbacks arrive on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class SkuDetails(
    val sku: String,
    val type: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)

class Purchase(val type: String, val purchaseToken: String, val purchaseState: Int) {
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class PurchasesResult(val purchasesList: List<Purchase>?)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

class SkuDetailsParams(val skusList: List<String>, val type: String) {
    class Builder {
        private var skusList = listOf<String>()
        private var type = ""
        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skusList, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor() {
    object BillingResponseCode {
        const val OK = 0
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder {
        /**
         * The listener is dropped, so onPurchasesUpdated is never called, whereas Play Billing
         * keeps it and reports each purchase flow's outcome through it.
         */
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun enablePendingPurchases() = this
        /**
         * Builds without checks, whereas the library's build() throws when no listener was set or
         * pending purchases were not enabled.
         */
        fun build() = BillingClient()
    }

    fun startConnection(listener: BillingClientStateListener) {
        mainThread.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun queryPurchases(skuType: String) = PurchasesResult(purchases.filter { it.type == skuType })

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = skuDetails.filter { it.type == params.type && it.sku in params.skusList }
        mainThread.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        launchedFlows += params
        return BillingResult(BillingResponseCode.OK)
    }

    companion object {
        private val mainThread get() = Handler(Looper.getMainLooper())
        val skuDetails = mutableListOf<SkuDetails>()
        val purchases = mutableListOf<Purchase>()
        val launchedFlows = mutableListOf<BillingFlowParams>()

        fun newBuilder(context: Context) = Builder()
    }
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    // Marks every stored purchase with this token acknowledged and answers OK even if none
    // matches, whereas the library returns the store's result for the token.
    BillingClient.purchases.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
    return BillingResult(BillingClient.BillingResponseCode.OK)
}
