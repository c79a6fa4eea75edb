/*
 * Builds MenuSettingsViewModel instances for a ViewModelProvider from the four dependencies given
 * to the constructor plus a new MenuSettingsRepository. The companion's lateinit strings are
 * assigned when the companion is first initialized, so errorMessage is set before create can throw
 * with it.
 */
package com.netflix.mediaclient.ui.menu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netflix.games.discovery.cl.DiscoveryCl
import com.netflix.games.discovery.uiInfra.api.DiscoveryRepo
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.games.social.ui.SocialRepo

class MenuSettingsViewModelFactory(
    @JvmField val achievementsRepo: AchievementsRepo,
    @JvmField val discoveryRepo: DiscoveryRepo,
    @JvmField val discoveryCl: DiscoveryCl,
    @JvmField val socialRepo: SocialRepo,

    ) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts MenuSettingsViewModel or any supertype of it, such as ViewModel
        // itself, and rejects every other class.
        if (!modelClass.isAssignableFrom(MenuSettingsViewModel::class.java)) {
            throw IllegalArgumentException(errorMessage.toString())
        }
        // The cast is unchecked because T is erased at runtime, and the check above keeps the
        // returned instance compatible with modelClass.
        @Suppress("UNCHECKED_CAST")
        return MenuSettingsViewModel(
            MenuSettingsRepository(),
            achievementsRepo,
            discoveryRepo,
            discoveryCl,
            socialRepo,
        ) as T
    }

    companion object {
        lateinit var achievementsRepoName: String
        lateinit var discoveryClName: String
        lateinit var discoveryRepoName: String
        lateinit var errorMessage: String
        lateinit var modelClassName: String
        lateinit var socialRepoName: String

        init {
            initStrings(false)
        }

        /**
         * With reinit true the nested call assigns every field and the lines below assign them
         * again; with false each is assigned once.
         */
        fun initStrings(reinit: Boolean) {
            if (reinit) initStrings(false)
            achievementsRepoName = MenuSettingsRepository.decodeString("")
            discoveryClName = MenuSettingsRepository.decodeString("")
            discoveryRepoName = MenuSettingsRepository.decodeString("")
            errorMessage = MenuSettingsRepository.decodeString("")
            modelClassName = MenuSettingsRepository.decodeString("")
            socialRepoName = MenuSettingsRepository.decodeString("")
        }
    }
}
