/*
 * Tests the user agent with no server: account data is applied directly and the shared logout
 * store is written by hand. Applying a selection picks the primary profile, records the account id
 * as the user token and stores both profiles. A sign-out entry written under this app's package is
 * ignored, while one from another package logs the user out and clears the token.
 */
package com.netflix.mediaclient.service.user

import android.app.Application
import com.netflix.mediaclient.service.NetflixPlatformImpl
import com.netflix.nfgsdk.internal.GameAppContext
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.ProfileSummary
import profiledata.ProfileResponse
import user.profile.ProfileSelection

@RunWith(RobolectricTestRunner::class)
class UserProfilesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun userAgent(platform: NetflixPlatformImpl) = platform.agentManager.getAgent(UserAgent::class.java) as UserAgent

    /**
     * Kid is listed first but Main is primary, so the current profile after applying shows which
     * rule picks it.
     */
    private val selection = ProfileSelection("account-1", listOf(
        ProfileSummary(ProfileResponse("kid", "u1", "Kid", isKids = true)),
        ProfileSummary(ProfileResponse("main", "u2", "Main", isPrimary = true)),
    ))

    @Test
    fun loginKeepsProfilesAndUserId() {
        val agent = userAgent(NetflixPlatformImpl(GameAppContext.get(app)))
        assertTrue(agent.applyAccountData(selection).isSuccess)
        assertEquals("main", agent.currentProfile!!.profileGuid)
        assertEquals("account-1", agent.getMSLUserCredentialRegistry().getToken())
        // The stored profiles parse back to both entries.
        assertEquals(2, UserProfileUtils.parseProfiles(UserProfileUtils.readStoredProfiles(app))!!.size)
    }

    @Test
    fun aSignOutByAnotherGameForcesLogoutAndOwnOnesDoNot() {
        val platform = NetflixPlatformImpl(GameAppContext.get(app))
        val agent = userAgent(platform)
        agent.applyAccountData(selection)
        val store = platform.agentManager.storeApi
        // Writes a logout blob with the given writer and time into the shared store.
        fun signOut(writer: String, time: Long) = store.writeLogoutStore(NgpStoreApi.LogoutStoreBlob().also {
            it.writer = writer
            it.sharedSignOutTime = time
        })

        signOut(app.packageName, System.currentTimeMillis())
        // With this app as the writer, checkSharedLogout returns false and the user stays logged
        // in.
        assertFalse(runBlocking { agent.checkSharedLogout() })
        assertTrue(agent.isUserLoggedIn())
        signOut("other.game", System.currentTimeMillis())
        // With another writer it returns true, logs the user out and clears the token.
        assertTrue(runBlocking { agent.checkSharedLogout() })
        assertFalse(agent.isUserLoggedIn())
        assertNull(agent.getMSLUserCredentialRegistry().getToken())
    }
}
