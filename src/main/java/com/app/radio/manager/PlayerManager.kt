package com.app.radio.manager

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.app.radio.enums.ChannelType
import com.app.radio.enums.PlayerStatus
import com.app.radio.models.Song

/** Plays the current song of the current list with one MediaPlayer. */
object PlayerManager {
    @JvmField var song: Song? = null
    /** Whether start() has run since the app started. */
    @JvmField var started: Boolean? = false
    @JvmField var channelType: ChannelType? = null
    @JvmField var categoryId = -1
    @JvmField var subcategoryId = -1

    private var songs: List<Song> = ArrayList()
    private var position = 0
    private var player: MediaPlayer? = null
    private var status = PlayerStatus.IN_STOP
    private var prepared = false
    private var startWhenPrepared = false

    @JvmStatic fun getSong() = song

    @JvmStatic fun setSongs(list: List<Song>) {
        songs = list
    }

    /** Keeps the position on the current song after a new list is set; what plays stays. */
    @JvmStatic fun setSong() {
        position = songs.indexOfFirst { it.id == song?.id }
    }

    @JvmStatic fun setPosition(position: Int) {
        this.position = position
    }

    @JvmStatic fun setChannelType(type: ChannelType) {
        channelType = type
    }

    @JvmStatic fun playerStatus() = status

    /**
     * Makes the song the current one and prepares it. Returns true when start() must not follow:
     * the song is already the current one.
     */
    @JvmStatic fun prepare(song: Song?, context: Context): Boolean {
        if (song == null || (player != null && song.id == this.song?.id)) return true
        player?.release()
        this.song = song
        prepared = false
        startWhenPrepared = false
        status = PlayerStatus.IN_PROGRESS
        player = MediaPlayer().apply {
            setOnPreparedListener {
                prepared = true
                status = PlayerStatus.IN_STOP
                if (startWhenPrepared) play()
            }
            setOnErrorListener { _, _, _ ->
                status = PlayerStatus.IN_ERROR
                true
            }
            setDataSource(context, Uri.parse(song.url))
            prepareAsync()
        }
        return false
    }

    /** Starts the current song, at once or when preparing ends. */
    @JvmStatic fun start() {
        started = true
        if (prepared) play() else startWhenPrepared = true
    }

    @JvmStatic fun pausePlay() {
        when {
            status == PlayerStatus.IN_PLAY -> {
                player?.pause()
                status = PlayerStatus.IN_STOP
            }
            prepared -> play()
            else -> startWhenPrepared = !startWhenPrepared
        }
    }

    private fun play() {
        player?.start()
        status = PlayerStatus.IN_PLAY
    }
}
