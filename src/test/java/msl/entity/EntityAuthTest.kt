/*
 * Tests how the message-security client from a started platform authenticates a server and stores
 * server public keys. startedClient clears the process-wide session holder and writes the server
 * URL to preferences. It then builds and starts a platform, waits for the license agent, and
 * returns that agent's client. The first test shows that authentication fails until a key is
 * stored under the server's identity. The second test builds more clients from the same context
 * and config, and shows that keys saved by each of them add up.
 */
package msl.entity

import android.os.Looper
import android.util.Base64
import app.agent.BaseAgent
import app.drm.WidevineDevice
import app.drm.error.MslSessionHolder
import app.manager.MslLicenseAgent
import app.net.message.MslClient
import app.volley.VolleyAgent
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.msl.MslEntityAuthException
import com.netflix.nfgsdk.internal.GameAppContext
import java.security.KeyPairGenerator
import msl.crypto.EntityCryptoContext
import msl.encoding.MslEncodedObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.GameServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidevineDevice::class])
class EntityAuthTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server starts when the instance is built, so its url can be read in startedClient;
     * stopServer shuts it down after each test.
     */
    private val server = GameServer(emptyList()).start()

    @After
    fun stopServer() = server.stop()

    /** The session agent's message-security client, once the platform has started. */
    private fun startedClient(): MslClient {
        // With the holder cleared, the platform sets up a new session instead of reusing one left
        // in the process by an earlier test.
        MslSessionHolder.instance = null
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        platform.start()
        val agent = platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
        val deadline = System.currentTimeMillis() + 20_000
        // The wait ends when the agent is ready, has failed, or 20 seconds pass; in every case the
        // client is returned and the test's assertions decide.
        while (!(agent as BaseAgent).isReady() && !agent.hasFailed() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return agent.mslClient
    }

    @Test
    fun theSessionAgentsContextAuthenticatesAServerOnlyWithAStoredPublicKey() {
        val client = startedClient()
        val ctx = client.sessionContext
        // The server's authentication data names the key pair it signs with.
        val serverData = StandardAuthData(MslEncodedObject().put("server-key", ""))
        // The factory is picked by the auth data's scheme; !! fails the test at once if no factory
        // exists for it.
        val factory = ctx.getEntityAuthFactory(serverData.getScheme())!!

        try {
            factory.authenticate(ctx, serverData)
            fail("authenticated without a stored key")
        } catch (e: MslEntityAuthException) {
            assertTrue(e.message!!.startsWith("public key not found"))
            // The exception carries the same auth data that was passed to authenticate.
            assertEquals(serverData, e.getUserAuthData())
        }

        val key = KeyPairGenerator.getInstance("EC").generateKeyPair().public
        // A fresh EC key is stored as Base64 without line breaks under "server-key", the identity
        // the crypto context reports below, and that context must expose this exact key.
        client.ecKeyStore.storeKey("server-key", Base64.encodeToString(key.encoded, Base64.NO_WRAP), true)
        val response = factory.authenticate(ctx, serverData) as EntityCryptoContext
        assertEquals("server-key", response.identity)
        assertEquals(key, response.publicKey)
    }

    @Test
    fun serverKeysStoredAfterARestartKeepThoseStoredBefore() {
        val client = startedClient()
        fun key(algorithm: String) = Base64.encodeToString(KeyPairGenerator.getInstance(algorithm).generateKeyPair().public.encoded, Base64.NO_WRAP)
        // Each client is what the session agent builds at a start: its key stores load what the last run saved.
        fun restarted() = MslClient(client.clientContext, client.config)
        client.ecKeyStore.storeKey("first", key("EC"), true)
        client.rsaKeyStore.addKey("first", key("RSA"))
        restarted().run {
            ecKeyStore.storeKey("second", key("EC"), true)
            rsaKeyStore.addKey("second", key("RSA"))
        }
        restarted().run {
            // The first client stored "first" and a rebuilt client stored "second". A third client
            // sees both names in each store, so the later saves were added to the earlier ones,
            // not written over them.
            assertEquals(setOf("first", "second"), ecKeyStore.publicKeys.keys)
            assertEquals(setOf("first", "second"), rsaKeyStore.publicKeys.keys)
        }
    }
}
