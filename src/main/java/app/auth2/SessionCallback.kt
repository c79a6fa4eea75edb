/*
 * Adds access change events to the UI visibility callbacks it inherits.
 */
package app.auth2

import app.ui.UiVisibilityListener
import com.netflix.games.player.access.PlayerAccessEvent

/**
 * Told when the SDK's own UI shows or hides and when the player's access changes.
 */
interface SessionCallback : UiVisibilityListener {
    fun onPlayerAccessChanged(accessEvent: PlayerAccessEvent)
}
