/*
 * hide runs as a coroutine in the given scope, and the action follows its completion.
 */
package app.ui.sheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides a modal sheet, then runs the action once it is hidden. */
@OptIn(ExperimentalMaterial3Api::class)
internal object SheetController {
    fun hideThenRun(sheetState: SheetState, scope: CoroutineScope, action: () -> Unit) {
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            // Completion also fires on cancellation, so the action runs only if the sheet really
            // ended hidden.
            if (!sheetState.isVisible) action()
        }
    }
}
