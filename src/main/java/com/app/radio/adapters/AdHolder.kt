package com.app.radio.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.radio.sharing.Constant
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** An ad row: a banner in its own ViewGroup. */
class AdHolder(private val view: ViewGroup, private val context: Context) : RecyclerView.ViewHolder(view) {

    fun load() {
        if (view.childCount > 0) return
        val adView = AdView(context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = Constant.BANNER
        view.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
