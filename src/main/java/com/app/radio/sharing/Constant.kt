package com.app.radio.sharing

object Constant {
    var INTERSTITIAL = ""
    var REWARDED = ""
    var BANNER = ""
    var NATIVE = ""
    var FACEBOOK_PAGE = ""
    var COUNTRY = ""
    var RADIO_TITLE = ""

    /** The music site that MusicFragment searches; a run here points it at this machine. */
    var MUSIC_SITE = "https://get-tune.cc"
}
