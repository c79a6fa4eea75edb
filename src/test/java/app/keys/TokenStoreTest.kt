/*
 * Checks that the message-security tokens and keys the client keeps are saved and read back when a
 * client is rebuilt, and that removing a master token drops the user tokens bound to it. With the
 * DRM device shadowed, the test signs in through the fixture's server, signs out again and stores
 * an EC key and an RSA key. It then builds a second MslClient from the first one's context and
 * config and inspects that client's cache and key stores. Logout reasons reach the test through a
 * user status listener.
 */
package app.keys

import android.util.Base64
import app.drm.WidevineDevice
import app.drm.error.MslSessionHolder
import app.manager.MslLicenseAgent
import app.net.message.MslClient
import com.netflix.mediaclient.service.user.SignInFixture
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserStatusListener
import java.security.KeyPairGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidevineDevice::class])
class TokenStoreTest {
    private val fixture = SignInFixture()

    @After
    fun stopServer() = fixture.server.stop()

    /**
     * Makes a fresh key pair of the given algorithm and returns its encoded public key as a single
     * line of Base64.
     */
    private fun publicKey(algorithm: String) =
        Base64.encodeToString(KeyPairGenerator.getInstance(algorithm).generateKeyPair().public.encoded, Base64.NO_WRAP)

    @Test
    fun theTokensTheServerIssuesSurviveARestartAndRemovingTheMasterTokenDropsWhatIsBoundToIt() {
        // The session holder is static, so it is cleared to keep a session from an earlier test
        // out of this one.
        MslSessionHolder.instance = null
        val userAgent = fixture.start()
        val logouts = ArrayList<UserAgent.LogoutReason>()
        userAgent.addListener(object : UserStatusListener {
            override fun onStatusUpdate() = Unit
            override fun onStatusResult(success: Boolean) = Unit
            override fun onLogin() = Unit
            override fun onProfileChange(success: Boolean) = Unit
            override fun onLogout(logoutReason: UserAgent.LogoutReason) { logouts.add(logoutReason) }
        })
        val session = fixture.platform.agentManager.getAgent(MslLicenseAgent::class.java) as MslLicenseAgent
        fixture.idleUntil { session.isReady() }
        // The sign-in's message exchange brings the user's user id token, bound to the master token the server issued.
        val results = fixture.login(userAgent, fixture.state.email, fixture.state.password)
        // The credential registry's token is the user id that the issued user id token is stored
        // under.
        val userId = userAgent.getMSLUserCredentialRegistry().getToken()!!
        // Signing out before the rebuild leaves no user signed in, which is the case the removal
        // at the end relies on.
        userAgent.performClientLogout(UserAgent.LogoutReason.CLIENT, results)
        fixture.idleUntil { results.logouts == 1 }
        val client = session.mslClient
        client.ecKeyStore.storeKey("ec-1", publicKey("EC"), true)
        client.rsaKeyStore.addKey("rsa-1", publicKey("RSA"))

        // The session agent's next start builds its client anew from what was saved.
        val restarted = MslClient(client.clientContext, client.config)
        val store = restarted.cacheStore
        val master = store.latestMasterToken!!
        val user = store.getUserIdToken(userId)!!
        // The reloaded token's serial number matches the one the server issued for this user.
        assertEquals(fixture.server.userIdTokens[userId], user.serialNumber)
        assertTrue(user.isBoundTo(master))
        assertNotNull(restarted.ecKeyStore.publicKeys["ec-1"])
        assertNotNull(restarted.rsaKeyStore.publicKeys["rsa-1"])

        // No user is signed in: removing the master token asks for a logout and drops what is bound to it.
        logouts.clear()
        store.removeMasterToken(master)
        // Removing the master token raises exactly one logout, with the failed auth check as its
        // reason.
        assertEquals(listOf(UserAgent.LogoutReason.AUTH_CHECK_FAILED), logouts)
        assertNull(store.latestMasterToken)
        assertNull(store.getUserIdToken(userId))
    }
}
