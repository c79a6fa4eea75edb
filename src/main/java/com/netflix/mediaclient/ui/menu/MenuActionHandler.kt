/*
 * Turns navigation events from MenuSettingsViewModel into screen launches, dialogs, toasts and
 * error logs for the game menu, all run against one NetflixActivity. A fragment calls
 * observeMenuSettingsViewModelEvents, and each Event is routed to one handler method. Most
 * handlers build a session key and start another activity. Some first wrap a page URL with device
 * or auto-login data through AuthUrlBuilder. The view model supplies the current profile, the
 * about-game data and the auto-login token, and it receives logout requests, so calls pass both
 * ways through it.
 */
package com.netflix.mediaclient.ui.menu

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.agent.PlatformContextHolder
import app.drm.ConnectionType
import app.drm.ServerUrls
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.games.social.BlockedPlayersActivity
import com.netflix.games.social.FriendsListActivity
import com.netflix.games.social.OnlineVisibilityActivity
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserProfileUtils
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivitySessionKeyGenerator
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.achievements.AchievementsActivity
import com.netflix.mediaclient.ui.identity.IdentityActivity
import com.netflix.mediaclient.ui.menu.MenuSettingsViewModel.Event
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity
import com.netflix.mediaclient.ui.web_view.AccountWebViewActivity
import com.netflix.mediaclient.ui.web_view.ExternalLinkActivity
import com.netflix.mediaclient.util.AuthUrlBuilder
import com.netflix.mediaclient.util.DeviceInfo
import com.netflix.mediaclient.util.DialogHelper
import com.netflix.mediaclient.util.GameNavigator
import com.netflix.nfgsdk.R
import reporting.ErrorEventLoggerImpl
import reporting.ErrorSender

/**
 * The activity starts every screen, serves as the Context for toasts and dialogs, and is the
 * screen that closeMenu and closeProfileSettings finish.
 */
