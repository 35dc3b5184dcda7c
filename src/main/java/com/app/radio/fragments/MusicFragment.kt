/*
 * Searches a music website for tracks by scraping its HTML, shows the results in a list, and puts
 * an interstitial or rewarded ad in front of playback. onViewCreated preloads both ad types, runs
 * a background search for the saved last query or Constant.COUNTRY, and installs a debounced
 * search listener. retrieveSongs fetches and parses the page, marks tracks that are favorites in
 * the local database, then rebuilds the adapter and PlayerManager's song list on the main thread.
 * When isShowMusicAd decides an ad is due, showAd pauses audio and shows whichever ad is ready.
 * The ad's close callback then starts or pauses PlayerManager and opens the player fragment. The
 * shared flags isLoadedAd and isShowInterstitialAd decide which ad type comes next.
 */
package com.app.radio.fragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.app.radio.R
import com.app.radio.activities.HomeActivity
import com.app.radio.adapters.MusicAdapter
import com.app.radio.enums.ChannelType
import com.app.radio.enums.PlayerStatus
import com.app.radio.manager.PlayerManager
import com.app.radio.models.Song
import com.app.radio.models.SongDao
import com.app.radio.services.NotificationService
import com.app.radio.sharing.Constant
import com.app.radio.sync.DB
import com.app.radio.ui.materialsearchview.MaterialSearchView
import com.app.radio.utils.ItemOffsetDecoration
import com.app.radio.utils.Utils
import com.app.radio.utils.WrapContentLinearLayoutManager
import com.app.radio.viewmodels.UpdateViewModel
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * Acts as the click listener of every MusicAdapter it creates, so the adapter's callbacks arrive
 * in isShowMusicAd, onSongClick and updateChannels.
 */
class MusicFragment : Fragment(), MusicAdapter.RecycleViewClickListener {

    /**
     * Created in loadInterstitial. initAdAfterShowAd dereferences it with !!, so onViewCreated
     * must have run before any ad callback.
     */
    private var interstitialAd: InterstitialAd? = null

    private var rewardedAd: RewardedAd? = null

    private var musicAdapter: MusicAdapter? = null

    /**
     * True when the ad type chosen by isShowInterstitialAd is ready. showAd shows an ad only while
     * this is set, and returns it.
     */
    private var isLoadedAd = false

    /**
     * Chooses the next ad: true for interstitial, false for rewarded. Closing an interstitial or
     * loading a rewarded ad sets it false, and initAdAfterShowAd sets it true, so the two types
     * take turns.
     */
    private var isShowInterstitialAd = true

    private var notificationService: NotificationService? = null

    /**
     * Latest text typed in the search box. It stays null until the user types, which lets
     * searchSong repeat the saved search.
     */
    var songTitle: String? = null

    /**
     * Runs when a rewarded ad closes or fails to show. It switches back to interstitial and counts
     * that ad as ready if it is already loaded; otherwise it requests one. Either way it records
     * the ad time and starts playback.
     */
    private fun initAdAfterShowAd(song: Song, playerSong: Song?, position: Int){
        isLoadedAd = false
        isShowInterstitialAd = true
        val bundle = Bundle()
        // Every ad request in this class carries this content-rating cap through the AdMob extras
        // bundle.
        bundle.putString("max_ad_content_rating", "G")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
        if(interstitialAd!!.isLoaded){
            isLoadedAd = true
        }else{
            interstitialAd?.loadAd(adRequest)
        }
        Utils.saveInterstitialTime(context)
        startPlayerAfterAd(song,playerSong,position)
    }

    /**
     * A new adapter is built for each search result. PlayerManager gets the same list, so the
     * playback queue matches the rows shown.
     */
    private fun initAdapter(songs: ArrayList<Song>){
        musicAdapter = MusicAdapter(requireContext())
        musicAdapter?.setRecyclerViewClickListener(this)
        PlayerManager.setSongs(songs)
        PlayerManager.setSong()
        musicAdapter?.songs = songs
    }

