/*
 * Sets up process-wide services at start-up in a fixed order: wallet context, migrator setup, the
 * framework's onCreate, then push notifications.
 */
package com.rennovan.radio.fm

import androidx.multidex.MultiDexApplication

import com.appcoins.migrator.InitialSetup
import com.appcoins.sdk.billing.helpers.WalletUtils
import com.onesignal.OneSignal

class Application : MultiDexApplication() {

    fun launchPOA() {
        InitialSetup.startPOA(this, applicationContext)
    }

    override fun onCreate() {
        // Runs first, so the wallet helper already has a context when startPOA runs.
        setApplicationContextSDK()
        launchPOA()
        super.onCreate()

        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

    fun setApplicationContextSDK() {
        WalletUtils.setContext(applicationContext)
    }
}
