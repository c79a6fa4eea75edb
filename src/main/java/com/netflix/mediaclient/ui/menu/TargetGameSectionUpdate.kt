/*
 * Merges one fetched page of a discovery section into the current list of game section states and
 * returns a new list instead of changing the given one. update turns the result into a section
 * with toDiscoverySectionOrNull, using sourceId, sectionId and pageSize. It then either appends
 * the new items to the entry whose id matches sectionId or marks that entry as failed.
 */
package com.netflix.mediaclient.ui.menu

import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult.SectionSuccess
import v.toDiscoverySectionOrNull

internal class TargetGameSectionUpdate(
    val sourceId: String,
    val sectionId: String,
    val sectionResult: DiscoverySectionResult,
    val pageSize: Int,
    private val viewModel: MenuSettingsViewModel,
    private val gameSections: List<GameSectionState>,

) {
    // Appends the fetched page to the matching section, or marks that section as failed when the page is empty or names no section.
    fun update(): List<GameSectionState> {
        // The cast throws ClassCastException unless sectionResult is a SectionSuccess, so callers
        // may pass only successful results.
        val newSection = sourceId.toDiscoverySectionOrNull(sectionId, (sectionResult as SectionSuccess).response, pageSize)
        return if (newSection == null || newSection.sections.isEmpty()) {
            // The log call runs once per empty or missing page, before any entry is touched.
            viewModel.discoveryCl.log(emptySectionLogMessage)
            // Only entries whose data.id equals sectionId change and all others come back as the
            // same instances. If several entries share that id, every one of them is changed.
            gameSections.map {
                when {
                    it.data.id != sectionId -> {
                        it
                    }

                    else -> {
                        // data is kept, so items loaded earlier stay in the section while its
                        // loadingState becomes ERROR.
                        it.copy(data = it.data, loadingState = LoadingState.ERROR)
                    }
                }
            }
        } else {
            gameSections.map {
                when {
                    it.data.id != sectionId -> it
                    else -> {
                        // New items go after the existing ones, so 10 loaded items and a page of 5
                        // give 15.
                        val update = it.data.sections.toMutableList().also { list -> list.addAll(newSection.sections) }

                        // hasMore and nextPageKey are taken from the new page and replace the
                        // previous cursor.
                        val dataUpdate = it.data.copy(sections = update, hasMore = newSection.hasMore, nextPageKey = newSection.nextPageKey)
                        it.copy(data = dataUpdate, loadingState = LoadingState.IDLE)
                    }
                }
            }
        }
    }

    companion object {
        private lateinit var emptySectionLogMessage: String
        lateinit var illegalStateMessage: String
        lateinit var mutableListName: String
        lateinit var sectionIdName: String
        lateinit var sectionName: String

        init {
            initStrings(false)
        }

        /**
         * Field order matches the order in which the values are decoded, and reinit true assigns
         * each field twice.
         */
        fun initStrings(reinit: Boolean) {
            if (reinit) initStrings(false)
            emptySectionLogMessage = MenuSettingsRepository.decodeString("")
            illegalStateMessage = MenuSettingsRepository.decodeString("")
            sectionName = MenuSettingsRepository.decodeString("")
            sectionIdName = MenuSettingsRepository.decodeString("")
            mutableListName = MenuSettingsRepository.decodeString("")
        }
    }
}
