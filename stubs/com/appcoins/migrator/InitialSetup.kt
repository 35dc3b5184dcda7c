// Stand-in for the AppCoins migrator (not served): proof of attention is only logged as started.
package com.appcoins.migrator

import android.app.Application
import android.content.Context
import android.util.Log

object InitialSetup {
    @JvmStatic
    fun startPOA(application: Application, context: Context) {
        Log.i("AppCoins", "POA started")
    }
}
