/*
 * Writes a debug log line naming the screen and the reason its render ended, and does nothing
 * else.
 */
package rendering

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.util.ContextUtils
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason

/** Records on the log that a screen's content has ended rendering, and how. */
object RenderCompletionHandler {
    fun handle(context: Context, reason: RenderCompletionReason) {
        // Null when the context has no activity or the activity is not a NetflixActivity; the log
        // line then prints null.
        val screen = (ContextUtils.findActivity(context) as? NetflixActivity)?.netflixActivityName
        Log.debug("RenderCompletionHandler", "render ended: $screen $reason")
    }
}
