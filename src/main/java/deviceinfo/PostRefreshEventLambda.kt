/*
 * Posts the Refresh settings event to the device-info agent, running the reduction on the agent's
 * dispatcher rather than on the caller's context.
 */
package deviceinfo

import kotlinx.coroutines.withContext

internal class PostRefreshEventLambda(private val agent: DeviceInfoAgent) {
    companion object {
        @Suppress("unused")
        private lateinit var illegalStateMessage: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun initStrings(restoring: Boolean) {
            if (restoring) {
                initStrings(false)
            }

            illegalStateMessage = DeviceInfoAgent.decodeString("")
        }
    }

    /**
     * Suspends the caller until the reduction on the agent's dispatcher has returned.
     */
    suspend operator fun invoke() {
        withContext(agent.dispatcher) {
            DeviceInfoAgent.reduceEvent(agent, SettingsEvent.Refresh)
        }
    }
}
