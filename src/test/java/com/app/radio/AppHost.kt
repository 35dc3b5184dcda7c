package com.app.radio

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.radio.activities.HomeActivity
import com.app.radio.manager.PlayerManager
import com.app.radio.sharing.Constant
import com.rennovan.radio.fm.SplashActivity
import musicsite.MusicSite
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/**
 * The host's part of the README's start command: starts the app in Robolectric against the music
 * site's replacement and prints what the home screen shows. The tests start the app through it.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val home = launch()
        println(home.title)
        rows(home).forEach(::println)
    }

    companion object {
        val site by lazy { MusicSite(File("stubs/musicsite/songs.tsv")) }

        /** The launcher SplashActivity, then the HomeActivity that it opens, with its list loaded. */
        fun launch(): HomeActivity {
            Constant.MUSIC_SITE = site.address
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 100) }
            // Each run is a new process: nothing has played yet.
            PlayerManager.song = null
            PlayerManager.started = false
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val intent = shadowOf(splash).nextStartedActivity
            val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            waitFor { list(home).adapter != null }
            return home
        }

        fun waitFor(condition: () -> Boolean) {
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        fun list(home: HomeActivity): RecyclerView = home.findViewById(R.id.musicRecyclerView)

        /** The song rows on screen, as "artist - title". */
        fun rows(home: HomeActivity) = (0 until list(home).childCount).map { list(home).getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.artist) != null }
            .map { "${it.findViewById<TextView>(R.id.artist).text} - ${it.findViewById<TextView>(R.id.songTitle).text}" }
    }
}
