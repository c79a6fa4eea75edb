package com.netflix.mediaclient.ui.menu

import android.content.Context
import android.content.Intent
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity

/** The games menu; what it shows is the discovery landing (screens, part 2). */
class MenuActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null

    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView? = null

    companion object {
        const val EXTRA_MENU_SETTING_TYPE = "menuSettingType"
        const val EXTRA_IS_ACTIVE_GAME = "isActiveGame"

        fun startMenuSettingsActivity(
            context: Context,
            menuSettingType: MenuSettingType = MenuSettingType.DISCOVERY_HOME_POST_PLAY,
            isActiveGame: Boolean = true,
            netflixActivitySessionKey: String,
        ) {
            val intent = Intent(context, MenuActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_MENU_SETTING_TYPE, menuSettingType)
            intent.putExtra(EXTRA_IS_ACTIVE_GAME, isActiveGame)
            NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
            context.startActivity(intent)
        }
    }
}
