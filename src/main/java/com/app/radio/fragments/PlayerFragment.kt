package com.app.radio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.radio.R
import com.app.radio.activities.HomeActivity
import com.app.radio.enums.PlayerStatus
import com.app.radio.manager.PlayerManager

/** The player panel: the current song, play and pause, close. */
class PlayerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val home = requireActivity() as HomeActivity
        view.findViewById<View>(R.id.playerPlay).setOnClickListener {
            PlayerManager.pausePlay()
            home.notificationService?.update()
            openPlayer()
        }
        view.findViewById<View>(R.id.playerClose).setOnClickListener { home.closePlayer() }
        openPlayer()
    }

    /** Shows the panel again for the current song. */
    fun openPlayer() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.playerTitle).text = PlayerManager.song?.title
        view.findViewById<TextView>(R.id.playerArtist).text = PlayerManager.song?.artist
        val paused = PlayerManager.playerStatus() == PlayerStatus.IN_STOP
        view.findViewById<TextView>(R.id.playerPlay).setText(if (paused) R.string.play else R.string.pause)
    }
}
