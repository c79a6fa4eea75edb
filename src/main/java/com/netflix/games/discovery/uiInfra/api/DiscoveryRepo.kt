/*
 * The first three calls return the answers themselves, while the last two wrap the outcome in
 * DiscoveryNetwork's sealed results.
 */
package com.netflix.games.discovery.uiInfra.api

import com.netflix.depp.impl.pinot.model.MenuPageResponse
import com.netflix.depp.impl.pinot.model.SectionPage
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoveryPageResult
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult

/** The games menu page from the server: the page of a menu path, its next sections, more games of one section. */
interface DiscoveryRepo {
    /**
     * Takes a menu path, whereas the parameterless overload below uses the default path.
     */
    suspend fun getGamePage(path: String): MenuPageResponse

    suspend fun getMoreSections(path: String, cursor: String?): MenuPageResponse

    /**
     * The cursor picks where in the section the games continue, and it may be null.
     */
    suspend fun getMoreGamesForSection(sectionId: String, cursor: String?): SectionPage

    /** The page of the default menu path, failures as a result. */
    suspend fun getGamePage(): DiscoveryPageResult

    suspend fun getGameSection(sectionId: String, sectionCumulativeIndex: Int): DiscoverySectionResult
}
