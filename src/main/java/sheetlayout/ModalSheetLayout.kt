/*
 * Draws a modal sheet as a full-width column: the sheet item's title as a header, then one
 * clickable row for each visible item, in the map's iteration order. Tapping a row calls
 * onSelected with true and that row's SheetItem; the rows hold no selection state of their own.
 */
package sheetlayout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.events.SheetItem
import artwork.fetch.ItemKey
import com.netflix.mediaclient.ui.common.compose.UiEventHandler
import kotlinx.collections.immutable.ImmutableMap
import sheetmodel.SheetItemModel

/** The layout of a modal sheet: the sheet's item, then its visible items; selecting one calls onSelected (events go through it). */
object ModalSheetLayout {
    /**
     * Only scrollOnEntry decides scrolling: when true the column gets a vertical scroll whose
     * state is remembered across recompositions, otherwise an empty Modifier is added.
     */
    @Composable
    fun show(
        modifier: Modifier,
        item: SheetItemModel,
        uiEventHandler: UiEventHandler,
        onSelected: (Boolean, SheetItem) -> Unit,
        items: ImmutableMap<ItemKey, SheetItemModel>,
        scrollOnEntry: Boolean,
    ) {
        // The items scroll when there are visible ones to scroll through.
        val scrolling = if (scrollOnEntry) Modifier.verticalScroll(rememberScrollState()) else Modifier
        Column(modifier.fillMaxWidth().then(scrolling)) {
            // The header is drawn even when no item is visible, so an empty or all-hidden map
            // leaves a sheet showing only its title.
            Text(item.title, modifier = Modifier.padding(16.dp))
            // Hidden items are skipped rather than drawn disabled; clickable comes before padding,
            // so the whole padded row takes the tap.
            items.values.filter { it.visible }.forEach { entry ->
                Text(entry.title, modifier = Modifier.fillMaxWidth().clickable { onSelected(true, entry.sheetItem) }.padding(16.dp))
            }
        }
    }
}
