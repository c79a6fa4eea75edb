/*
 * Holds a game's title and an optional server section, and reads that section's button models once
 * at construction. equals, hashCode and toString depend only on the two constructor values.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding

import com.netflix.depp.impl.pinot.model.ServerElementSectionData
import s5.ButtonModel

data class CurrentGame(
    val title: String,
    private val topSection: ServerElementSectionData.SingleItemSectionData? = null,
) {
    /**
     * A null anywhere along the chain falls back to defaultButtonList, and items without a button
     * model are dropped. An empty items list gives an empty list, not the default.
     */
    val buttons: List<ButtonModel> =
        topSection
            ?.content
            ?.layout
            ?.section
            ?.container
            ?.buttonsGroup
            ?.items
            ?.mapNotNull {
                it?.button?.model
            } ?: defaultButtonList

    /**
     * buttons is left out because topSection alone determines it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentGame) return false

        if (title != other.title) return false
        if (topSection != other.topSection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A null topSection adds 0, which agrees with equals treating two nulls as equal.
        result = 31 * result + (topSection?.hashCode() ?: 0)
        return result
    }

    /**
     * The output shows the title and topSection but not buttons.
     */
    override fun toString(): String =
        buildString {
            append(toStringPrefix)
            append(title)
            append(topSectionLabel)
            append(topSection)
            append(')')
        }

    companion object {
        lateinit var titleName: String
        lateinit var topSectionLabel: String
        lateinit var toStringPrefix: String

        init {
            initStrings(false)
        }

        fun initStrings(reinit: Boolean) {
            if (reinit) initStrings(false)
            topSectionLabel = decodeString("")
            titleName = decodeString("")
            toStringPrefix = decodeString("")
        }
    }
}
