/*
 * Drives the social service end to end against a local game server whose account has one profile
 * player and two other players. The test starts the platform and waits for the network and license
 * agents, then walks the service through its gates in order. First there is no profile. Next there
 * is a profile with a secured session but social switched off. Last, social is on, with a
 * friendship and a presence set on the server side. Along the way it checks the returned data, the
 * paired start and end events in the client log, and how a server refusal comes back.
 */
package com.netflix.games.social

import apollo.payload.SocialType
import app.agent.BaseAgent
import app.graphql.SocialEntry
import app.graphql.SocialSettings
import app.manager.MslLicenseAgent
import app.volley.VolleyAgent
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.SocialGetPresenceEnd
import com.netflix.cl.model.event.discrete.game.SocialGetPresenceStart
import com.netflix.cl.model.event.discrete.game.SocialListFriendsEnd
import com.netflix.cl.model.event.discrete.game.SocialListFriendsStart
import com.netflix.games.player.profiles.Profile
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import deviceinfo.DeviceInfoAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.ProfileSummary
import profiledata.ProfileResponse
import server.AccountState
import server.GameServer
import server.SocialOps
import user.profile.ProfileSelection
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class SocialServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret")
    /**
     * me is the player behind the account's only profile; ann and bob are other players on the
     * same server, linked to me only by the friendship made later.
     */
    private val me = state.addProfile("Main", "main#1").player
    private val ann = state.addPlayer("ann#2")
    private val bob = state.addPlayer("bob#3")
    /**
     * The server starts when the test instance is built and is stopped after each test.
     */
    private val server = GameServer(listOf(SocialOps(state))).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Runs the suspending call on the IO dispatcher and waits with idleUntil until the deferred is
     * completed; getCompleted rethrows if the call ended with an exception.
     */
    private fun <T> await(call: suspend () -> T): T {
        val reply = GlobalScope.async(Dispatchers.IO) { call() }
        idleUntil { reply.isCompleted }
        return reply.getCompleted()
    }

    @Test
    fun presenceAndFriendsComeFromTheServerOnceAProfileIsSelectedAndSocialIsOn() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        // Both agents must report ready before the service is created; no other agent is waited
        // on.
        idleUntil { listOf(VolleyAgent::class.java, MslLicenseAgent::class.java).all { (platform.agentManager.getAgent(it) as BaseAgent).isReady() } }
        val social = SocialServiceImpl.create(platform)

        // The profile is checked first, so with no profile the answer is -3 although social is off.
        assertEquals(-3, await { social.listFriends() }.error!!.code)
        (platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).applyAccountData(
            ProfileSelection("account-1", listOf(ProfileSummary(ProfileResponse("main", "u1", "Main", isPrimary = true)))))
        // The user's secured session, as the sign-in sets it up.
        (platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent).sendRequest("account-1", null, false)
        // With a profile applied and a secured session opened, but social not yet enabled in the
        // device settings, presence is expected to fail with -9.
        assertEquals(-9, await { social.getPresence(listOf(ann.playerId)) }.error!!.code)

        // Replaces the stored settings with a copy whose social settings hold only SOCIAL switched
        // on, which is what lets the later calls reach the server.
        val settings = (platform.agentManager.getAgent(DeviceInfoAgent::class.java) as DeviceInfoAgent).settingsStore.value
        settings.settings = settings.obtainSettings().copy(socialSettings = SocialSettings(listOf(SocialEntry(SocialType.SOCIAL, true))))
        state.makeFriends(me, ann)
        ann.presence = "ONLINE"
        // The event count is taken first so the checks below look only at events these calls add.
        val before = Logger.events.size
        val presence = await { social.getPresence(listOf(ann.playerId, bob.playerId, "nobody")) }.data!!
        // Results follow the order of the requested ids: ann has ONLINE set, bob has no presence
        // set and comes back OFFLINE, and the unknown id still has an entry, but with no presence.
        assertEquals(listOf(PresenceStatus.ONLINE, PresenceStatus.OFFLINE, null), presence.values.map { it.presence?.status })
        // Only ann is a friend, so the list holds her alone, under her tag.
        assertEquals(listOf(Profile(ann.playerId, "ann#2")), await { social.listFriends() }.data)

        // Each call's start and end events reach the client log under one transaction id.
        val events = Logger.events.drop(before)
        val presenceEnd = events.filterIsInstance<SocialGetPresenceEnd>().single()
        assertEquals(events.filterIsInstance<SocialGetPresenceStart>().single().transactionId, presenceEnd.transactionId)
        // The end event's presence JSON maps each player id to a lower-case state, here online for
        // ann.
        assertEquals("online", presenceEnd.presence.getJSONObject("presenceState").getString(ann.playerId))
        val friendsEnd = events.filterIsInstance<SocialListFriendsEnd>().single()
        assertEquals(events.filterIsInstance<SocialListFriendsStart>().single().transactionId, friendsEnd.transactionId)
        assertEquals(listOf(ann.playerId), friendsEnd.friendIds.toList())

        // A request the server refuses ends as -1, and its end event carries the code.
        server.refuseNext(207007)
        assertEquals(-1, await { social.listFriends() }.error!!.code)
        assertEquals(-1L, Logger.events.filterIsInstance<SocialListFriendsEnd>().last().errorCode)
    }
}
