package sheetmodel

import app.ui.events.SheetItem

/** An item shown in a modal sheet: its text, the event it stands for and whether it shows. */
data class SheetItemModel(val title: String, val sheetItem: SheetItem, val visible: Boolean = true)