class MenuActionHandler(
    internal val viewModel: MenuSettingsViewModel,
    internal val activity: NetflixActivity,
) {
    /**
     * The same object as activity under a second name; toasts, string resources and the help
     * page's device id read it.
     */
    internal val context = activity
    /**
     * Each handler builds its own reporter, and only showLogoutError uses it.
     */
    private val errorReporter = ErrorSender(eventLogger = ErrorEventLoggerImpl())

    companion object {
        const val TAG = ""
    }

    /**
     * Returns true if user should be redirected to force handle creation process and false otherwise.
     */
    internal fun checkForceHandleCreation(): Boolean {
        val currentProfile = viewModel.currentProfile
        if (currentProfile != null && UserProfileUtils.isHandleSetupRequired(currentProfile)) {
            openProfileSelector()
            return true
        }
        return false
    }

    /**
     * The Boolean from checkForceHandleCreation is ignored, so the activity finishes even right
     * after it has started the profile selector.
     */
    internal fun closeMenu() {
        // Check and enforce handle creation if needed.
        checkForceHandleCreation()

        activity.finish()
    }

    /**
     * Listens for incoming events
     */
    internal fun observeMenuSettingsViewModelEvents(
        fragment: NetflixFragment,
        menuCL: MenuCL,
        showLoadingScreen: () -> Unit,
        hideLoadingScreen: () -> Unit,
    ) {
        // The observer is tied to the fragment as lifecycle owner, so events are handled only
        // while that fragment is active. Loading is the only event that shows the loading screen,
        // and ShowRefreshProfilesError is the only one that hides it here.
        viewModel.navigateTo.observe(fragment, Observer { event ->
            when (event) {
                Event.Close -> closeMenu()
                is Event.ShowRefreshProfilesError -> {
                    // The error toast appears first, and then the loading screen started by an
                    // earlier Loading event is removed.
                    showRefreshProfilesError()
                    hideLoadingScreen()
                }
                is Event.ShowLogoutError -> showLogoutError(event)
                Event.Loading -> showLoadingScreen()
                is Event.OpenGameDetails -> openGameDetails(event)
                is Event.OpenGameOrInPlayStore -> openPlayStore(event)
                Event.OpenAchievements -> openAchievements(menuCL)
                Event.OpenAccountSetting -> openAccountSetting(fragment)
                Event.OpenCommunityGuidelines -> openCommunityGuidelines()
                Event.OpenGameHandle -> openGameIdentity()
                Event.OpenHelp -> openHelp()
                Event.OpenProfileSelector -> openProfileSelector()
                Event.SignOut -> openSignOut()
                Event.OpenFriends -> openFriends()
                Event.OpenBlockedPlayers -> openBlockedPlayers()
                Event.OpenOnlineVisibility -> openOnlineVisibility()
            }
        })
    }

    /**
     * Unlike closeMenu, this finishes the activity without first checking whether the profile
     * still needs a handle.
     */
    internal fun closeProfileSettings() {
        activity.finish()
    }

    /**
     * Passes the event's game id, shared metadata id and tracking info straight to GameNavigator.
     */
    internal fun openGameDetails(event: Event.OpenGameDetails) = GameNavigator.openGame(
        activity,
        event.gameId,
        event.sharedMetadataUUID,
        event.trackingInfo,
    )

    /**
     * Passes the package name, shared metadata id and universal deeplink from the event to
     * GameNavigator.
     */
    internal fun openPlayStore(event: Event.OpenGameOrInPlayStore) = GameNavigator.openPlayStore(
        activity,
        event.gamePackageName,
        event.sharedMetadataUUID,
        event.universalDeeplink,
    )

    internal fun openAchievements(menuCL: MenuCL) {
        // The tap is logged to MenuCL before the achievements screen is started.
        menuCL.logAchievementsTapped()
        AchievementsActivity.startAchievementsActivity(
            activity,
            netflixActivitySessionKey = NetflixActivitySessionKeyGenerator.generate(
                MenuSettingsRepository.PzK("")
            )
        )
    }

    /**
     * Open account setting UI.
     */
    internal fun openAccountSetting(fragment: NetflixFragment) {
        // Nothing opens until aboutGame holds a value. openAboutGame then runs for it and again
        // for each later value while the fragment's view lifecycle is active.
        viewModel.aboutGame.observe(
            fragment.viewLifecycleOwner
        ) { aboutGame -> openAboutGame(aboutGame) }
    }

    /**
     * Open help page
     */
    internal fun openHelp() {
        val url = ExternalLinkActivity.pageUrl(MenuSettingsRepository.PzK(""))
        // longDeviceId is null when no platform context is set, and that null is passed on to
        // AuthUrlBuilder as is.
        val longDeviceId = PlatformContextHolder.platformContext?.longDeviceId
        val databaseId = DeviceInfo.getDeviceId(context)
        val authUrl = AuthUrlBuilder.build(url, longDeviceId = longDeviceId, databaseId = databaseId)
        // The profile's ucid is null when there is no current profile. AppView.help tags this
        // screen, and the community guidelines page reuses the same flow with a different AppView.
        ExternalLinkActivity.startActivity(
            activity,
            authUrl,
            viewModel.currentProfile?.ucid,
            AppView.help,
            NetflixActivitySessionKeyGenerator.generate(
                MenuSettingsRepository.PzK("")
            )
        )
    }

    internal fun openGameIdentity() {
        // With no profile or an empty handle, label.isNullOrEmpty() is true. For example,
        // fullHandle "" passes true and a non-empty handle passes false.
        val label = viewModel.currentProfile?.fullHandle
        IdentityActivity.startIdentityCreationActivity(
            activity,
            label.isNullOrEmpty(),
            AppView.netflixGameMenu,
            NetflixActivitySessionKeyGenerator.generate(
                MenuSettingsRepository.PzK("")
            )
        )
    }

    private fun openAboutGame(game: MenuAboutGame) {
        // Account page address depends on the server environment
        val accountUrl = ExternalLinkActivity.pageUrl(
            MenuSettingsRepository.PzK(
                when (ServerUrls.getEnvironment(activity)) {
                    // TEST and LOCAL share one branch, and any environment not named here falls to
                    // else.
                    ConnectionType.TEST,
                    ConnectionType.LOCAL -> ""
                    ConnectionType.STAGING -> ""
                    else -> ""
                }
            ) + MenuSettingsRepository.PzK("")
        )

        // The account page opens only after a token arrives, through openAccountWebView. If
        // fetching the token fails, only a short toast is shown.
        viewModel.fetchAutoLoginTokenAndOpenUrlInApp(
            onSuccess = {
                openAccountWebView(
                    accountUrl = accountUrl,
                    game = game,
                    autologinToken = it,
                )
            },
            onError = { showAutoLoginTokenFailure() }
        )
    }

    private fun showAutoLoginTokenFailure() {
        Toast.makeText(context, R.string.inapp_webview_autologin_token_failure, Toast.LENGTH_SHORT).show()
    }

    private fun openAccountWebView(
        accountUrl: String,
        game: MenuAboutGame,
        autologinToken: String,
    ) {
        // The token, the game's esn and autoLogin = true are merged into the account URL, so the
        // web view opens with the user already signed in.
        val autoLoginUrl = AuthUrlBuilder.build(
            baseUrl = accountUrl,
            autoLoginToken = autologinToken,
            esn = game.esn,
            autoLogin = true
        )
        AccountWebViewActivity.startActivity(
            activity,
            url = autoLoginUrl,
            netflixActivitySessionKey = NetflixActivitySessionKeyGenerator.generate(MenuSettingsRepository.PzK(""))
        )
    }

    internal fun openSignOut() {
        // Logout runs only from the positive button.
        val buttonOkay = DialogInterface.OnClickListener { _, _ ->
            viewModel.logout()
        }

        // Cancel has a null listener, so it just dismisses the dialog and leaves the session as it
        // is.
        DialogHelper.show(
            AlertDialog.Builder(activity, R.style.CustomAlertDialogStyle)
                .setTitle(R.string.logout_confirmation_dialog_title)
                .setMessage(R.string.logout_confirmation_dialog_message)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.logout_confirmation_dialog_cta, buttonOkay)
                .create()
        )
    }

    internal fun showLogoutError(event: Event.ShowLogoutError) {
        Log.debug(MenuSettingsRepository.PzK(""), "${MenuSettingsRepository.PzK("")}${event.message}")
        Toast.makeText(context, context.resources.getText(R.string.nflx_logout_error), Toast.LENGTH_LONG).show()
        // A null status message is sent as an empty string. The status object itself also goes to
        // the reporter under ErrorType.identity.
        errorReporter.report(
            ErrorType.identity,
            event.status.message ?: "",
            event.status,
            allowsToFallback = true,
        )
    }

    internal fun openCommunityGuidelines() {
        val url = ExternalLinkActivity.pageUrl(MenuSettingsRepository.PzK(""))
        val longDeviceId = PlatformContextHolder.platformContext?.longDeviceId
        // The device id is read from activity here, while openHelp reads it from context; both are
        // the same object.
        val databaseId = DeviceInfo.getDeviceId(activity)
        val authUrl = AuthUrlBuilder.build(url, longDeviceId = longDeviceId, databaseId = databaseId)
        ExternalLinkActivity.startActivity(
            activity,
            authUrl,
            viewModel.currentProfile?.ucid,
            AppView.communityGuideline,
            NetflixActivitySessionKeyGenerator.generate(
                MenuSettingsRepository.PzK("")
            )
        )
    }

    /**
     * Used by both the Event.OpenProfileSelector branch and checkForceHandleCreation. It starts
     * the profiles gate for a result, with a fresh session key.
     */
    internal fun openProfileSelector() =
        ProfilesGateActivity.startProfilesGatesActivityForResult(
            activity,
            netflixActivitySessionKey = NetflixActivitySessionKeyGenerator.generate(MenuSettingsRepository.PzK(""))
        )

    internal fun showRefreshProfilesError() {
        Log.debug(MenuSettingsRepository.PzK(""), MenuSettingsRepository.PzK(""))
        Toast.makeText(context, context.resources.getText(R.string.error_no_network_message), Toast.LENGTH_LONG)
            .show()
        // The string "-3" fills both code fields of ErrorDetails. The event is logged as a network
        // error under the current game play session id.
        val errorCode = (-3).toString()
        Logger.INSTANCE.logEvent(
            ErrorOccurred(
                null,
                ErrorType.network,
                ErrorDetails(errorCode, errorCode, true, null, arrayOf(MenuSettingsRepository.PzK(""))),
                NetflixPlatformProvider.gamePlaySessionId,
            )
        )
    }

    /**
     * This and the next two methods open a social screen with only the activity and no session
     * key.
     */
    internal fun openFriends() = FriendsListActivity.open(
        activity,
    )

    internal fun openBlockedPlayers() = BlockedPlayersActivity.open(
        activity,
    )

    internal fun openOnlineVisibility() = OnlineVisibilityActivity.open(
        activity,
    )
}
