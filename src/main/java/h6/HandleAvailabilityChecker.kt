/*
 * Checks a handle through the user agent's GraphQL repository; it returns null without sending a
 * request when the agent has no repository.
 */
package h6

import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.playeridentity.network.CheckHandleAvailabilityRequest

/** Asks the server, through the user agent's GraphQL client, whether the current profile can take [handle]. */
class HandleAvailabilityChecker(private val agent: UserAgent, private val handle: String) {
    suspend fun check(): CheckHandleAvailabilityRequest.Result? =
        agent.getGraphQLRepository()?.let { CheckHandleAvailabilityRequest(it, handle).send() }
}
