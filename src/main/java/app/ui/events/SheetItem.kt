package app.ui.events

/** A UI event raised from a bottom sheet. */
interface SheetItem
