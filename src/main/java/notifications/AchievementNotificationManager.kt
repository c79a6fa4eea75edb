package notifications

import android.content.Context
import app.lifecycle.ActivityLifecycleTracker

/** Shows the player's achievement unlocks over the game's activities of this play session. */
class AchievementNotificationManager(
    val context: Context,
    val activityCallbacks: ActivityLifecycleTracker,
    val gamePlaySessionId: String,
)
