/*
 * Hosts the player-handle screen as one IdentityFragment. The starter puts the create-or-edit flag
 * and the session key in the intent, uiScreen reads the flag back, and network changes are passed
 * on to the hosted fragment.
 */
package com.netflix.mediaclient.ui.identity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.nfgsdk.R

/** The player-handle screen: creating the current profile's handle or changing it (IdentityFragment). */
class IdentityActivity : SdkBaseActivity() {

    companion object {
        private const val EXTRA_CREATING = "creatingHandle"

        /**
         * Opens the handle screen; [creatingHandle] when the profile has no handle yet. [source] is the view it is
         * opened from.
         */
        fun startIdentityCreationActivity(
            context: Context,
            creatingHandle: Boolean,
            source: AppView,
            sessionKey: String,
        ) {
            val intent = Intent(context, IdentityActivity::class.java)
                .putExtra(EXTRA_CREATING, creatingHandle)
            NetflixActivity.addNetflixActivitySessionKey(intent, sessionKey)
            context.startActivity(intent)
        }
    }

    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName =
        NetflixActivityStateManager.NetflixActivityName.IdentityActivity

    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    /**
     * A missing extra counts as creating, so such a launch reports createPublicHandle.
     */
    override val uiScreen: AppView
        get() = if (intent.getBooleanExtra(EXTRA_CREATING, true)) AppView.createPublicHandle else AppView.editPublicHandle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.identity_activity)

        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it would drop its restored state.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns, instead of at a later
            // frame.
            supportFragmentManager.beginTransaction()
                .replace(R.id.identity_container, IdentityFragment.newInstance(), IdentityFragment.TAG)
                .commitNow()
        }
    }

    override fun onNetworkChange() {
        // The safe cast skips forwarding when the container holds no IdentityFragment.
        super.onNetworkChange()
        (supportFragmentManager.findFragmentById(R.id.identity_container) as? IdentityFragment)?.onNetworkChange()
    }
}
