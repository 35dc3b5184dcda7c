package com.app.radio.models

/** The song entity that SongDao stores in the table SONG. */
class Song(
    var id: Long? = null,
    var url: String? = null,
    var artist: String? = null,
    var title: String? = null,
    var isFavorite: Boolean = false
)
