// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no served version has the members
// that the app calls, and an ad service is not rebuilt. It shows no ads: a load completes with its
// ad loaded, and showing an ad closes it again. Callbacks arrive on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

internal val mainThread get() = Handler(Looper.getMainLooper())

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        mainThread.post(listener)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val message: String)

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adRequest: AdRequest) {
        mainThread.post { isLoaded = true }
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            mainThread.post { adListener?.onAdClosed() }
        }
    }
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}