    /**
     * This listener only tracks loading. showAd replaces it through setInterstitialListener before
     * an interstitial is shown.
     */
    private fun loadInterstitial() {
        interstitialAd = InterstitialAd(context)
        interstitialAd!!.adUnitId = Constant.INTERSTITIAL
        val bundle = Bundle()
        bundle.putString("max_ad_content_rating", "G")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                isLoadedAd = true
                isShowInterstitialAd = true
            }
        }
        interstitialAd?.loadAd(adRequest)
    }

    private fun loadRewarded() {
        // A new RewardedAd object replaces the previous one on every call, including after each
        // interstitial closes.
        this.rewardedAd = RewardedAd(requireContext(), Constant.REWARDED)
        val options = ServerSideVerificationOptions.Builder()
            .setUserId("userId")
            .build()
        rewardedAd?.setServerSideVerificationOptions(options)
        val bundle = Bundle()
        bundle.putString("max_ad_content_rating", "G")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build()
        rewardedAd?.loadAd(adRequest, object : RewardedAdLoadCallback (){
            override fun onRewardedAdLoaded() {
                isLoadedAd = true
                isShowInterstitialAd = false
            }
        })
    }

    /**
     * Called from GlobalScope coroutines, so the blocking Jsoup fetch stays off the main thread.
     * For the title "jazz", the request goes to MUSIC_SITE + "/search/f/jazz/".
     */
    fun retrieveSongs(list: ArrayList<Song>,title: String) {
        // The songs are gathered here and moved into list on the main thread, where the adapter
        // reads it.
        val found = ArrayList<Song>()
        try {

            val db = DB.sharedInstance()
            val session = db.daoSession
            // Favorites are read once per search. Each scraped track is then matched by id against
            // this list with a linear scan.
            val favoriteSongs = session.songDao.queryBuilder().where(SongDao.Properties.IsFavorite.eq(true)).list()
            val doc: Document = Jsoup.connect(Constant.MUSIC_SITE+"/search/f/"+title+"/").get()
            val elements: Elements = doc.getElementsByClass("track")
            for (ele in elements){
                val song = Song()
                // A missing or non-numeric data-id throws here, which fails the whole page.
                val attr = ele.attr("data-id").toLong()
                for (s in favoriteSongs){
                    if(s.id == attr){
                        song.isFavorite = true
                        break
                    }
                }
                song.id = attr
                // absUrl resolves the data-mp3 attribute against the page's base URL. Jsoup
                // returns an empty string when the attribute cannot be resolved.
                song.url = ele.absUrl("data-mp3")
                val playlistName = ele.getElementsByClass("playlist-name")
                // This assumes each track has a playlist-name element containing a link. Otherwise
                // indexing throws and the page fails.
                val artistName = playlistName[0].select("a[href]")[0].html()
                // The artist comes from the first link in the first playlist-name element. The
                // title comes from the first link inside its first em.
                val songName = playlistName.select("em")[0].select("a[href]")[0].html()
                song.artist = artistName
                song.title = songName
                found.add(song)
            }
        }catch (e: Exception){
            // A failed fetch or page shows nothing found and is not saved as the last search.
            found.clear()
        }

        // View updates are posted to the main thread because this method runs on a background
        // coroutine. The fragment may have left the screen by then.
        activity?.runOnUiThread{
            // The coroutine can finish after the view is destroyed. Without this guard, the
            // requireView calls below would throw.
            if (view == null) return@runOnUiThread
            // The list is refilled in place, so the list object captured by the query listener
            // keeps showing the current results.
            list.clear()
            list.addAll(found)
            // An empty result shows the placeholder image and keeps the previously saved search.
            if (list.size == 0){
                val imageView = requireView().findViewById(R.id.musicEmptyPanda) as ImageView
                imageView.visibility = View.VISIBLE
            }else{
                val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
                // Saving the title means onViewCreated and searchSong repeat this search the next
                // time they run.
                preferences.edit().putString("lastSearchSong", title).apply()
                Utils.hideKeyboard(requireActivity() as Activity)
                val imageView = requireView().findViewById(R.id.musicEmptyPanda) as ImageView
                imageView.visibility = View.GONE
            }
            initAdapter(list)
            val recyclerView = requireView().findViewById(R.id.musicRecyclerView) as RecyclerView
            recyclerView.adapter = musicAdapter
        }
    }

    /**
     * Replaces the loading listener with one that remembers the song for this click. On close, it
     * preloads a rewarded ad so the next showAd uses that type, then starts playback.
     */
    private fun setInterstitialListener(song: Song, playerSong: Song?, position: Int){
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                isShowInterstitialAd = false
                isLoadedAd = false
                loadRewarded()
                Utils.saveInterstitialTime(context)
                startPlayerAfterAd(song,playerSong,position)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Clearing the flag makes the next showAd request the interstitial again instead
                // of trying to show it.
                isLoadedAd = false
            }

            override fun onAdLoaded() {
                isLoadedAd = true

            }
        }
    }

    private fun setOnQueryTextListener(list: ArrayList<Song>){
        // The handler runs on the main looper because onViewCreated sets this listener up on the
        // main thread.
        var handler = Handler(Looper.myLooper()!!)
        requireView().findViewById<MaterialSearchView>(R.id.musicSearch).setOnQueryTextListener(object: MaterialSearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                requireView().findViewById<MaterialSearchView>(R.id.musicSearch).clearFocus()
                return true
            }
            override fun onQueryTextChange(newText: String): Boolean {
                songTitle = newText
                // Debounce: only search after typing pauses for 2 seconds
                handler.removeCallbacksAndMessages(null)
                val searchRunnable = Runnable{
                    GlobalScope.launch {
                        // Clearing the text schedules nothing, so the current results stay on
                        // screen.
                        if(newText.isNotEmpty()){
                            retrieveSongs(list,newText)
                        }
                    }
                }
                // The replacement handler is the one the next keystroke clears, so only the newest
                // runnable can still be pending.
                handler = Handler(Looper.myLooper()!!)
                handler.postDelayed(searchRunnable, 2000)
                return true
            }
        })
        // The keyboard's search action skips the delay and searches songTitle at once. Other
        // editor actions return false and keep their default behavior.
        requireView().findViewById<MaterialSearchView>(R.id.musicSearch).mSearchEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                GlobalScope.launch {
                    if(songTitle != null && songTitle!!.isNotEmpty()){
                        retrieveSongs(list,songTitle!!)
                    }
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Returns true only when an ad was shown; in that case playback starts later from the ad's
     * close callback. Otherwise it just requests the chosen ad type and returns false.
     */
    private fun showAd(song: Song, position: Int): Boolean{
        val playerSong = PlayerManager.getSong()
        if(isShowInterstitialAd){
            // The listener is attached before any show, so onAdClosed plays the song that was
            // clicked.
            setInterstitialListener(song,playerSong,position)
        }
        if(isLoadedAd){
            val playerStatus = PlayerManager.playerStatus()
            when(playerStatus){
                // Audio that is playing or buffering is paused before the ad covers the screen,
                // and the notification is refreshed to match.
                PlayerStatus.IN_PROGRESS,PlayerStatus.IN_PLAY ->{
                    PlayerManager.pausePlay()
                    notificationService?.update()
                }else ->{

                }
            }
            if(isShowInterstitialAd){
                interstitialAd?.show()
            }else{
                showRewarded(song,playerSong,position)
            }
        }else{
            val bundle = Bundle()
            bundle.putString("max_ad_content_rating", "G")
            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                .build()
            if(isShowInterstitialAd){
                interstitialAd?.loadAd(adRequest)
            }else{
                loadRewarded()
            }
        }
        return isLoadedAd
    }

    private fun showRewarded(song: Song, playerSong: Song?, position: Int){
        rewardedAd?.show(requireActivity(), object : RewardedAdCallback() {
            override fun onRewardedAdClosed() {
                initAdAfterShowAd(song,playerSong,position)
            }

            override fun onUserEarnedReward(rewardItem: RewardItem) {
                // User earned reward.
            }

            override fun onRewardedAdFailedToShow(adError: AdError) {
                initAdAfterShowAd(song,playerSong,position)
            }
        })
    }

    /**
     * The arguments mark the MUSIC channel type with isPodcast set to true. An empty player
     * container gets a new PlayerFragment sliding in. Otherwise the fragment already there, cast
     * to PlayerFragment, gets the new arguments and reopens.
     */
    private fun startPlayer(){
        notificationService?.update()
        updateChannels()
        val bundle = Bundle()
        bundle.putString("channelsType", ChannelType.MUSIC.name)
        bundle.putBoolean("isPodcast", true)
        val fragmentContainer = activity?.findViewById<FrameLayout>(R.id.playerContainer)
        if(fragmentContainer != null && fragmentContainer.childCount == 0){
            val ft = parentFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.slide_top_start_fragment,R.anim.slide_top_end_fragment)
            val newFragment = PlayerFragment()
            newFragment.arguments = bundle
            ft.replace(R.id.playerContainer, newFragment).commit()
        }else{
            val oldFragment = parentFragmentManager.findFragmentById(R.id.playerContainer)
            (oldFragment as PlayerFragment).arguments = bundle
            oldFragment.openPlayer()
        }
    }


    /**
     * If the player has never started, it starts. If it is playing or buffering, tapping the
     * current song pauses it, and any other song starts. For example, with song 42 playing,
     * tapping 42 pauses and tapping 7 starts. In other states nothing changes, but the player
     * screen still opens.
     */
    private fun startPlayerAfterAd(song: Song, playerSong: Song?, position: Int){
        if(PlayerManager.started!!){
            val playerStatus = PlayerManager.playerStatus()
            when(playerStatus){
                PlayerStatus.IN_PLAY, PlayerStatus.IN_PROGRESS ->{
                    if(song.id == playerSong?.id){
                        PlayerManager.pausePlay()
                    }else{
                        PlayerManager.start()
                    }
                }else ->{

                }
            }
        }else{
            PlayerManager.start()
        }
        startPlayer()
    }

    /**
     * Utils.isNeedToShowAd decides whether an ad is due. If none is due, the method returns false
     * without touching any ad.
     */
    override fun isShowMusicAd(song: Song?, position: Int): Boolean {
        return if(Utils.isNeedToShowAd(activity)){
            showAd(song!!,position)
        }else{
            false
        }
    }

    /**
     * The host must be a HomeActivity. Its notification service is reused to refresh the
     * notification after pausing or starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val act = activity as HomeActivity
        notificationService = act.notificationService
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    /**
     * Only hides the keyboard and opens the player screen. Nothing here starts the song.
     */
    override fun onSongClick(song: Song?) {
        Utils.hideKeyboard(requireActivity())
        startPlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both ad types are preloaded so that whichever one isShowInterstitialAd chooses first can
        // already be ready.
        loadInterstitial()
        loadRewarded()
        // This list is shared by the first search and by every search from the query listener.
        val list: ArrayList<Song> = ArrayList()
        val itemDecoration = ItemOffsetDecoration(Utils.convertDpToPixel(context,2))
        requireView().findViewById<RecyclerView>(R.id.musicRecyclerView).addItemDecoration(itemDecoration)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.musicRecyclerView)
        val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.layoutManager = wrapContentLinearLayoutManager
        GlobalScope.launch {
            val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val title = preferences.getString("lastSearchSong", null)
            if(title == null){
                // With no saved search, Constant.COUNTRY is used as the default query.
                retrieveSongs(list, Constant.COUNTRY)
            }else{
                retrieveSongs(list,title)
            }
        }
        setOnQueryTextListener(list)
        requireView().findViewById<MaterialSearchView>(R.id.musicSearch).setSearchCleanInterface(MaterialSearchView.SearchCleanInterface { })
    }

    /**
     * Repeats the saved search only while the user has typed nothing. It fills a fresh list, which
     * then becomes the adapter's list.
     */
    fun searchSong(){
        if(songTitle == null && requireView().findViewById<RecyclerView>(R.id.musicRecyclerView) != null){
            GlobalScope.launch{
                val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
                val title = preferences.getString("lastSearchSong", null)
                if(title == null){
                    retrieveSongs(ArrayList(), Constant.COUNTRY)
                }else{
                    retrieveSongs(ArrayList(),title)
                }
            }
        }
    }

    fun setPlayerOpen(open: Boolean){
        musicAdapter?.setPlayerOpen(open)
    }

    /**
     * Uses a ViewModel scoped to the activity so other screens refresh for the current channel
     * type. Podcast and category also reset PlayerManager's subcategory or category id to -1
     * first.
     */
    override fun updateChannels() {
        val viewModel = ViewModelProviders.of(requireActivity()).get(UpdateViewModel::class.java)
        val channelType = PlayerManager.channelType
        channelType?.let {
            when(it){
                ChannelType.FAVORITE_PODCAST, ChannelType.FAVORITE_CHANNEL, ChannelType.FAVORITE_MUSIC ->{
                    viewModel.setUpdateFavorites(-1)
                }
                ChannelType.PODCAST ->{
                    PlayerManager.subcategoryId = -1
                    viewModel.setUpdatePodcasts(0)
                }
                ChannelType.CATEGORY ->{
                    PlayerManager.categoryId = -1
                    viewModel.setCategoryUpdate(1)
                }
                ChannelType.WORLD->{
                    viewModel.setUpdateWorldChannels(-1)
                }
                ChannelType.COUNTRY ->{
                    viewModel.setUpdateCountryChannels(-1)
                }else ->{
                }
            }
        }
    }

    /**
     * Marks the player as closed for every row and redraws the whole list.
     */
    fun updateMusic(){
        musicAdapter?.setPlayerOpen(false)
        musicAdapter?.notifyDataSetChanged()
    }
}
