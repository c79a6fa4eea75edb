package app.ui.events

import com.netflix.mediaclient.ui.common.compose.UiEvent

/** An item of a modal sheet was selected (or unselected). */
data class SheetSelectionEvent(val selected: Boolean, val sheetItem: SheetItem) : UiEvent
