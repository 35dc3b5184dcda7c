// Stand-in for the AppCoins billing SDK (not served): it keeps the context; no wallet, nothing is paid.
package com.appcoins.sdk.billing.helpers

import android.content.Context
import android.util.Log

object WalletUtils {
    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context
        Log.i("AppCoins", "wallet context set")
    }
}
