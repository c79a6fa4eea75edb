/*
 * Stand-in for the game's server (not rebuilt): sign-in, sign-out, SSO and websocket tokens, and the player
 * access check.
 */
package server

import apollo.payload.ErrorCode
import apollo.payload.LogoutErrorType
import apollo.payload.LoginSsoErrorType
import apollo.payload.LoginFailureReason
import apollo.payload.LoggedOutType
import apollo.payload.LoginSsoSuccessType
import graphql.AccessTokenResult
import org.json.JSONObject
import schema.AccessTokenError
import schema.AccessTokenPayload
import schema.LoginErrorType
import schema.LoginSuccessType
import schema.RenewSsoErrorType
import schema.RenewSsoSuccessType
import java.util.UUID

/** Answers the sign-in operations against the account of [state]. */
class SignInOps(val state: AccountState) : OperationGroup {
    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "NgpLogin" to { v ->
            val credentials = v.getJSONObject("credentials")
            val password = credentials.getString("password")
            val reason = when {
                password.isEmpty() -> LoginFailureReason.PASSWORD_REQUIRED
                credentials.getString("email") != state.email || password != state.password -> LoginFailureReason.INCORRECT_PASSWORD
                else -> null
            }
            if (reason == null) state.signedIn = true
            val login = if (reason == null) JSONObject().put("__typename", LoginSuccessType.type.name).put("account", state.account())
            else JSONObject().put("__typename", LoginErrorType.type.name).put("reason", reason.code)
            JSONObject().put("login", login)
        },
        "NgpLogout" to { _ ->
            val logout = if (state.signedIn) JSONObject().put("__typename", LoggedOutType.type.name).put("message", "${state.email} signed out")
            else JSONObject().put("__typename", LogoutErrorType.type.name).put("message", "not signed in")
            state.signOut()
            JSONObject().put("logout", logout)
        },
        "NgpLoginConfiguration" to { _ ->
            JSONObject()
                .put("configuration", JSONObject().put("recaptchaSiteKey", state.recaptchaSiteKey))
                .put("options", JSONObject().put("passwordVerifierRequired", state.passwordVerifierRequired))
        },
        "NgpSSOLogin" to { v ->
            val known = v.getString("ssoToken") in state.ssoTokens
            if (known) state.signedIn = true
            val login = if (known) JSONObject().put("__typename", LoginSsoSuccessType.type.name).put("account", state.account())
            else JSONObject().put("__typename", LoginSsoErrorType.type.name).put("type", ErrorCode.ERROR_TYPE_0.rawValue).put("message", "unknown SSO token")
            JSONObject().put("loginSSO", login)
        },
        "NgpRenewSSOToken" to { v ->
            val token = state.renewSsoToken(v.getString("ssoToken"))
            val payload = if (token != null) JSONObject().put("__typename", RenewSsoSuccessType.type.name).put("token", token)
            else JSONObject().put("__typename", RenewSsoErrorType.type.name).put("code", "INVALID_SSO_TOKEN")
            JSONObject().put("renewSSOToken", payload)
        },
        "NgpCreateSSOToken" to { _ ->
            val payload = if (state.signedIn) SocialOps.payload("NgpCreateSSOToken", null).put("ssoToken", state.newSsoToken())
            else SocialOps.payload("NgpCreateSSOToken", "not signed in")
            JSONObject().put("createSSOToken", payload)
        },
        "WebsocketAccessToken" to { v ->
            val code = when {
                v.getString("mslMasterTokenCbor").isEmpty() -> AccessTokenResult.Code.TOKEN_REJECTED
                !state.signedIn -> AccessTokenResult.Code.FORBIDDEN
                else -> null
            }
            val result = if (code != null) JSONObject().put("__typename", AccessTokenError.type.name).put("code", code.name)
            else state.newWebsocketToken().let { (token, nonce) -> JSONObject().put("__typename", AccessTokenPayload.type.name).put("gwat", token).put("nonce", nonce) }
            JSONObject().put("accessToken", result)
        },
        "NgpCheckAccess" to { v ->
            val token = v.optString("gamerAccessToken").takeIf { !v.isNull("gamerAccessToken") }
            val result = when {
                !state.signedIn -> JSONObject().put("hasAccess", false).put("action", JSONObject().put("action", SIGN_IN_AGAIN))
                state.profiles.any { it.accessToken == token && it.reselectionRequired } ->
                    JSONObject().put("hasAccess", false).put("action", JSONObject().put("action", RESELECT_PROFILE))
                state.hasAccess(token) -> JSONObject().put("hasAccess", true)
                    .put("gameplaySessionId", v.optString("gameplaySessionId").takeIf { !v.isNull("gameplaySessionId") } ?: UUID.randomUUID().toString())
                    .put("renewalIntervalSeconds", RENEWAL_INTERVAL_SECONDS)
                else -> JSONObject().put("hasAccess", false).put("failureInfo", JSONObject().put("reason", "NO_ACCESS"))
            }
            JSONObject().put("ngpCheckAccess", result)
        },
    )

    companion object {
        private const val RENEWAL_INTERVAL_SECONDS = 300

        /**
         * The actions of a refused access check. The client's action names are emptied strings, so the one it takes
         * for a sign-out is the empty name; a named action, as the reselection's, is one it opens the profile gate for.
         */
        private const val SIGN_IN_AGAIN = ""
        private const val RESELECT_PROFILE = "PROFILE_RESELECTION_REQUIRED"
    }
}
