/*
 * Gives a test a newly started example game by clearing two process-wide singletons before
 * building the activity.
 */
package testing

import app.drm.error.MslSessionHolder
import com.example.game.ExampleGameActivity
import com.netflix.games.NetflixGames
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

// Starts the example game as the host does. NetflixGames keeps the SDK it started (and its DRM session) for the
// process, and the tests share one: the one a test starts is its own.
internal fun startExampleGame(): ExampleGameActivity {
    // The static field is cleared by reflection so the game's start creates a new NetflixGames
    // instance; the session holder is also cleared so its DRM session is new.
    ReflectionHelpers.setStaticField(NetflixGames::class.java, "instance", null)
    MslSessionHolder.instance = null
    return Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
}
