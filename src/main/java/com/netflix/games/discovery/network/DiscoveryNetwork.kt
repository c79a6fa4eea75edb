/*
 * Wraps each menu request's outcome in a sealed result. A success carries the parsed page or
 * section page, and an error carries its code and message through accessor methods. Being sealed,
 * each result lets a when cover both cases without an else branch.
 */
package com.netflix.games.discovery.network

import com.netflix.depp.impl.pinot.model.MenuPageResponse
import com.netflix.depp.impl.pinot.model.SectionPage

/** The answers of the menu page requests as the older games list reads them. */
object DiscoveryNetwork {
    sealed class DiscoveryPageResult {
        class PageSuccess(val response: MenuPageResponse) : DiscoveryPageResult()
        class PageError(private val code: Int, private val message: String?) : DiscoveryPageResult() {
            fun code(): Int = code
            fun message(): String? = message
        }
    }

    sealed class DiscoverySectionResult {
        class SectionSuccess(val response: SectionPage) : DiscoverySectionResult()
        class SectionError(private val code: Int, private val message: String?) : DiscoverySectionResult() {
            fun code(): Int = code
            fun message(): String? = message
        }
    }
}
