// Stand-in for Google Mobile Ads' rewarded ads: no ad is fetched or drawn. A load completes later
// on the main looper (it fails without an ad unit id); a shown ad closes later on the main looper.
// Loads and shows are logged under the tag "Ads".
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest

class RewardItem

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
}

abstract class RewardedAdCallback {
    open fun onRewardedAdClosed() {}
    open fun onUserEarnedReward(rewardItem: RewardItem) {}
    open fun onRewardedAdFailedToShow(adError: AdError) {}
}

class ServerSideVerificationOptions private constructor() {
    class Builder {
        fun setUserId(userId: String) = this
        fun build() = ServerSideVerificationOptions()
    }
}

class RewardedAd(context: Context, private val adUnitId: String) {
    private var loaded = false

    fun setServerSideVerificationOptions(options: ServerSideVerificationOptions) {}

    fun loadAd(adRequest: AdRequest, callback: RewardedAdLoadCallback) {
        Log.i("Ads", "rewarded load")
        Handler(Looper.getMainLooper()).post {
            loaded = adUnitId.isNotEmpty()
            // An empty id gets no callback at all, unlike the real SDK, which reports
            // onRewardedAdFailedToLoad.
            if (loaded) callback.onRewardedAdLoaded()
        }
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        Log.i("Ads", "rewarded shown")
        Handler(Looper.getMainLooper()).post {
            // onUserEarnedReward is never called here, unlike the real SDK, which grants the
            // reward before closing.
            if (loaded) callback.onRewardedAdClosed() else callback.onRewardedAdFailedToShow(AdError())
            loaded = false
        }
    }
}
