/*
 * Composes a modal sheet for one item by passing the current item map, the item and the event
 * handler to ModalSheetLayout.show. When an entry is chosen, the sheet is handed to
 * SheetController.hideThenRun, and the SheetSelectionEvent carrying the choice is sent from the
 * block given to that call. The companion also holds its own XOR string decoder. Its key table
 * differs from the one in LocaleUtils only by adding 9 instead of 26.
 */
package app.ui.sheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.ui.events.SheetItem
import app.ui.events.SheetSelectionEvent
import artwork.fetch.ItemKey
import com.netflix.mediaclient.ui.common.compose.UiEventHandler
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.coroutines.CoroutineScope
import sheetlayout.ModalSheetLayout
import sheetmodel.SheetItemModel
import sheetmodel.SheetItemUtils

@OptIn(ExperimentalMaterial3Api::class)
internal class ModalSheetContent(
    private val itemsState: State<ImmutableMap<ItemKey, SheetItemModel>>,
    private val item: SheetItemModel,
    private val eventHandler: UiEventHandler,
    private val sheetState: SheetState,
    private val scope: CoroutineScope
) {
    /**
     * itemsState.value is read during composition, so a change to the map recomposes the sheet
     * with the new items and a recomputed scrollOnEntry.
     */
    @Composable fun renderContent(columnScope: ColumnScope) =
        ModalSheetLayout.show(
            modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
            item = item,
            uiEventHandler = eventHandler,
            onSelected = { selected, sheetItem ->
                hideSheetThenSend(sheetState, scope, eventHandler, selected, sheetItem)
            },
            items = itemsState.value,
            scrollOnEntry = SheetItemUtils.hasVisibleItems(itemsState.value)
        )

    companion object {
        @JvmField
        var keyTable: CharArray? = null

        private fun sendSheetEvent(
            uiEventHandler: UiEventHandler,
            selected: Boolean,
            sheetItem: SheetItem
        ) = uiEventHandler.onUiEvent(SheetSelectionEvent(selected, sheetItem))

        // The send is passed as the block to hideThenRun rather than called directly, so that
        // helper decides when the event goes out relative to hiding.
        private fun hideSheetThenSend(
            sheetState: SheetState,
            scope: CoroutineScope,
            uiEventHandler: UiEventHandler,
            selected: Boolean,
            sheetItem: SheetItem
        ) = SheetController.hideThenRun(sheetState, scope) {
            sendSheetEvent(uiEventHandler, selected, sheetItem)
        }

        /** XOR-decodes [s] with a key table that is built on first use. */
        @JvmStatic
        fun decodeString(s: String): String {
            // Built on the first call and kept in the public keyTable field, with the same length
            // and start value as the LocaleUtils table but with +9, so the two decoders give
            // different output for the same input.
            if (keyTable == null) {
                keyTable = CharArray(32767)
                var i = 3
                for (idx in 0..32766) {
                    i = (i + (i xor idx) + 9) % 63
                    keyTable!![idx] = i.toChar()
                }
            }
            val outBuf = CharArray(s.length)
            val textChars = s.toCharArray()
            for (j in s.indices) {
                // Each character is XORed with the key entry at the same index, so the output is
                // as long as the input.
                outBuf[j] = (textChars[j].code xor keyTable!![j].code).toChar()
            }
            return String(outBuf)
        }
    }
}
