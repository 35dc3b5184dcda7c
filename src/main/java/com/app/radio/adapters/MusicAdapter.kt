/*
 * Shows songs in a RecyclerView and, unless the "isAdsRemoved" preference or removeAds() turns ads
 * off, mixes ad rows between them. Utils maps adapter positions to song indexes and ad slots for
 * getItemCount, getItemViewType and onBindViewHolder. Binding reads PlayerManager's song, channel
 * type and status to show the playing or loading animation on the row of the current song. A click
 * passes the whole list to PlayerManager and prepares the tapped song. It also asks the listener
 * whether an ad comes first, and the isPlayerOpen flag blocks further clicks until
 * setPlayerOpen(false) is called.
 */
package com.app.radio.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.app.radio.R
import com.app.radio.enums.ChannelType
import com.app.radio.enums.PlayerStatus
import com.app.radio.manager.PlayerManager
import com.app.radio.models.Song
import com.app.radio.ui.GifImageView
import com.app.radio.ui.ResizeAnimationView
import com.app.radio.utils.Utils
import java.util.ArrayList

class MusicAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var songs: ArrayList<Song> = ArrayList()
    /**
     * Read once from default shared preferences in init; after that, only removeAds() changes it,
     * and only to true.
     */
    private var isRemoveAds = false
    private var recycleViewClickListener: RecycleViewClickListener? = null
    /**
     * Guards startPlayer: it becomes true on the first accepted click, so every later click is
     * ignored until the host calls setPlayerOpen(false).
     */
    private var isPlayerOpen = false
    /**
     * When true, the row count is based on favoritesSize instead of songs.size, and the current
     * song is animated only when the player's channel is FAVORITE_MUSIC.
     */
    var isFavorite = false
    var favoritesSize = 0

    init {
        isRemoveAds = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAdsRemoved", false)
    }

    interface RecycleViewClickListener {
        fun onSongClick(song: Song?)
        fun updateChannels()
        fun isShowMusicAd(song: Song?, position: Int): Boolean
    }

    class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val artist: TextView
        val songTitle: TextView
        var animatedView: ResizeAnimationView
        var gifImageView: GifImageView

        init {
            artist = itemView.findViewById(R.id.artist)
            songTitle = itemView.findViewById(R.id.songTitle)
            animatedView = itemView.findViewById(R.id.musicAnimatedView)
            gifImageView = itemView.findViewById(R.id.musicErrorAnimation)
        }
    }

    fun setPlayerOpen(isPlayerOpen: Boolean) {
        this.isPlayerOpen = isPlayerOpen
    }

    fun setRecyclerViewClickListener(recycleViewClickListener: RecycleViewClickListener?) {
        this.recycleViewClickListener = recycleViewClickListener
    }

    /**
     * Returns without doing anything if there is no network or a player is already open. Otherwise
     * it hands over the song list and sets the MUSIC channel before prepare, so PlayerManager
     * indexes the same list the position refers to.
     */
    private fun startPlayer(position: Int, song: Song?, playerStatus: PlayerStatus?, holder: MusicViewHolder) {
        if (!Utils.isNetworkAvailable(context) || isPlayerOpen) return
        isPlayerOpen = true
        PlayerManager.setSongs(songs)
        recycleViewClickListener?.updateChannels()
        PlayerManager.setChannelType(ChannelType.MUSIC)
        if (!isRemoveAds) {
            // The listener must be set while ads are on, because the !! throws if it is null.
            val isShow = recycleViewClickListener!!.isShowMusicAd(song, position)
            if (!isShow) {
                PlayerManager.setPosition(position)
                val isPrepare: Boolean = PlayerManager.prepare(song, context)
                // start is called only when prepare returns false.
                if (!isPrepare) PlayerManager.start()
                recycleViewClickListener?.onSongClick(song)
                notifyDataSetChanged()
            } else {
                PlayerManager.setPosition(position)
                PlayerManager.prepare(song, context)
                // The !! throws if PlayerManager.started is still null at this point.
                if (PlayerManager.started!!) {
                    if (playerStatus == PlayerStatus.IN_STOP) {
                        holder.animatedView.visibility = View.VISIBLE
                        // Marks the view as transient so RecyclerView does not recycle it while
                        // the animation runs.
                        holder.animatedView.setHasTransientState(true)
                        holder.animatedView.startAnimation()
                    } else {
                        notifyDataSetChanged()
                    }
                } else {
                    holder.animatedView.visibility = View.VISIBLE
                    holder.animatedView.setHasTransientState(true)
                    holder.animatedView.startAnimation()
                }
            }
        } else {
            PlayerManager.setPosition(position)
            val isPrepare: Boolean = PlayerManager.prepare(song, context)
            if (!isPrepare) PlayerManager.start()
            recycleViewClickListener?.onSongClick(song)
            notifyDataSetChanged()
        }
    }

    /**
     * IN_PLAY shows the resize animation, IN_PROGRESS and IN_ERROR show the loader gif, and
     * IN_STOP hides both. A null status leaves the views as they are.
     */
    private fun startPlayerStatusAnimation(playerStatus: PlayerStatus?, holder: MusicViewHolder) {
        when (playerStatus) {
            PlayerStatus.IN_PLAY -> {
                holder.gifImageView.visibility = View.INVISIBLE
                holder.animatedView.visibility = View.VISIBLE
                // Each rebind while playing would otherwise add to the view's transient state count.
                if (!holder.animatedView.hasTransientState()) holder.animatedView.setHasTransientState(true)
                holder.animatedView.startAnimation()
            }
            PlayerStatus.IN_PROGRESS, PlayerStatus.IN_ERROR -> {
                holder.gifImageView.visibility = View.VISIBLE
                holder.gifImageView.setGifImageResource(R.drawable.loader)
                holder.animatedView.stopAnimation()
                holder.animatedView.visibility = View.INVISIBLE
            }
            PlayerStatus.IN_STOP -> {
                holder.gifImageView.visibility = View.INVISIBLE
                holder.animatedView.stopAnimation()
                holder.animatedView.visibility = View.INVISIBLE
            }
            else -> {}
        }
    }

    private fun stopPlayerStatusAnimation(holder: MusicViewHolder) {
        holder.gifImageView.visibility = View.INVISIBLE
        holder.animatedView.stopAnimation()
        holder.animatedView.visibility = View.INVISIBLE
    }

    /**
     * A favorites list with fewer than 3 entries gets no ad rows. Otherwise the number of extra ad
     * rows comes from Utils.getAdditionalCount of songs.size, even for favorites.
     */
    override fun getItemCount(): Int {
        if (isRemoveAds) {
            return if (isFavorite) favoritesSize else songs.size
        } else {
            return if (isFavorite) {
                if (favoritesSize < 3) favoritesSize else favoritesSize + Utils.getAdditionalCount(
                    songs.size
                )
            } else {
                songs.size + Utils.getAdditionalCount(songs.size)
            }
        }
    }

    /**
     * Returns 0 for a song row and 1 for an ad row. onCreateViewHolder depends on these exact
     * values to pick the layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (isRemoveAds) {
            return 0
        }
        if (isFavorite) {
            if (favoritesSize < 3) {
                return 0
            }
            if (!Utils.isAdPosition(position, songs.size)) {
                return 0
            }
        } else {
            if (!Utils.isAdPosition(position, songs.size)) {
                return 0
            }
        }
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_music, parent, false)
            MusicViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ad, parent, false)
            // The ad holder receives the adapter's context rather than the parent's.
            AdHolder(view as ViewGroup, context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MusicViewHolder) {
            val song: Song = if (isRemoveAds) {
                songs[position]
            } else {
                // With ads on, the adapter position also counts ad rows, so Utils.getRealPosition
                // turns it back into an index into songs.
                songs[Utils.getRealPosition(position, songs.size)]
            }
            val playerStatus: PlayerStatus = PlayerManager.playerStatus()
            holder.artist.text = song.artist
            holder.songTitle.text = song.title
            // If started is null or false, or the song differs, the animations are cleared. This
            // is needed because a recycled holder may still show the animation of the row it
            // displayed before.
            val isStart: Boolean? = PlayerManager.started
            if (isStart != null) {
                if (isStart) {
                    val playerSong = PlayerManager.song
                    // The current song is matched by id, so a different Song object with the same
                    // id still counts as playing.
                    if (playerSong?.id == song.id) {
                        if (isFavorite && PlayerManager.channelType == ChannelType.FAVORITE_MUSIC) startPlayerStatusAnimation(
                            playerStatus,
                            holder
                        )
                        // In the favorites list, a song that plays from another channel gets no
                        // animation. The non-favorites list animates only for the five channel
                        // types listed below.
                        if (isFavorite && PlayerManager.channelType != ChannelType.FAVORITE_MUSIC) {
                            stopPlayerStatusAnimation(holder)
                        } else if (PlayerManager.channelType != null) when (PlayerManager.channelType) {
                            ChannelType.WORLD, ChannelType.COUNTRY, ChannelType.CATEGORY, ChannelType.MUSIC, ChannelType.PODCAST -> if (!isFavorite) startPlayerStatusAnimation(
                                playerStatus,
                                holder
                            )
                            else -> {}
                        }
                    } else {
                        stopPlayerStatusAnimation(holder)
                    }
                } else {
                    stopPlayerStatusAnimation(holder)
                }
            } else {
                stopPlayerStatusAnimation(holder)
            }
            // position, song and playerStatus are captured at bind time. A click therefore uses
            // the status from the last bind, not the player's current status.
            holder.itemView.setOnClickListener {
                startPlayer(
                    position, song, playerStatus, holder
                )
            }
        } else {
            val adHolder = holder as AdHolder
            // Ad rows load their content on every bind.
            adHolder.load()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeAds() {
        isRemoveAds = true
        notifyDataSetChanged()
    }
}
