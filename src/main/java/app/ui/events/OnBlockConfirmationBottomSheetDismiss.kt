/*
 * Carries a dismissal's endOfFlow flag and an optional event to raise after the dismissal.
 */
package app.ui.events

data class OnBlockConfirmationBottomSheetDismiss(
  val endOfFlow: Boolean,
  val uiEventAfterDismiss: SheetItem? = null
) : SheetItem
