/*
 * Handles a sign-in result. With profile info, it stores the gamer profile id in shared
 * preferences and waits for the access check to finish. Without profile info, it logs the status.
 * Either way the listener gets the status last, after any access check has finished.
 */
package app.auth2

import app.signin.SignInResult
import app.status.StatusListener
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.SharedPrefsUtils

/**
 * Keeps the gamer profile id fetched for the current profile and checks the player's access with its access token,
 * then tells the listener.
 */
class ProfileTokenListener(private val listener: StatusListener, private val reporter: AuthCheckReporter) {
    suspend fun onResult(result: SignInResult) {
        val info = result.profileInfo
        if (info != null) {
            SharedPrefsUtils.setStringPref((reporter.stateHolder as TextCodec).appContext,
                SessionTracker.profileKey, info.gamerProfileId)
            reporter.checkAccess(info.accessToken)
        } else {
            Log.warn(SessionTracker.stateTag, SessionTracker.tokenNameMessage + result.status)
        }
        listener.onStatus(result.status)
    }
}
