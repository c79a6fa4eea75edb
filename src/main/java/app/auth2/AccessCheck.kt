/*
 * Two AuthCheckReporter extensions run the access flow. checkAccess sends the access mutation and
 * hands the answer to handleAuthResult, and when access is granted it goes on to checkSession.
 * checkSession runs the game session fetch and then the profile status fetch. Each callback is
 * turned into a suspend result by suspendCoroutine.
 */
package app.auth2

import app.graphql.NgpCheckAccessMutation
import app.lifecycle.ErrorStatuses
import app.status.ServiceResult
import callbacks.SessionCallbackProvider
import callbacks.StatusCallbackProvider
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msg.GameSessionHandler
import com.netflix.mediaclient.service.msg.ProfileStatusHandler
import kotlin.coroutines.suspendCoroutine

/**
 * Sends the player access check (NgpCheckAccess) for a gamer access token and hands the answer (its failure or
 * action, if any) to the reporter, which keeps the token only when access is granted; without an answer the access
 * stays as it was.
 */
suspend fun AuthCheckReporter.checkAccess(gamerAccessToken: String?) {
    // dataAssertNoErrors throws when the response carries errors. A GraphQL error, a missing
    // repository (the !!) or a failed cast all end up here, where they are only logged and nothing
    // reaches handleAuthResult.
    val answer = try {
        userAgent.getGraphQLRepository()!!.execute(NgpCheckAccessMutation(null, gamerAccessToken, sessionIdSource.sessionId))
            .dataAssertNoErrors.let { it as NgpCheckAccessMutation.Data }.ngpCheckAccess
    } catch (e: Exception) {
        Log.error("AccessCheck", "access check failed: ${e.localizedMessage}")
        return
    }
    // The status is always OK because the server answered. The token is passed only when hasAccess
    // is true, and null otherwise.
    handleAuthResult(ServiceResult(ErrorStatuses.OK, gamerAccessToken.takeIf { answer.hasAccess }, answer.gameplaySessionId,
        answer.failureInfo, answer.action, answer.renewalIntervalSeconds))
    if (answer.hasAccess) {
        // A failed session check is only logged and does not undo the result already handed over.
        checkSession().takeIf { !it.isSuccess }?.let { Log.warn("AccessCheck", "session check failed: $it") }
    }
}

/**
 * With access granted, has the server check the player's game session for the current profile, then the profile's
 * status; answers OK once both are ready, else the error the failing check calls back.
 */
suspend fun AuthCheckReporter.checkSession(): Status {
    // Without a current profile, nothing is fetched.
    val userId = userAgent.currentProfileGuid ?: return ErrorStatuses.INVALID_PROFILE
    val repository = userAgent.getGraphQLRepository()!!
    // Suspends until the callback provider resumes with a status. The profile check below runs
    // only after a successful session check.
    val session = suspendCoroutine { GameSessionHandler(userId, sessionIdSource.context, repository, SessionCallbackProvider(it)).fetchData() }
    if (!session.isSuccess) {
        return session
    }
    return suspendCoroutine { ProfileStatusHandler(userId, repository, StatusCallbackProvider(it)).fetchData() }
}
