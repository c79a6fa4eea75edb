package app.auth2

import app.graphql.NgpCheckAccessMutation
import app.lifecycle.ErrorStatuses
import app.status.FailureInfo
import app.status.ServiceResult
import com.netflix.mediaclient.Log

/**
 * Sends the player access check (NgpCheckAccess) for a gamer access token and hands the answer to the reporter,
 * which keeps the token only when access is granted; without an answer the access stays as it was.
 */
suspend fun AuthCheckReporter.checkAccess(gamerAccessToken: String?) {
    val answer = try {
        userAgent.getGraphQLRepository()!!.execute(NgpCheckAccessMutation(null, gamerAccessToken, sessionIdSource.sessionId))
            .dataAssertNoErrors.let { it as NgpCheckAccessMutation.Data }.ngpCheckAccess
    } catch (e: Exception) {
        Log.error("AccessCheck", "access check failed: ${e.localizedMessage}")
        return
    }
    handleAuthResult(ServiceResult(ErrorStatuses.OK, gamerAccessToken.takeIf { answer.hasAccess }, answer.gameplaySessionId,
        FailureInfo(answer.failureReason, null).takeIf { !answer.hasAccess }, null, answer.renewalIntervalSeconds))
}
