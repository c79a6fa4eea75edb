/*
 * Stand-in for the game's server (not rebuilt): the account's own settings and codes: preferred language,
 * handle suggestions, account refresh, player authorization codes, push consent and synthetic-test cells.
 */
package server

import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.Locale
import java.util.UUID

/** Answers the account operations for the account of [state]. */
class AccountOps(private val state: AccountState) : OperationGroup {
    /** The player each authorization code stands for. */
    val authorizationCodes = mutableMapOf<String, String>()
    /** Push device tokens with consent, and when they were registered. */
    val pushDevices = mutableMapOf<String, String>()
    /** The synthetic-test cells allotted, by app version and its state, OS version and SDK version. */
    val allocations = mutableMapOf<String, JSONObject>()

    override val operations: Map<String, (JSONObject) -> JSONObject> = mapOf(
        "SavePreferredLanguage" to { v ->
            val language = Locale.forLanguageTag(v.getString("preferredLanguage")).toLanguageTag()
            val error = if (language == "und") "unknown language ${v.getString("preferredLanguage")}" else null
            if (error == null) state.current().preferredLanguage = language
            JSONObject().put("savePreferredLanguage", SocialOps.payload("SavePreferredLanguage", error).put("preferredLanguage", state.current().preferredLanguage))
        },
        "ResetPreferredLanguage" to { _ ->
            state.current().preferredLanguage = null
            JSONObject().put("resetPreferredLanguage", JSONObject().put("__typename", "ResetPreferredLanguageSuccess"))
        },
        "upiSuggestHandle" to { _ ->
            val base = state.current().name.lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "player" }
            val free = (sequenceOf(base) + generateSequence(1) { it + 1 }.map { base + it }).filter { state.playerByHandle(it) == null }
            JSONObject().put("upiSuggestHandle", JSONObject().put("__typename", "UpiSuggestHandleSuccess").put("suggestedHandles", JSONArray(free.take(3).toList())))
        },
        "RefreshAccount" to { _ -> JSONObject().put("currentAccount", if (state.signedIn) state.account() else null) },
        "NgpVendPlayerAuthorizationCode" to { _ ->
            val player = state.profile?.takeIf { state.signedIn }?.player
            val code = player?.let { UUID.randomUUID().toString().also { code -> authorizationCodes[code] = it.playerId } }
            JSONObject().put("ngpVendPlayerAuthorizationCode",
                SocialOps.payload("NgpVendPlayerAuthorizationCode", if (code == null) "not signed in" else null).put("code", code))
        },
        "NgpRevokePushConsent" to { v ->
            val registeredAt = pushDevices.remove(v.getString("pushDeviceToken"))
            JSONObject().put("ngpRevokePushConsent",
                SocialOps.payload("NgpRevokePushConsent", if (registeredAt == null) "unknown push device" else null).put("deviceRegisteredAt", registeredAt))
        },
        "AllocateSyntheticTests" to { v ->
            val app = v.getJSONObject("appData")
            val key = listOf("appVersion", "appVersionState", "osVersion", "sdkVersion").joinToString("/") { app.opt(it)?.toString().orEmpty() }
            val info = allocations.getOrPut(key) {
                JSONObject().apply { for (test in listOf("microoptim", "paywalls", "reeval")) put(test, "cell" + Math.floorMod((key + test).hashCode(), 3)) }
            }
            JSONObject().put("allocateSyntheticTests", SocialOps.payload("AllocateSyntheticTests", null).put("info", info))
        },
    )

    /** Registers a device for push notifications, as the device does when the player consents. */
    fun registerPushDevice(token: String) {
        pushDevices[token] = Instant.now().toString()
    }

}
