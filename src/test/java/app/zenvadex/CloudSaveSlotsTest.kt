/*
 * Checks that the ZenvaDex cloud-save client lists slot ids from a local server's progress
 * operations and pairs them with a ResultCode. The test starts the platform, waits for
 * VolleyAgent, and fetches three times: signed out, signed in with no slots, and signed in after
 * slots are placed directly in the server's store. A final fetch after a server refusal must
 * return a network error with no slots and log it.
 */
package app.zenvadex

import app.agent.BaseAgent
import app.cloudclient.ZenvaDexClient
import app.result.ResultCode
import app.volley.VolleyAgent
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountState
import server.GameServer
import server.ProgressOps
import testing.idleUntil
import testing.signIn

@RunWith(RobolectricTestRunner::class)
class CloudSaveSlotsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = AccountState("player@example.com", "secret").also { it.addProfile("Main", "main#1") }
    private val server = GameServer(listOf(ProgressOps(state))).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Unlike a runCatching variant, a failure thrown by the call reaches the test when
     * getCompleted is read.
     */
    private fun <T> await(call: suspend () -> T): T {
        val reply = GlobalScope.async(Dispatchers.IO) { call() }
        idleUntil { reply.isCompleted }
        return reply.getCompleted()
    }

    @Test
    fun slotIdsSavedOnTheServerComeBackWithTheResultCode() {
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        idleUntil { (platform.agentManager.getAgent(VolleyAgent::class.java) as BaseAgent).isReady() }
        val cloudSaves = ZenvaDexClient(platform.agentManager.getAgent(UserAgent::class.java) as UserAgent)

        // Nobody is signed in: the server has no player to list the slots of.
        assertEquals(ResultCode.ERROR_NETWORK, await { cloudSaves.fetchCloudSaves() }.resultCode)
        signIn(platform, state)
        // After sign-in the same request succeeds, with an empty slot list for a player who has
        // nothing saved.
        assertEquals(ZenvaDexResult(ResultCode.OK, emptyList()), await { cloudSaves.fetchCloudSaves() })
        // A linked map keeps insertion order, so the slots come back as "level-3" and then
        // "settings".
        val slots = server.group<ProgressOps>().slots.getOrPut(state.currentPlayer().playerId) { linkedMapOf() }
        slots["level-3"] = ProgressOps.Slot(byteArrayOf(1), null, "s1", "", "")
        slots["settings"] = ProgressOps.Slot(byteArrayOf(2), null, "s2", "", "")
        assertEquals(ZenvaDexResult(ResultCode.OK, listOf("level-3", "settings")), await { cloudSaves.fetchCloudSaves() })

        // A request that does not get through is a network error with no slots, and it is logged.
        server.refuseNext(207007)
        assertEquals(ZenvaDexResult(ResultCode.ERROR_NETWORK, emptyList()), await { cloudSaves.fetchCloudSaves() })
        // The latest ErrorOccurred event is the one for this failed fetch, logged under the
        // ResultCode's name.
        assertEquals(ResultCode.ERROR_NETWORK.name, Logger.events.filterIsInstance<ErrorOccurred>().last().details.code)
    }
}
