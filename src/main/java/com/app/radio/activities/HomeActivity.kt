package com.app.radio.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.radio.R
import com.app.radio.fragments.MusicFragment
import com.app.radio.services.NotificationService
import com.app.radio.sharing.Constant
import com.app.radio.sync.DB

class HomeActivity : AppCompatActivity() {
    var notificationService: NotificationService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // MusicFragment reads both in its onCreate, which may run inside super.onCreate.
        DB.sharedInstance().init(this)
        notificationService = NotificationService(this)
        super.onCreate(savedInstanceState)
        title = Constant.RADIO_TITLE
        setContentView(R.layout.activity_home)
    }

    /** Closes the player panel, so that the list takes taps again. */
    fun closePlayer() {
        supportFragmentManager.findFragmentById(R.id.playerContainer)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        (supportFragmentManager.findFragmentById(R.id.musicFragment) as MusicFragment).updateMusic()
    }
}
