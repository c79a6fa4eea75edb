package com.netflix.games.social

import android.app.Activity
import android.content.Intent
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity

/** The player's friends list, opened from the games menu; its content belongs to the social screens. */
class FriendsListActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null
    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow
    override val uiScreen: AppView? = null

    companion object {
        fun open(activity: Activity) = activity.startActivity(Intent(activity, FriendsListActivity::class.java))
    }
}

/** The players the player blocked, opened from the games menu; its content belongs to the social screens. */
class BlockedPlayersActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null
    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow
    override val uiScreen: AppView? = null

    companion object {
        fun open(activity: Activity) = activity.startActivity(Intent(activity, BlockedPlayersActivity::class.java))
    }
}

/** The online visibility setting, opened from the games menu; its content belongs to the social screens. */
class OnlineVisibilityActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null
    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow
    override val uiScreen: AppView? = null

    companion object {
        fun open(activity: Activity) = activity.startActivity(Intent(activity, OnlineVisibilityActivity::class.java))
    }
}
