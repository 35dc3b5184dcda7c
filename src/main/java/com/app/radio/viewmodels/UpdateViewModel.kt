package com.app.radio.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Signals, shared across the screens of an activity, that a list of channels must be refreshed. */
class UpdateViewModel : ViewModel() {
    val updateFavorites = MutableLiveData<Int>()
    val updatePodcasts = MutableLiveData<Int>()
    val categoryUpdate = MutableLiveData<Int>()
    val updateWorldChannels = MutableLiveData<Int>()
    val updateCountryChannels = MutableLiveData<Int>()

    fun setUpdateFavorites(value: Int) { updateFavorites.value = value }

    fun setUpdatePodcasts(value: Int) { updatePodcasts.value = value }

    fun setCategoryUpdate(value: Int) { categoryUpdate.value = value }

    fun setUpdateWorldChannels(value: Int) { updateWorldChannels.value = value }

    fun setUpdateCountryChannels(value: Int) { updateCountryChannels.value = value }
}
