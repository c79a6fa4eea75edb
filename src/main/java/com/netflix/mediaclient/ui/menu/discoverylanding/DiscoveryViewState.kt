/*
 * Holds the discovery landing's shared state types and the factory for its view model.
 * LoadingState and DiscoveryViewState describe how far the page has loaded.
 * DiscoveryViewModelFactory builds a DiscoveryViewModel from the repository, the log helper and
 * the menu setting type. defaultButtonList supplies the current game's button when the server
 * gives none.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netflix.depp.impl.pinot.model.ServerElementPageData.PageData
import com.netflix.games.discovery.cl.DiscoveryCl
import com.netflix.games.discovery.uiInfra.api.DiscoveryRepo
import com.netflix.mediaclient.ui.menu.MenuSettingType
import s5.ButtonModel

/** Where loading a page (or a part of it) stands; INITIAL before the first request. */
enum class LoadingState { INITIAL, LOADING, IDLE, ERROR }

/** The discovery page as shown: its data once loaded, and how loading stands. */
data class DiscoveryViewState(val data: PageData? = null, val pageLoadingState: LoadingState = LoadingState.INITIAL)

class DiscoveryViewModelFactory(
    private val discoveryRepo: DiscoveryRepo,
    private val discoveryCl: DiscoveryCl,
    private val menuSettingType: MenuSettingType,
) : ViewModelProvider.Factory {
    /**
     * Asking for any class that is not a supertype of DiscoveryViewModel fails require, which
     * throws IllegalArgumentException with that class name.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(DiscoveryViewModel::class.java)) { modelClass.name }
        // The cast holds because the require above ensures T accepts a DiscoveryViewModel.
        @Suppress("UNCHECKED_CAST")
        return DiscoveryViewModel(discoveryRepo, discoveryCl, menuSettingType) as T
    }
}

/** Without buttons from the server the current game offers one: continue, with the screen's own text. */
val defaultButtonList: List<ButtonModel> = listOf(ButtonModel(null))

/** Gives these files' hidden strings back as they are. */
internal fun dzt(encoded: String): String = encoded

/**
 * Returns its argument unchanged, the same as dzt.
 */
internal fun decodeString(encoded: String): String = encoded
