// Stand-in for the OneSignal push SDK (the served one needs the pre-AndroidX libraries): init()
// only logs its settings; no push service is reached.
package com.onesignal

import android.content.Context
import android.util.Log

object OneSignal {
    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @JvmStatic
    fun startInit(context: Context) = Builder()

    class Builder {
        private var inFocusDisplay = OSInFocusDisplayOption.InAppAlert
        private var unsubscribe = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = apply { inFocusDisplay = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = apply { unsubscribe = set }

        fun init() {
            Log.i("OneSignal", "initialised: $inFocusDisplay, unsubscribe $unsubscribe")
        }
    }
}
