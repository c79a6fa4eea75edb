/*
 * Provides a base activity that debounces Wi-Fi and cellular connectivity changes into one
 * onNetworkChange call, sends the user to an app store page or another app, and turns login error
 * statuses into dialogs. The flag expectingCheckAuthOnStart links the store path to the access
 * check: startAppIntent sets it, onSaveInstanceState keeps it, and onCreate restores it from saved
 * state or the launching intent. onStart then runs doCheckAuth, which clears the flag and finishes
 * the activity once player access is confirmed. When no app can be launched, killApp finishes the
 * activity and restarts the application after a short delay.
 */
package com.netflix.mediaclient.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.netflix.games.NetflixGames
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.auth.login.LoginDialogFragment
import com.netflix.mediaclient.util.ActivityUtils
import com.netflix.mediaclient.util.ContextUtils
import com.netflix.mediaclient.util.NetworkStatusCodes
import com.netflix.mediaclient.util.DeviceInfo
import com.netflix.mediaclient.util.MainThreadUtils
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.R
import app.lifecycle.ErrorStatuses
import playeraccess.AuthFactoryBase
import playeraccess.PlayerAccessApi
import playeraccess.AccessStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SdkBaseActivity : NetflixActivity() {

    /**
     * Used only for its viewModelScope, so the access check is tied to the view model's lifetime
     * rather than to this activity instance.
     */
    private lateinit var viewModel: VisibilityCounterViewModel
    /**
     * Assigned in onCreate and unregistered in onDestroy, so it must not be touched before
     * onCreate runs.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * While true, every onStart re-runs doCheckAuth. Only a confirmed access check resets it.
     */
    private var expectingCheckAuthOnStart = false

    /**
     * Runs on the main handler after the debounce delay. The ContextUtils guard keeps
     * onNetworkChange from running once the activity is judged gone.
     */
    private val networkChangeRunnable = Runnable {
        if (!ContextUtils.isActivityGone(this)) {
            onNetworkChange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(VisibilityCounterViewModel::class.java)
        // Both callbacks cancel any pending runnable and repost it. For example, onLost at 0 ms
        // and onAvailable at 300 ms give a single onNetworkChange at about 1300 ms.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Debounce network changes before notifying the activity.
            override fun onAvailable(network: Network) {
                MainThreadUtils.mainHandler.removeCallbacks(networkChangeRunnable)
                MainThreadUtils.mainHandler.postDelayed(networkChangeRunnable, NETWORK_CHANGE_DELAY)
            }

            override fun onLost(network: Network) {
                MainThreadUtils.mainHandler.removeCallbacks(networkChangeRunnable)
                MainThreadUtils.mainHandler.postDelayed(networkChangeRunnable, NETWORK_CHANGE_DELAY)
            }
        }
        // Multiple transports in one request match a network with any of them, so either Wi-Fi or
        // cellular with internet capability triggers the callback.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        (getSystemService(ConnectivityManager::class.java) as ConnectivityManager)
            .registerNetworkCallback(networkRequest, networkCallback)
        // True if either the saved state or the intent extras hold true under the key. A missing
        // key or a missing bundle counts as false.
        expectingCheckAuthOnStart =
            savedInstanceState?.getBoolean(AccessibilityUtils.AU(""), false) == true ||
                intent.extras?.getBoolean(AccessibilityUtils.AU(""), false) == true
    }

    override fun onStart() {
        super.onStart()
        if (expectingCheckAuthOnStart) {
            doCheckAuth()
        }
    }

    fun isExpectingCheckAuthOnStart(): Boolean = expectingCheckAuthOnStart

    /**
     * No-op hook for subclasses. It runs on the main thread at most once per quiet period of
     * NETWORK_CHANGE_DELAY.
     */
    open fun onNetworkChange() {
    }

    /**
     * Persists the flag so a recreated activity still re-checks access on its next start.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(AccessibilityUtils.AU(""), expectingCheckAuthOnStart)
    }

    /**
     * Unregisters before calling super so the system stops delivering callbacks to this instance.
     */
    override fun onDestroy() {
        val connectivityManager = getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    /**
     * The casts assume the SDK's access API and its holder are these concrete types. Any other
     * type throws ClassCastException.
     */
    fun doCheckAuth() {
        val nflxGameApi = NetflixGames.instance
        val authFactory = nflxGameApi.accessApi as AuthFactoryBase
        // The access call runs on the IO dispatcher. Any status other than PLAYER_ACCESS_OK leaves
        // the flag set, so the next onStart checks again.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val authDataResult =
                (authFactory.authHolder as PlayerAccessApi).checkPlayerAccess(AccessibilityUtils.AU(""))
            if (authDataResult.status == AccessStatus.PLAYER_ACCESS_OK) {
                // Switches to the main thread, because finish and the flag, which onStart reads,
                // are UI-thread state.
                withContext(Dispatchers.Main) {
                    expectingCheckAuthOnStart = false
                    finish()
                }
            }
        }
    }

    /**
     * Finishes the activity first. The restart is posted 200 ms later on the main handler, which
     * gives the finish time to be processed.
     */
    fun killApp(reason: String) {
        val logMsg = AccessibilityUtils.AU("") + reason
        Log.info(AccessibilityUtils.AU(""), logMsg)
        finish()
        MainThreadUtils.mainHandler.postDelayed(
            /* r = */ {
                resetApplicationState(this)
            },
            /* delayMillis = */ 200,
        )
    }

    private fun resetApplicationState(activity: SdkBaseActivity) {
        Log.info(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
        ActivityUtils.restartApplication(activity.application)
    }

    /**
     * Passes this app's own package name and asks startAppIntent to set the re-check flag.
     */
    fun goPlayStoreAndCheckAuth(reason: String) {
        startAppIntent(packageName, reason, true)
    }

    /**
     * getPackageInfo throws if the package is not installed. In that case the user is sent to that
     * package's store entry with no access re-check. Otherwise a URI intent is started directly.
     */
    fun openFindMoreNetflixGames(reason: String) {
        try {
            packageManager.getPackageInfo(AccessibilityUtils.AU(""), 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            startAppIntent(AccessibilityUtils.AU(""), reason, false)
            return
        }
        val intent = Intent(AccessibilityUtils.AU(""))
        intent.data = Uri.parse(AccessibilityUtils.AU(""))
        startActivity(intent)
    }

    /**
     * Tries up to three intents in turn, each checked with ActivityUtils.resolveActivity. The
     * first, with no action, is tried only on known manufacturers. The second has an explicit
     * action. The last is again action-less with a different URI prefix. The first one that
     * resolves is launched.
     */
    private fun startAppIntent(packageName: String, referrer: String, checkAuth: Boolean) {
        var launchAppIntent: Intent? = null
        if (DeviceInfo.isKnownManufacturer()) {
            Log.debug(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
            launchAppIntent = Intent()
            launchAppIntent.data = Uri.parse(AccessibilityUtils.AU("") + packageName)
            if (ActivityUtils.resolveActivity(this, launchAppIntent) != null) {
                Log.debug(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
            } else {
                launchAppIntent = null
            }
        }
        if (launchAppIntent == null) {
            launchAppIntent = Intent(AccessibilityUtils.AU(""))
            launchAppIntent.data = Uri.parse(AccessibilityUtils.AU("") + packageName)
            if (ActivityUtils.resolveActivity(this, launchAppIntent) != null) {
                Log.debug(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
            } else {
                Log.debug(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))

                launchAppIntent = Intent()
                launchAppIntent.data = Uri.parse(AccessibilityUtils.AU("") + packageName)
                if (ActivityUtils.resolveActivity(this, launchAppIntent) != null) {
                    Log.debug(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
                } else {
                    launchAppIntent = null
                }
            }
        }
        // FLAG_ACTIVITY_NEW_TASK opens the target in its own task. Setting the flag in finally
        // means it is set even when startActivity throws ActivityNotFoundException.
        if (launchAppIntent != null) {
            launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(launchAppIntent)
            } catch (exception: ActivityNotFoundException) {
                Log.info(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
            } finally {
                if (checkAuth) {
                    expectingCheckAuthOnStart = true
                }
            }
        } else {
            // Nothing resolved, so the app is finished and restarted, with the referrer appended
            // to the log message.
            Log.info(AccessibilityUtils.AU(""), AccessibilityUtils.AU(""))
            killApp(referrer)
        }
    }

    /**
     * Maps a Status to a dialog title, message, primary button and optional alternate button.
     * Every message ends with the formatted status code.
     */
    fun handleErrors(res: Status) {
        val errorCode = res.getStatusCode().toString()
        val errorTitle: String
        var errorMessage: String
        var errorButtonText: String? = null
        var errorButtonClick: Runnable? = null
        var errorAltButtonText: String? = null
        val openPasswordResetPage = Runnable { openLoginHelp(this) }
        val openUpdatePage = Runnable { callGoPlayStoreAndCheckAuth(this) }
        val openCreateNewPasswordPage = Runnable { openLoginHelpFallback(this) }
        val newLine = StringUtils.lineSeparator
        // Order matters. The specific statuses are compared by equality first, so any of them gets
        // its own dialog even if its code would pass isNetworkError. Unmatched statuses fall to
        // the generic failure text.
        when {
            // These statuses show no dialog.
            res == ErrorStatuses.USER_CANCELED || res == ErrorStatuses.OPERATION_ABORTED -> return

            res == ErrorStatuses.INCORRECT_PASSWORD -> {
                errorTitle = getString(R.string.error_incorrect_password_title)
                errorMessage =
                    getString(R.string.error_incorrect_password_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.error_cta_reset_password)
                errorButtonClick = openPasswordResetPage
                errorAltButtonText = getString(R.string.error_cta_retry)
            }

            res == ErrorStatuses.LOGIN_THROTTLED -> {
                errorTitle = getString(R.string.error_login_throttling_title)
                errorMessage =
                    getString(R.string.error_login_throttling_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.label_ok)
            }

            res == ErrorStatuses.NOT_ELIGIBLE_FOR_GAMES -> {
                errorTitle = getString(R.string.error_not_eligible_games_title)
                errorMessage =
                    getString(R.string.error_not_eligible_games_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.label_ok)
            }

            res == ErrorStatuses.GAME_UPDATE_REQUIRED -> {
                errorTitle = getString(R.string.error_game_update_title)
                errorMessage =
                    getString(R.string.error_game_update_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.error_game_update_cta)
                errorButtonClick = openUpdatePage
            }

            res == ErrorStatuses.PASSWORD_REQUIRED -> {
                errorTitle = getString(R.string.label_password_required)
                errorMessage =
                    getString(R.string.description_password_required) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.error_cta_create_password)
                errorButtonClick = openCreateNewPasswordPage
                errorAltButtonText = getString(R.string.error_cta_try_again)
            }

            NetworkStatusCodes.isNetworkError(res.getStatusCode()) -> {
                errorTitle = getString(R.string.error_no_network_title)
                errorMessage =
                    getString(R.string.error_no_network_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.label_ok)
            }

            else -> {
                errorTitle = getString(R.string.error_login_failure_unknown_title)
                errorMessage =
                    getString(R.string.error_login_failure_unknown_message) + newLine + getString(
                        R.string.error_code,
                        errorCode,
                    )
                errorButtonText = getString(R.string.label_ok)
            }
        }
        // A flagged status with a non-blank message replaces the mapped text. For example, message
        // "X" with code 42 shows "X", a line break and the error_code string formatted with "42".
        // Otherwise the mapped errorMessage is shown.
        var exceptionMessage =
            if (res.isFlagged()) res.getMessage() else null
        if (!exceptionMessage.isNullOrBlank()) {
            exceptionMessage += newLine + getString(R.string.error_code, errorCode)
        } else {
            exceptionMessage = errorMessage
        }
        // The alternate button never gets a click action here. Passing false keeps the activity
        // open after the dialog.
        displayServiceAgentDialog(
            /* title = */ errorTitle,
            /* message = */ exceptionMessage,
            /* okButtonText = */ errorButtonText,
            /* okayClick = */ errorButtonClick,
            /* altButtonText = */ errorAltButtonText,
            /* altButtonClick = */ null,
            /* finishActivityOnCompletion = */ false,
        )
    }

    companion object {
        const val PARAM_DO_CHECK_AUTH_ON_START = ""
        const val TAG = ""
        /**
         * Debounce window in milliseconds for network callbacks.
         */
        private const val NETWORK_CHANGE_DELAY = 1000L
        private fun openLoginHelpFallback(activity: SdkBaseActivity) {
            val loginPageIntent = Intent(
                AccessibilityUtils.AU(""),
                LoginDialogFragment.LOGIN_HELP_URL,
            )
            if (loginPageIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(loginPageIntent)
            }
        }

        private fun openLoginHelp(activity: SdkBaseActivity) {
            val loginPageIntent = Intent(
                AccessibilityUtils.AU(""),
                LoginDialogFragment.LOGIN_HELP_URL,
            )
            if (loginPageIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(loginPageIntent)
            }
        }

        /**
         * Used by the GAME_UPDATE_REQUIRED dialog button, so updating from the store sets the
         * re-check flag.
         */
        private fun callGoPlayStoreAndCheckAuth(activity: SdkBaseActivity) {
            activity.goPlayStoreAndCheckAuth(AccessibilityUtils.AU(""))
        }

    }
}
