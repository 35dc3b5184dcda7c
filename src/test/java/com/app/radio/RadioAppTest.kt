package com.app.radio

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import com.app.radio.AppHost.Companion.launch
import com.app.radio.AppHost.Companion.list
import com.app.radio.AppHost.Companion.rows
import com.app.radio.AppHost.Companion.waitFor
import com.app.radio.activities.HomeActivity
import com.app.radio.adapters.AdHolder
import com.app.radio.adapters.MusicAdapter
import com.app.radio.enums.ChannelType
import com.app.radio.enums.PlayerStatus
import com.app.radio.fragments.MusicFragment
import com.app.radio.fragments.PlayerFragment
import com.app.radio.manager.PlayerManager
import com.app.radio.models.Song
import com.app.radio.sharing.Constant
import com.app.radio.sync.DB
import com.app.radio.ui.materialsearchview.MaterialSearchView
import com.app.radio.utils.Utils
import com.app.radio.viewmodels.UpdateViewModel
import com.google.android.gms.ads.AdView
import com.rennovan.radio.fm.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RadioAppTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun fragment(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.musicFragment) as MusicFragment
    private fun songs(home: HomeActivity) = (list(home).adapter as MusicAdapter).songs
    private fun titles(home: HomeActivity) = songs(home).map { it.title }
    private fun panel(home: HomeActivity) = home.findViewById<FrameLayout>(R.id.playerContainer)
    private fun adLogs() = ShadowLog.getLogsForTag("Ads").map { it.msg }
    private fun notification(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    /** Lays the list out and taps the song row at a position. */
    private fun tap(home: HomeActivity, position: Int) {
        idle(0)
        list(home).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Starts the app and plays the first song, with no ad due. */
    private fun play(): HomeActivity {
        val home = launch()
        Utils.saveInterstitialTime(home)
        tap(home, 0)
        idle(200)
        return home
    }

    @Test
    fun appStartSetsWalletThenPoaThenPush() {
        val logs = ShadowLog.getLogs().map { it.msg }
        val order = listOf("wallet context set", "POA started", "initialised").map { m -> logs.indexOfFirst { it.startsWith(m) } }
        assertTrue(order.toString(), order[0] >= 0 && order == order.sorted())
    }

    @Test
    fun splashSetsConstantsAndOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Brazil", Constant.COUNTRY)
        assertEquals("Brazilian Radio", Constant.RADIO_TITLE)
        assertEquals("YOUR_BANNER_AD_UNIT_ID", Constant.BANNER)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(R.anim.slide_top_start_fragment, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun homeShowsTitleMusicListAndNoPlayer() {
        val home = launch()
        assertEquals("Brazilian Radio", home.title)
        assertTrue(fragment(home).isResumed)
        assertEquals(0, panel(home).childCount)
    }

    @Test
    fun listShowsTheCountrysSongs() {
        val home = launch()
        assertEquals(listOf("Bebel Gilberto - Brazil", "Ana Silva - Saudade do Brazil"), rows(home).take(2))
        assertEquals(7, songs(home).size)
        assertEquals("Brazil", prefs.getString("lastSearchSong", null))
    }

    @Test
    fun listStartsFromTheLastSavedSearch() {
        prefs.edit().putString("lastSearchSong", "Tango").commit()
        assertEquals(listOf("Luis Mendes - Tango Nights"), rows(launch()))
    }

    @Test
    fun typingSearchesAfterTwoSecondsAndTheSearchKeyAtOnce() {
        val home = launch()
        val field = home.findViewById<MaterialSearchView>(R.id.musicSearch).mSearchEditText
        field.setText("Bossa")
        idle(1900)
        Thread.sleep(200)
        assertEquals(7, songs(home).size)
        idle(100)
        Thread.sleep(300)
        // The shown list changes only on the main thread.
        assertEquals(7, songs(home).size)
        waitFor { titles(home) == listOf("Bossa Nova") }
        field.setText("Copa")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { titles(home) == listOf("Copacabana") }
        val music = fragment(home)
        home.supportFragmentManager.beginTransaction().remove(music).commitNow()
        music.retrieveSongs(ArrayList(), "Bossa")
    }

    @Test
    fun clearControlEmptiesTheFieldAndEmptyTextRunsNoSearch() {
        val home = launch()
        val search = home.findViewById<MaterialSearchView>(R.id.musicSearch)
        search.mSearchEditText.setText("Samba")
        search.getChildAt(1).performClick()
        assertEquals("", search.mSearchEditText.text.toString())
        idle(2000)
        Thread.sleep(300)
        idle(0)
        assertEquals(7, songs(home).size)
    }

    @Test
    fun adRowFollowsFiveSongsUntilAdsAreRemoved() {
        val home = launch()
        val adapter = list(home).adapter as MusicAdapter
        assertEquals(8, adapter.itemCount)
        list(home).scrollToPosition(5)
        idle(0)
        val ad = list(home).findViewHolderForAdapterPosition(5) as AdHolder
        assertTrue((ad.itemView as FrameLayout).getChildAt(0) is AdView)
        adapter.removeAds()
        assertEquals(7, adapter.itemCount)
    }

    @Test
    fun everyPositionIsAnAdOrShowsEachSongOnce() {
        for (size in 0..25) for (favorite in listOf(false, true)) {
            val adapter = MusicAdapter(app)
            adapter.songs = ArrayList(List(size) { Song(it.toLong()) })
            adapter.isFavorite = favorite
            adapter.favoritesSize = size
            val shown = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 0 }
            assertEquals(List(size) { it }, shown.map { Utils.getRealPosition(it, size) })
            if (favorite && size < 3) assertEquals(size, adapter.itemCount)
        }
        prefs.edit().putBoolean("isAdsRemoved", true).commit()
        val adapter = MusicAdapter(app)
        adapter.songs = ArrayList(List(12) { Song(it.toLong()) })
        assertEquals(12, adapter.itemCount)
    }

    @Test
    fun adIsDueOnlyWhenNoneWasShownWithinTheInterval() {
        val home = launch()
        assertTrue(Utils.isNeedToShowAd(home))
        Utils.saveInterstitialTime(home)
        assertFalse(Utils.isNeedToShowAd(home))
        prefs.edit().putLong("interstitialTime", System.currentTimeMillis() - Utils.AD_INTERVAL_MS).commit()
        assertTrue(Utils.isNeedToShowAd(home))
    }

    @Test
    fun retrieveSongsMarksFavoritesAndFindsNothingOnABrokenTrackOrAFailedFetch() {
        val home = launch()
        DB.sharedInstance().daoSession.songDao.insert(Song(5, isFavorite = true))
        val list = ArrayList<Song>()
        fragment(home).retrieveSongs(list, "Brazil")
        assertEquals(listOf(5L), list.filter { it.isFavorite }.map { it.id })
        fragment(home).retrieveSongs(list, "Samba")
        assertEquals(listOf<Song>(), list)
        fragment(home).retrieveSongs(list, "Brazil")
        Constant.MUSIC_SITE = "http://127.0.0.1:1"
        fragment(home).retrieveSongs(list, "Tango")
        assertEquals(listOf<Song>(), songs(home))
    }

    @Test
    fun nothingFoundShowsTheEmptyImageAndKeepsTheLastSearch() {
        val home = launch()
        fragment(home).retrieveSongs(ArrayList(), "nothing")
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.musicEmptyPanda).visibility)
        assertEquals("Brazil", prefs.getString("lastSearchSong", null))
    }

    @Test
    fun tapPlaysTheSongAndOpensThePlayer() {
        val home = launch()
        Utils.saveInterstitialTime(home)
        tap(home, 1)
        assertEquals("Ana Silva", PlayerManager.song!!.artist)
        assertEquals(ChannelType.MUSIC, PlayerManager.channelType)
        assertEquals(PlayerStatus.IN_PROGRESS, PlayerManager.playerStatus())
        idle(200)
        val row = list(home).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.musicErrorAnimation).visibility)
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.playerContainer) is PlayerFragment)
        tap(home, 2)
        assertEquals("Ana Silva", PlayerManager.song!!.artist)
    }

    @Test
    fun tapIsIgnoredWhileOffline() {
        val home = launch()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(home, 0)
        assertNull(PlayerManager.song)
    }

    @Test
    fun adPausesPlaybackWhichStartsAfterItClosesAndAdsAlternate() {
        val home = play()
        home.closePlayer()
        prefs.edit().putLong("interstitialTime", 0).commit()
        tap(home, 1)
        assertEquals("Paused", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
        assertEquals("Bebel Gilberto", notification().extras.getCharSequence(Notification.EXTRA_TEXT))
        idle(200)
        assertEquals("Ana Silva", PlayerManager.song!!.artist)
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
        assertTrue(prefs.getLong("interstitialTime", 0) > 0)
        home.closePlayer()
        prefs.edit().putLong("interstitialTime", 0).commit()
        tap(home, 2)
        assertEquals(listOf("rewarded shown", "interstitial shown"), adLogs().filter { it.endsWith("shown") })
    }

    @Test
    fun adNotLoadedIsRequestedAndPlaybackStartsAtOnce() {
        launch()
        Constant.INTERSTITIAL = ""
        Constant.REWARDED = ""
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { list(home).adapter != null }
        val requests = adLogs().count { it == "interstitial load" }
        tap(home, 0)
        assertEquals(requests + 1, adLogs().count { it == "interstitial load" })
        idle(200)
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
    }

    @Test
    fun playerPanelReopensPausesPlaysAndCloses() {
        val home = play()
        val player = home.supportFragmentManager.findFragmentById(R.id.playerContainer)
        val shown = list(home).adapter
        fragment(home).searchSong()
        waitFor { list(home).adapter !== shown }
        tap(home, 1)
        idle(0)
        assertSame(player, home.supportFragmentManager.findFragmentById(R.id.playerContainer))
        assertEquals("Saudade do Brazil", panel(home).findViewById<TextView>(R.id.playerTitle).text)
        val button = panel(home).findViewById<Button>(R.id.playerPlay)
        idle(200)
        button.performClick()
        assertEquals(PlayerStatus.IN_STOP, PlayerManager.playerStatus())
        assertEquals("Play", button.text)
        button.performClick()
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
        panel(home).findViewById<View>(R.id.playerClose).performClick()
        assertEquals(0, panel(home).childCount)
        tap(home, 2)
        assertEquals("Brazil Beat", PlayerManager.song!!.artist)
    }

    @Test
    fun notificationShowsTheSongAndWhetherItPlays() {
        val home = play()
        home.notificationService!!.update()
        assertEquals("Brazil", notification().extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("Playing", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
        PlayerManager.pausePlay()
        home.notificationService!!.update()
        assertEquals("Paused", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT))
    }

    @Test
    fun searchSongReloadsTheLastSavedSearchIntoAFreshList() {
        val home = launch()
        val shown = songs(home)
        prefs.edit().putString("lastSearchSong", "Tango").commit()
        fragment(home).searchSong()
        waitFor { titles(home) == listOf("Tango Nights") }
        assertEquals(7, shown.size)
    }

    @Test
    fun updateChannelsResetsIdsAndSignalsTheViewModel() {
        val home = launch()
        val model = ViewModelProviders.of(home).get(UpdateViewModel::class.java)
        PlayerManager.channelType = ChannelType.PODCAST
        PlayerManager.subcategoryId = 4
        fragment(home).updateChannels()
        assertEquals(-1, PlayerManager.subcategoryId)
        assertEquals(0, model.updatePodcasts.value)
        PlayerManager.channelType = ChannelType.CATEGORY
        PlayerManager.categoryId = 4
        fragment(home).updateChannels()
        assertEquals(-1, PlayerManager.categoryId)
        assertEquals(1, model.categoryUpdate.value)
        PlayerManager.channelType = ChannelType.FAVORITE_MUSIC
        fragment(home).updateChannels()
        assertEquals(-1, model.updateFavorites.value)
    }

    @Test
    fun playerPreparesStartsPausesResumesAndReportsErrors() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 100) }
        val bad = ShadowMediaPlayer.MediaInfo(1000, 100).apply { scheduleErrorAtOffset(50, 1, 0) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/bad.mp3"), bad)
        val song = Song(100, "http://127.0.0.1/good.mp3")
        assertFalse(PlayerManager.prepare(song, app))
        assertTrue(PlayerManager.prepare(song, app))
        assertEquals(PlayerStatus.IN_PROGRESS, PlayerManager.playerStatus())
        PlayerManager.start()
        idle(200)
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
        PlayerManager.pausePlay()
        assertEquals(PlayerStatus.IN_STOP, PlayerManager.playerStatus())
        PlayerManager.pausePlay()
        assertEquals(PlayerStatus.IN_PLAY, PlayerManager.playerStatus())
        PlayerManager.prepare(Song(101, "http://127.0.0.1/bad.mp3"), app)
        PlayerManager.start()
        idle(300)
        assertEquals(PlayerStatus.IN_ERROR, PlayerManager.playerStatus())
    }
}
