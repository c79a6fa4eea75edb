/*
 * Runs the create-SSO-token mutation off the main thread and reports to the listener once, through
 * exactly one of its two overloads.
 */
package signin

import app.graphql.CreateSsoTokenMutation
import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Asks the server for a new SSO token for the signed-in account; the listener is told the token or the error. */
class SsoTokenRequest(private val repository: GraphQLRepository, private val listener: SsoLogoutListener) {
    fun fetch() {
        // Each call launches in a fresh IO scope, so fetch returns before the request finishes and
        // the listener runs on an IO dispatcher thread.
        CoroutineScope(Dispatchers.IO).launch {
            val token = try {
                // dataAssertNoErrors throws when the reply has GraphQL errors or no data, so those
                // cases reach the catch just like network failures.
                repository.execute(CreateSsoTokenMutation()).dataAssertNoErrors.createSSOToken.ssoToken
            } catch (e: Exception) {
                Log.error(TAG, "SSO token request failed: ${e.localizedMessage}")
                null
            }
            // A null token, whether from the reply or from a caught exception, is reported as
            // REQUEST_FAILURE.
            if (token != null) listener.onSsoLogoutDone(token) else listener.onSsoLogoutDone(ErrorStatuses.REQUEST_FAILURE)
        }
    }

    private companion object {
        const val TAG = "SsoTokenRequest"
    }
}
