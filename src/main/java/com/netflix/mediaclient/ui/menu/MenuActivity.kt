/*
 * Hosts the games menu. startMenuSettingsActivity puts the menu setting type, the active-game flag
 * and the session key into the intent. On first creation, onCreate reads the type back and places
 * a DiscoveryMenuFragment for it in the content view. Network changes reach that fragment through
 * MenuActivityCallbacks, which is looked up again each time.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryMenuFragment

/** The games menu; what it shows is the discovery landing of its menu setting type. */
class MenuActivity : SdkBaseActivity() {
    /**
     * With no activity name the activity is left out of that state manager's naming.
     */
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null

    /**
     * Closing this activity ends the UI flow.
     */
    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView? = AppView.netflixGameMenu

    /**
     * Looked up on every access. It is null when there is no fragment in the content view or the
     * fragment does not implement MenuActivityCallbacks.
     */
    private val callbacks: MenuActivityCallbacks?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? MenuActivityCallbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment that
        // is already shown.
        if (savedInstanceState == null) {
            // From API 33 the typed getSerializableExtra is used. Older versions use the
            // deprecated untyped call with a safe cast, which gives null for a value of the wrong
            // type.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(EXTRA_MENU_SETTING_TYPE, MenuSettingType::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(EXTRA_MENU_SETTING_TYPE) as? MenuSettingType
            }
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, DiscoveryMenuFragment.newInstance(type ?: MenuSettingType.DISCOVERY_HOME_POST_PLAY))
                .commitNow()
        }
    }

    override fun onNetworkChange() {
        super.onNetworkChange()
        // Does nothing when the shown fragment does not implement the callbacks.
        callbacks?.onNetworkChange()
    }

    companion object {
        const val EXTRA_MENU_SETTING_TYPE = "menuSettingType"
        const val EXTRA_IS_ACTIVE_GAME = "isActiveGame"

        /**
         * Unless told otherwise, the menu opens on the post-play home for an active game.
         */
        fun startMenuSettingsActivity(
            context: Context,
            menuSettingType: MenuSettingType = MenuSettingType.DISCOVERY_HOME_POST_PLAY,
            isActiveGame: Boolean = true,
            netflixActivitySessionKey: String,
        ) {
            val intent = Intent(context, MenuActivity::class.java)
            // NEW_TASK lets this start work from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_MENU_SETTING_TYPE, menuSettingType)
            intent.putExtra(EXTRA_IS_ACTIVE_GAME, isActiveGame)
            // The session key goes into the intent so the new activity can be tied to the caller's
            // session.
            NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
            context.startActivity(intent)
        }
    }
}
