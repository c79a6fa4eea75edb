/*
 * Four section kinds: the single-item hub, and three carousels that share one shape. The carousels
 * take sectionId, cursor and position from ServerElementCarouselSectionData and add their page,
 * title and entities. Being sealed, the interface lets a when over sections cover all four.
 */
package com.netflix.depp.impl.pinot.model

import s5.ButtonModel
import sections.ServerElementCarouselSectionData

/** A section of the menu page. */
sealed interface ServerElementSectionData {
    /** One item on its own: the hub of the current game, with the buttons it offers. */
    data class SingleItemSectionData(val item: SingleItem, val content: SectionContent? = null) : ServerElementSectionData

    /**
     * The three carousel classes differ only in type, so a new field must be added to each of
     * them.
     */
    data class NetflixOriginalsAndExclusives(
        override val sectionId: String,
        override val cursor: String?,
        override val position: Int,
        val page: SectionPage?,
        val title: String?,
        val entities: List<ServerElementEntityData>,
    ) : ServerElementSectionData, ServerElementCarouselSectionData

    data class AllGenres(
        override val sectionId: String,
        override val cursor: String?,
        override val position: Int,
        val page: SectionPage?,
        val title: String?,
        val entities: List<ServerElementEntityData>,
    ) : ServerElementSectionData, ServerElementCarouselSectionData

    data class MyGames(
        override val sectionId: String,
        override val cursor: String?,
        override val position: Int,
        val page: SectionPage?,
        val title: String?,
        val entities: List<ServerElementEntityData>,
    ) : ServerElementSectionData, ServerElementCarouselSectionData
}

/**
 * The hub's title is read as hub?.node?.hubFields?.title?.text.
 */
data class SingleItem(val hub: HubEdge?)

data class HubEdge(val node: HubNode?)

data class HubNode(val hubFields: HubFields?)

data class HubFields(val title: Text?)

data class SectionContent(val layout: Layout?)

data class Layout(val section: LayoutSection?)

data class LayoutSection(val container: Container?)

data class Container(val buttonsGroup: ButtonsGroup?)

/**
 * Both the list and each entry may be null. The button model sits at items[i]?.button?.model,
 * under content.layout.section.container.
 */
data class ButtonsGroup(val items: List<ButtonItem?>?)

data class ButtonItem(val button: Button?)

data class Button(val model: ButtonModel?)
