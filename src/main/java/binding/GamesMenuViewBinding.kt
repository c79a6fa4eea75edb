/*
 * Inflates games_menu_view straight into the given parent, so the parent serves as the root and
 * the avatar and header views are looked up in it. requireViewById throws when either id is
 * absent.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.netflix.nfgsdk.R

/** The views of layout games_menu_view, merged into the games menu button. */
class GamesMenuViewBinding(val root: View, val avatar: ImageView, val headerText: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): GamesMenuViewBinding {
            inflater.inflate(R.layout.games_menu_view, parent)
            return GamesMenuViewBinding(parent, parent.requireViewById<ImageView>(R.id.avatar), parent.requireViewById<TextView>(R.id.headerText))
        }
    }
}
