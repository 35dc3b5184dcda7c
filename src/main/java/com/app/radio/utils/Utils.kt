package com.app.radio.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.preference.PreferenceManager

object Utils {
    /** An ad row follows every AD_STEP songs. */
    const val AD_STEP = 5

    /** No ad is shown again within this time after the last one. */
    const val AD_INTERVAL_MS = 3 * 60 * 1000L

    private const val AD_TIME = "interstitialTime"

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun convertDpToPixel(context: Context?, dp: Int) = (dp * context!!.resources.displayMetrics.density).toInt()

    fun saveInterstitialTime(context: Context?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong(AD_TIME, System.currentTimeMillis()).apply()
    }

    fun isNeedToShowAd(activity: Activity?): Boolean {
        val last = PreferenceManager.getDefaultSharedPreferences(activity).getLong(AD_TIME, 0)
        return System.currentTimeMillis() - last >= AD_INTERVAL_MS
    }

    /** How many ad rows a list of size songs gets. */
    fun getAdditionalCount(size: Int) = size / AD_STEP

    fun isAdPosition(position: Int, size: Int) =
        (position + 1) % (AD_STEP + 1) == 0 && position / (AD_STEP + 1) < getAdditionalCount(size)

    /** The song index of a song row at an adapter position that counts ad rows. */
    fun getRealPosition(position: Int, size: Int) = position - position / (AD_STEP + 1)
}
