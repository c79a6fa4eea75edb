/*
 * Startup agent that creates its achievement storage, database, queue and cache store from the app
 * context when it is built, while the notification manager waits until first use. doStart links
 * that manager to the UserAgent from the agent manager and registers a user status listener on it.
 * It then marks itself started and reports OK from a coroutine on the IO dispatcher.
 */
package app.agent

import com.netflix.nfgsdk.internal.PlatformClientContext

import achievements.AchievementStorage
import database.Database
import queue.Queue
import cache.AutoHandleAgent
import sdk.notification.SdkNotificationManager
import sdk.notification.SdkUserStatusListener
import com.netflix.mediaclient.service.user.UserAgent
import app.lifecycle.ErrorStatuses

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StartupAgent(
    platformClientContext: PlatformClientContext,
    list: List<String>
) : BaseAgent(platformClientContext, list) {

    val storage: AchievementStorage =
        AchievementStorage(platformClientContext.context)
    val database: Database =
        Database(platformClientContext.context)
    val queue: Queue = Queue()
    val cacheStore: AutoHandleAgent =
        AutoHandleAgent(platformClientContext.context)
    /**
     * Set to true only inside the coroutine in doStart, just before the OK status is sent.
     */
    var started = false
    val notificationManager: Lazy<SdkNotificationManager> = lazy {
        SdkNotificationManager(platformClientContext.context)
    }
    val agentLabel: String = ThrowableCallback.decodeString("")

    override fun getAgentName(): String {
        return agentLabel
    }

    override fun doStart() {
        // Reading value here creates the notification manager on the first start.
        notificationManager.value.let { notifications ->
            notifications.userAgent = (manager as AgentManager).getAgent(UserAgent::class.java) as UserAgent?
            notifications.listener = SdkUserStatusListener(notifications, true).also { notifications.userAgent?.addListener(it) }
            notifications.initAgent(false)
        }
        // A new scope on the IO dispatcher, so the OK status is reported after doStart returns and
        // off the calling thread.
        CoroutineScope(Dispatchers.IO).launch {
            started = true
            updateStatus(ErrorStatuses.OK)
        }
    }

    companion object
}
