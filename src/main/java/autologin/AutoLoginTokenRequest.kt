/*
 * Runs the token mutation through the user agent's GraphQL repository and turns the answer into a
 * status and a token. A missing repository, an exception, or an answer without a token all end as
 * Failure with a null token.
 */
package autologin

import apollo.payload.TokenPurpose
import app.graphql.CreateSsoTokenMutation
import com.netflix.mediaclient.service.user.UserAgent
import tokenstatus.AutoLoginTokenStatus

/** Asks the server, for the signed-in account, for a single sign-on token a web page of [purpose] signs in with. */
class AutoLoginTokenRequest(private val userAgent: UserAgent, val purpose: TokenPurpose) {
    suspend fun createToken(): AutoLoginToken {
        val answer = runCatching { userAgent.getGraphQLRepository()?.execute(CreateSsoTokenMutation())?.data }.getOrNull()
        val token = answer?.createSSOToken?.ssoToken
        return if (token != null) AutoLoginToken(AutoLoginTokenStatus.Success, token)
        else AutoLoginToken(AutoLoginTokenStatus.Failure, null)
    }
}
