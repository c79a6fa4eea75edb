/*
 * Wraps a single GraphQL fetch of device info. The agent's GraphQL client is cast to ApiClient,
 * wrapped in a GraphQlRepository and fetched, and the response's data is returned. Any Throwable,
 * including a failed cast, is logged and turns into null, so callers only ever see data or null.
 * The log strings are decoded once in the companion's init.
 */
package deviceinfo

import com.netflix.mediaclient.Log
import l5.GraphQlRepository
import app.graphql.DeviceInfoData
import app.graphql.GraphQlResponse
import x5.ApiClient

internal class FetchGraphQlLambda(private val agent: DeviceInfoAgent) {
    companion object {
        private lateinit var logTag: String

        private lateinit var startMessage: String

        private lateinit var failureMessage: String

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

            logTag = DeviceInfoAgent.decodeString("")
            startMessage = DeviceInfoAgent.decodeString("")
            failureMessage = DeviceInfoAgent.decodeString("")
            illegalStateMessage = DeviceInfoAgent.decodeString("")
        }
    }

    suspend operator fun invoke(): DeviceInfoData? {
        // result stays null unless the fetch completes and returns a non-null response.
        var result: DeviceInfoData? = null

        try {
            Log.debug(logTag, startMessage)
            val client = agent.getGraphQLRepository() as ApiClient
            val repository = GraphQlRepository(client)
            val response: GraphQlResponse? = repository.fetch()
            result = response?.data()
        } catch (problem: Throwable) {
            Log.errorFormatted(logTag, failureMessage, problem)
        }

        return result
    }
}
