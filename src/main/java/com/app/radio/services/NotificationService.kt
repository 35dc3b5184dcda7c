package com.app.radio.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.app.radio.R
import com.app.radio.enums.PlayerStatus
import com.app.radio.manager.PlayerManager

/** Keeps one notification with the current song and whether it plays. */
class NotificationService(private val context: Context) {

    fun update() {
        val song = PlayerManager.song ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val playing = PlayerManager.playerStatus() == PlayerStatus.IN_PLAY
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(if (playing) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
            .setContentTitle(song.title)
            .setContentText(song.artist)
            .setSubText(context.getString(if (playing) R.string.playing else R.string.paused))
            .setOngoing(playing)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL = "player"
        private const val NOTIFICATION_ID = 1
    }
}
