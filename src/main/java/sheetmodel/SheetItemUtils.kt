/*
 * Tells whether any item of a sheet's map is visible; an empty map gives false.
 */
package sheetmodel

import artwork.fetch.ItemKey

object SheetItemUtils {
    fun hasVisibleItems(items: Map<ItemKey, SheetItemModel>): Boolean = items.values.any { it.visible }
}
