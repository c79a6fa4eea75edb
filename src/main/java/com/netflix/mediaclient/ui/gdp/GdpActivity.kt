/*
 * Hosts the detail page for one game. start packs the game id, the shared metadata id and the
 * tracking info into the intent. onCreate reads them back and makes the activity-scoped
 * GdpViewModel for that game. On first creation only, it puts GdpFragment into the content view.
 */
package com.netflix.mediaclient.ui.gdp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.netflix.cl.model.AppView
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.gdp.viewmodel.GdpViewModel
import com.netflix.mediaclient.ui.gdp.viewmodel.GdpViewModelFactory
import unnamed.createGameRepository

/** The detail page of a game (GdpFragment), opened from the menu or from a related game. */
class GdpActivity : SdkBaseActivity() {

    companion object {
        private const val EXTRA_GAME_ID = "gdp.gameId"
        private const val EXTRA_SHARED_METADATA_UUID = "gdp.sharedMetadataUUID"
        private const val EXTRA_TRACKING_INFO = "gdp.trackingInfo"

        // Gives the page's hidden strings back as they are.
        @JvmStatic
        fun Em(value: String): String = value

        @JvmStatic
        fun start(context: Context, gameId: Int, sharedMetadataUUID: String?, trackingInfo: GameTrackingInfo?) {
            // Tracking info travels as its string form and is read back with
            // GameTrackingInfo.parse in onCreate.
            val intent = Intent(context, GdpActivity::class.java)
                .putExtra(EXTRA_GAME_ID, gameId)
                .putExtra(EXTRA_SHARED_METADATA_UUID, sharedMetadataUUID)
                .putExtra(EXTRA_TRACKING_INFO, trackingInfo?.toString())
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null

    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 when the extra is absent.
        val gameId = intent.getIntExtra(EXTRA_GAME_ID, -1)
        val sharedMetadataUUID = intent.getStringExtra(EXTRA_SHARED_METADATA_UUID)
        // A string that fails to parse gives null tracking info rather than a crash.
        val trackingInfo = intent.getStringExtra(EXTRA_TRACKING_INFO)?.let { runCatching { GameTrackingInfo.parse(it) }.getOrNull() }
        // The fragment's arguments share one emptied key, so its game id does not survive them: the page's view model
        // belongs to this activity and is made here for the game this activity was started for; the fragment gets it.
        ViewModelProvider(this, GdpViewModelFactory(createGameRepository(), gameId, sharedMetadataUUID))[GdpViewModel::class.java]
        // After recreation the fragment manager restores GdpFragment itself, so adding it again
        // would stack a second page.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, GdpFragment.newInstance(gameId, sharedMetadataUUID, trackingInfo), GdpFragment.TAG)
                .commitNow()
        }
    }
}
