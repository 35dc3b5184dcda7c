// Stand-in for Google Mobile Ads (not served in this form): no ad is fetched or drawn. A load
// completes later on the main looper (it fails without an ad unit id); a shown ad closes later on
// the main looper. Loads and shows are logged under the tag "Ads".
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

open class AdError

class LoadAdError : AdError()

abstract class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    open fun onAdLoaded() {}
}

class AdRequest private constructor() {
    class Builder {
        /**
         * Both arguments are ignored and the request carries no extras, unlike the real builder,
         * which attaches the bundle for that adapter class.
         */
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = this
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adRequest: AdRequest) {
        Log.i("Ads", "interstitial load")
        Handler(Looper.getMainLooper()).post {
            // Without an ad unit id the load is reported as failed, whereas the real
            // InterstitialAd throws IllegalStateException from loadAd.
            isLoaded = !adUnitId.isNullOrEmpty()
            if (isLoaded) adListener?.onAdLoaded() else adListener?.onAdFailedToLoad(LoadAdError())
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        Log.i("Ads", "interstitial shown")
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}

class AdSize private constructor() {
    companion object {
        @JvmField val BANNER = AdSize()
    }
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(adRequest: AdRequest) {}
}
