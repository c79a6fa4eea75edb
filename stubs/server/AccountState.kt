/*
 * Stand-in for the game's server (not rebuilt): the account it answers for, held in memory.
 */
package server

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.UUID

/**
 * The server's in-memory account, shared by the operation groups: the email and password it signs in with,
 * its profiles (each one a player), the other players it meets, and the tokens the server has issued.
 */
class AccountState(val email: String, var password: String) {
    val accountGuid: String = UUID.randomUUID().toString()

    /** A player: what others see of a profile (id, handle, presence) and its friends, blocks and privacy settings. */
    class Player(val playerId: String, var handle: String) {
        var presence: String = "OFFLINE"
        val friends: MutableSet<String> = linkedSetOf()
        val blocks: MutableSet<String> = linkedSetOf()
        val privacySettings: MutableMap<String, String> = linkedMapOf()

        /** The player as the social answers name one: its id and handle. */
        fun json(): JSONObject = JSONObject().put("playerId", playerId).put("handle", handle)
    }

    class Profile(
        val guid: String,
        var name: String,
        val isKids: Boolean,
        var avatarUrl: String?,
        val player: Player,
    ) {
        val ucid: String = UUID.randomUUID().toString()
        var pin: String? = null
        var preferredLanguage: String? = null
        var defaultLanguage: String = "en"
        var accessToken: String = UUID.randomUUID().toString()
        /** The account asks for the profile to be chosen again before it plays. */
        var reselectionRequired: Boolean = false
        val isPinLocked: Boolean get() = pin != null
    }

    /** A friendship invitation from one player to another, open until accepted or rejected. */
    class Invitation(val invitationId: String, val fromPlayerId: String, val toPlayerId: String)

    val profiles: MutableList<Profile> = mutableListOf()
    val players: MutableMap<String, Player> = linkedMapOf()
    val invitations: MutableMap<String, Invitation> = linkedMapOf()
    var currentProfile: Profile? = null
    var signedIn: Boolean = false
    var recaptchaSiteKey: String? = null
    var passwordVerifierRequired: Boolean = false
    val ssoTokens: MutableSet<String> = linkedSetOf()
    /** Websocket access tokens issued, by nonce. */
    val websocketTokens: MutableMap<String, String> = linkedMapOf()
    private val accessGranted: MutableSet<String> = linkedSetOf()

    /** Adds a profile to the account; the first one is the primary profile and the current one. */
    fun addProfile(name: String, handle: String, isKids: Boolean = false, avatarUrl: String? = "avatars/$name.png"): Profile {
        val profile = Profile(UUID.randomUUID().toString(), name, isKids, avatarUrl, addPlayer(handle))
        profiles += profile
        if (currentProfile == null) currentProfile = profile
        return profile
    }

    /** Adds a player of another account. */
    fun addPlayer(handle: String): Player = Player(UUID.randomUUID().toString(), handle).also { players[it.playerId] = it }

    fun isPrimary(profile: Profile): Boolean = profiles.firstOrNull() === profile

    /** The profile a request is answered for: the current one, or none for a request that carries no user. */
    val profile: Profile? get() = currentProfile.takeUnless { GameServer.answeringNobody.get() }

    /** The profile a request that needs a player is answered for; nobody is signed in when there is none. */
    fun current(): Profile = profile ?: throw NobodySignedIn()

    fun currentPlayer(): Player = current().player

    fun playerByHandle(handle: String): Player? = players.values.find { it.handle == handle }

    /** Sends an invitation from [from] to [to] and answers its id. */
    fun invite(from: Player, to: Player): String =
        UUID.randomUUID().toString().also { invitations[it] = Invitation(it, from.playerId, to.playerId) }

    fun makeFriends(a: Player, b: Player) {
        a.friends += b.playerId
        b.friends += a.playerId
    }

    fun unfriend(a: Player, b: Player) {
        a.friends -= b.playerId
        b.friends -= a.playerId
    }

    /** [by] blocks [player]: their friendship and the invitations between them end. */
    fun block(by: Player, player: Player) {
        by.blocks += player.playerId
        unfriend(by, player)
        invitations.values.removeAll { setOf(it.fromPlayerId, it.toPlayerId) == setOf(by.playerId, player.playerId) }
    }

    fun newSsoToken(): String = UUID.randomUUID().toString().also { ssoTokens += it }

    /** Replaces a known SSO token with a new one; null when the token is not known. */
    fun renewSsoToken(token: String): String? = if (ssoTokens.remove(token)) newSsoToken() else null

    /** Issues a websocket access token and answers it with its nonce (both base64). */
    fun newWebsocketToken(): Pair<String, String> {
        val nonce = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().toByteArray())
        val token = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().toByteArray())
        websocketTokens[nonce] = token
        return token to nonce
    }

    /** Lets the holder of a gamer access token play. Only a test's own call grants access. */
    fun grantAccess(gamerAccessToken: String) {
        accessGranted += gamerAccessToken
    }

    fun hasAccess(gamerAccessToken: String?): Boolean = gamerAccessToken in accessGranted

    /** Signs the account out: its tokens end. */
    fun signOut() {
        signedIn = false
        ssoTokens.clear()
        websocketTokens.clear()
    }

    /** The account and its profiles as the login and refresh answers carry them. */
    fun account(): JSONObject = JSONObject().put("guid", accountGuid).put("profiles", JSONArray(profiles.map {
        JSONObject()
            .put("guid", it.guid)
            .put("ucid", it.ucid)
            .put("profileName", it.name)
            .put("isKids", it.isKids)
            .put("isPinLocked", it.isPinLocked)
            .put("isPrimary", isPrimary(it))
            .put("avatarUrl", it.avatarUrl)
            .put("fullHandle", it.player.handle)
            .put("preferredLanguage", it.preferredLanguage)
            .put("defaultLanguage", it.defaultLanguage)
    }))
}
