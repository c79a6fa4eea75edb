/*
 * Plain data classes that mirror the menu page answer level by level. Nearly every level is
 * nullable, so readers check each step, as in pageResult?.page?.sections. A section's title is
 * reached through SectionEdge, SectionNode, SectionFields and Header, and a game card through
 * GameItem, GameEdge, GameNode and GameFields.
 */
package com.netflix.depp.impl.pinot.model

import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.games.discovery.models.GraphQLGame

/** The games menu page as the discovery screens read it: its sections, the games logo, where the next sections start. */
data class MenuPageResponse(val pageResult: PageResult?, val logos: List<Logo>?)

data class PageResult(val page: Page?)

/**
 * sections is never null, unlike the other fields here; a page without sections has an empty list.
 */
data class Page(val sections: List<ServerElementSectionData>, val pageInfo: PageInfo?)

data class PageInfo(val next: Cursor?)

data class Cursor(val cursor: String?)

data class Logo(val image: Image?)

data class Image(val url: String?)

data class Text(val text: String?)

/** More games of one section: its header and games, and where the games after them start. */
data class SectionPage(
    val netflixOriginalsAndExclusives: SectionEdge? = null,
    val allGenres: SectionEdge? = null,
    val myGames: SectionEdge? = null,
    val games: List<GraphQLGame> = emptyList(),
    val nextCursor: String? = null,
)

data class SectionEdge(val node: SectionNode?)

data class SectionNode(val sectionFields: SectionFields?)

data class SectionFields(val header: Header?)

data class Header(val title: String?)

/** A game as a section's entity shows it. */
data class GameCard(val gameId: Int, val gameName: String, val gameTrackingInfo: GameTrackingInfo, val artwork: Logo? = null)

data class GameItem(val gameSection: GameEdge?)

data class GameEdge(val node: GameNode?)

data class GameNode(val gameFields: GameFields?)

data class GameFields(val game: GameCard?)
