/*
 * Entry screen that writes the ad unit IDs, page link, country and title into the shared Constant
 * fields, then opens HomeActivity and closes itself with a slide animation.
 */
package com.rennovan.radio.fm

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.radio.activities.HomeActivity
import com.app.radio.sharing.Constant
import com.app.radio.utils.Utils

class SplashActivity : AppCompatActivity() {

    /**
     * Called before HomeActivity is started, so these values are already in Constant when it
     * launches.
     */
    private fun setConstants() {
        Constant.INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        Constant.REWARDED = "YOUR_REWARDED_AD_UNIT_ID"
        Constant.BANNER = "YOUR_BANNER_AD_UNIT_ID"
        Constant.NATIVE = "YOUR_NATIVE_AD_UNIT_ID"
        Constant.FACEBOOK_PAGE =
            "https://www.facebook.com/example-page/"
        Constant.COUNTRY = "Brazil"
        Constant.RADIO_TITLE = "Brazilian Radio"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setConstants()
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes this screen off the back stack, so Back from HomeActivity does not
        // return here.
        finish()
        overridePendingTransition(R.anim.slide_top_start_fragment, R.anim.slide_top_end)
    }

    override fun onResume() {
        super.onResume()
        Utils.hideKeyboard(this)
    }

}
