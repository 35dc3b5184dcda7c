package com.app.radio.enums

enum class PlayerStatus {
    IN_PLAY, IN_PROGRESS, IN_ERROR, IN_STOP
}
