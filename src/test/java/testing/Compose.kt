/*
 * Finds Compose content in a view hierarchy. composeView searches depth-first for the first
 * ComposeView. semanticsNodes finds the first view under the window's decor view that exposes a
 * semantics owner, then flattens its unmerged tree: each node comes first, followed by its
 * children's subtrees in order.
 */
package testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode

// How the tests of the Compose screens find a screen's composition and read its semantics tree.
internal fun composeView(view: View): ComposeView? =
    view as? ComposeView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeView(group.getChildAt(it)) } }

/** Every semantics node of the screen's Compose content, the root first. */
internal fun Activity.semanticsNodes(): List<SemanticsNode> {
    // The first match in child order wins, so with two compositions only the first is used; null
    // means none was found.
    fun root(view: View): SemanticsNode? = when (view) {
        is ViewRootForTest -> view.semanticsOwner.unmergedRootSemanticsNode
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }
    fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
    // When no composition is found, the result is an empty list, not null.
    return root(window.decorView)?.let(::walk).orEmpty()
}
