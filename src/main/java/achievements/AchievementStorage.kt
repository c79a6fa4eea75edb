package achievements

import android.content.Context

/** Created by the storage startup agent (app.agent.StartupAgent) with the app's context. */
class AchievementStorage(val context: Context)
