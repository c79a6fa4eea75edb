package com.netflix.games.social

import android.content.Context
import android.content.Intent
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity

/** The social panel of a player, opened over the game; its content belongs to the social screens. */
class InGameSocialActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null

    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView? = null

    companion object {
        const val EXTRA_PLAYER_ID = "playerId"
        const val EXTRA_SUBMITTED_FROM_GAME = "submittedFromGame"

        fun show(context: Context, playerId: String, submittedFromGame: Boolean) {
            val intent = Intent(context, InGameSocialActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_PLAYER_ID, playerId)
            intent.putExtra(EXTRA_SUBMITTED_FROM_GAME, submittedFromGame)
            context.startActivity(intent)
        }
    }
}
