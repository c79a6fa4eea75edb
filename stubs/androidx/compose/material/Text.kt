// Stand-in for androidx.compose.material (not served): Text, delegating to material3's Text.
package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
    // Draws with material3's theme and text style, not with those of material's own Text.
    androidx.compose.material3.Text(text = text, modifier = modifier)
}
