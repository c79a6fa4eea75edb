package app.keys

import android.os.Looper
import android.util.Base64
import app.agent.BaseAgent
import app.drm.WidevineDevice
import app.drm.error.MslSessionHolder
import app.error.SecureToken
import app.error.WidevineCryptoContext
import app.manager.CryptoEngine
import app.manager.MslLicenseAgent
import app.net.message.MslClient
import app.volley.VolleyAgent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.GameAppContext
import java.security.KeyPairGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.GameServer
import tokens.EntityAuthData
import tokens.MasterToken
import tokens.ServiceToken

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidevineDevice::class])
class TokenStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = GameServer(emptyList()).start()
    private val logouts = ArrayList<UserAgent.LogoutReason>()

    @After
    fun stopServer() = server.stop()

    private fun sessionAgent(): MslLicenseAgent {
        MslSessionHolder.instance = null
        SharedPrefsUtils.setStringPref(app, "", server.url)
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        (platform.agentManager.getAgent(UserAgent::class.java) as UserAgent).addListener(object : UserStatusListener {
            override fun onStatusUpdate() = Unit
            override fun onStatusResult(success: Boolean) = Unit
            override fun onLogin() = Unit
            override fun onProfileChange(success: Boolean) = Unit
            override fun onLogout(logoutReason: UserAgent.LogoutReason) { logouts.add(logoutReason) }
        })
        platform.start()
        val agent = platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
        val deadline = System.currentTimeMillis() + 20_000
        while (!(agent as BaseAgent).isReady() && !agent.hasFailed() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return agent
    }

    private fun publicKey(algorithm: String) =
        Base64.encodeToString(KeyPairGenerator.getInstance(algorithm).generateKeyPair().public.encoded, Base64.NO_WRAP)

    @Test
    fun tokensAndKeysSurviveARestartAndRemovingTheMasterTokenReleasesItsKeys() {
        val client = sessionAgent().mslClient
        val store = client.cacheStore
        val master = MasterToken(7, 3)
        val user = EntityAuthData(11, master)
        store.putEntityAuthData(master, WidevineCryptoContext(CryptoEngine(MslSessionHolder.getInstance()), SecureToken(byteArrayOf(1), byteArrayOf(2))))
        store.putUserIdToken("user-1", user)
        store.addServiceTokens(hashSetOf(ServiceToken("unbound", "a", null, null), ServiceToken("bound", "b", master, user)))
        assertEquals(1L, store.getNextSequenceNumber(master))
        client.ecKeyStore.storeKey("ec-1", publicKey("EC"), true)
        client.rsaKeyStore.addKey("rsa-1", publicKey("RSA"))

        // The session agent's next start builds its client anew from what was saved.
        val restarted = MslClient(client.clientContext, client.config)
        val reloaded = restarted.cacheStore
        assertEquals(master, reloaded.latestMasterToken)
        assertEquals(user, reloaded.getUserIdToken("user-1"))
        assertEquals(setOf("unbound", "bound"), reloaded.getServiceTokens(master, user).map { (it as ServiceToken).name }.toSet())
        assertEquals(2L, reloaded.getNextSequenceNumber(master))
        assertNotNull(restarted.ecKeyStore.publicKeys["ec-1"])
        assertNotNull(restarted.rsaKeyStore.publicKeys["rsa-1"])

        // No user is signed in: removing the master token releases its DRM keys, asks for a logout
        // and drops what is bound to it.
        WidevineDevice.calls.clear()
        // The store's key-release debug line formats a hidden (undecoded) string; debug logging stays off for it.
        Log.enabled = false
        try {
            reloaded.removeMasterToken(master)
        } finally {
            Log.enabled = true
        }
        assertTrue("release keys" in WidevineDevice.calls)
        assertEquals(listOf(UserAgent.LogoutReason.AUTH_CHECK_FAILED), logouts)
        assertNull(reloaded.latestMasterToken)
        assertNull(reloaded.getUserIdToken("user-1"))
        assertEquals(setOf("unbound"), reloaded.getServiceTokens(null, null).map { (it as ServiceToken).name }.toSet())
    }
}
