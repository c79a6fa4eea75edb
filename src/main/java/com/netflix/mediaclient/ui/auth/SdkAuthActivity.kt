/*
 * Runs the SDK sign-in flow as an activity. A view model checks the auth status and emits events,
 * and this activity turns each event into the welcome dialog, the login dialog, the profile gate
 * activity or the privacy page. Every navigation first goes through an agreement check, which may
 * show a one-time dialog before it continues. A profile gate request can also arrive as an intent
 * extra at creation or through onNewIntent, and a saved profileGateShowing flag keeps the gate
 * from being launched twice. Dialog show and dismiss events are reported to the platform session
 * listener when one is present.
 */
package com.netflix.mediaclient.ui.auth

import app.agent.PlatformContextHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivitySessionKeyGenerator
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.auth.login.LoginDialogFragment
import com.netflix.mediaclient.ui.auth.welcome.WelcomeDialogFragment
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity
import com.netflix.mediaclient.ui.web_view.ExternalLinkActivity
import com.netflix.mediaclient.util.ActivityUtils
import com.netflix.mediaclient.util.SignInAgreements
import com.netflix.nfgsdk.R
import app.session.GamePlatformSession
import app.session.stateChangeListener
import kotlinx.coroutines.launch
import app.lifecycle.ErrorStatuses
import app.platform.PlatformHolder

class SdkAuthActivity : SdkBaseActivity() {
    override val netflixActivityName = NetflixActivityStateManager.NetflixActivityName.SdkAuthActivity

    override val netflixActivityResult: NetflixActivityResult
        get() = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView
        get() = AppView.nmLanding

    /**
     * Assigned in onCreate only after any intent-driven profile gate launch, so startProfileGate
     * must not depend on it.
     */
    private lateinit var viewModel: SdkAuthViewModel
    /**
     * True from the moment the profile gate is launched until its result arrives. It survives
     * recreation through onSaveInstanceState, so a recreated activity that still carries the
     * reason extra does not launch the gate again.
     */
    private var profileGateShowing = false

    private fun checkDeviceRequirements() {
        // Either check on its own is enough to fail. For example, a build time of 1500000000 is
        // below 1572864000, so the requirements dialog is shown even when the tags differ.
        if (ActivityUtils.buildTags == decryptString("") || ActivityUtils.buildTimeSeconds < 1572864000L) {
            // This dialog is created with finishActivity set to true, while the passing branch
            // goes straight to the welcome dialog.
            displayServiceAgentDialog(
                title = getString(R.string.ngp_device_requirements_not_met_title),
                message = getString(R.string.npg_device_requirements_not_met_message),
                dismissString = getString(R.string.label_ok),
                onDismiss = { showWelcomeDialog() },
                finishActivity = true,
            )
        } else {
            showWelcomeDialog()
        }
    }

    private fun logDebug(msg: String) {
        Log.debug(decryptString(""), msg)
    }

    companion object {
        const val TAG = ""
        const val SAVED_STATE_PROFILE_GATE_SHOWING = ""

        private var keyTable: CharArray? = null

        // Decodes strings that were obfuscated at build time
        @JvmStatic
        fun decryptString(encrypted: String): String {
            // The table is built on the first call and cached in keyTable for all later calls.
            // Each entry comes from a running recurrence taken modulo 63, so every entry lies in
            // 0..62. Output character i is input character i XORed with table entry i, and XOR
            // undoes itself, so the output has the same length as the input. Inputs longer than
            // 32767 characters would index past the table.
            var table = keyTable
            if (table == null) {
                table = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    value = (value + (value xor index) + 68) % 63
                    table[index] = value.toChar()
                }
                keyTable = table
            }
            val result = CharArray(encrypted.length)
            val chars = encrypted.toCharArray()
            for (index in encrypted.indices) {
                result[index] = (chars[index].code xor table[index].code).toChar()
            }
            return String(result)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen.
         * FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing instance.
         */
        fun startSdkAuthActivity(context: Context, netflixActivitySessionKey: String) {
            Intent(context, SdkAuthActivity::class.java).apply {
                NetflixActivity.addNetflixActivitySessionKey(this, netflixActivitySessionKey)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(this)
            }
        }

        /**
         * Same launch as startSdkAuthActivity, but it also carries the gate reason as the enum
         * constant's name, which onCreate or onNewIntent turns back into a ProfileGateReason.
         */
        fun startSdkAuthActivityForProfileGate(context: Context, reason: ProfileGateReason, netflixActivitySessionKey: String) {
            Intent(context, SdkAuthActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                NetflixActivity.addNetflixActivitySessionKey(this, netflixActivitySessionKey)
                putExtra(decryptString(""), reason.name)
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if profile gate is currently showing
        profileGateShowing = savedInstanceState?.getBoolean(decryptString("")) ?: false
        logDebug("${decryptString("")}$profileGateShowing")

        val reasonString = intent.getStringExtra(decryptString(""))

        if (reasonString != null) {
            // valueOf throws IllegalArgumentException if the extra is not the exact name of a
            // ProfileGateReason constant.
            val reason = ProfileGateReason.valueOf(reasonString)
            startProfileGate(reason)
        }

        val factory =
            SdkAuthViewModelFactory(
                activity = this,
            )

        // Set up ViewModel
        viewModel = ViewModelProvider(this, factory)[SdkAuthViewModel::class.java]
        // Starts the status check, and its outcome reaches handleEvent through the navigateTo
        // observer, which is bound to this activity's lifecycle.
        viewModel.checkAuthStatus()
        viewModel.navigateTo.observe(this) { handleEvent(it) }

        setFinishOnTouchOutside(false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Handles a profile gate request sent to an instance that already exists, going through
        // the same duplicate guard as onCreate.
        val reason = intent.getStringExtra(decryptString(""))

        if (reason != null) {
            startProfileGate(ProfileGateReason.valueOf(reason))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 9091 is the one this activity treats as the profile gate result. Any result
        // code clears the guard so that the gate can be opened again. Only RESULT_OK ends this
        // activity.
        if (requestCode == 9091) {
            profileGateShowing = false
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        logDebug(decryptString(""))
        super.onDestroy()
    }

    override fun onResume() {
        logDebug(decryptString(""))
        super.onResume()
    }

    override fun onPause() {
        logDebug(decryptString(""))
        super.onPause()
    }

    override fun finish() {
        logDebug(decryptString(""))
        super.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(decryptString(""), profileGateShowing)
    }

    private fun showWelcomeDialog() {
        // Looking the fragment up by tag first keeps repeated WELCOME events from stacking a
        // second dialog.
        if (supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.TAG) == null) {
            WelcomeDialogFragment().apply {
                isCancelable = false
                show(supportFragmentManager, WelcomeDialogFragment.TAG)
                // When the platform is a GamePlatformSession, dismissing the dialog ends the
                // nmLanding view on its listener. With any other platform, or none, nothing is
                // reported.
                dialog?.setOnDismissListener {
                    (PlatformHolder.getPlatform() as GamePlatformSession?)?.stateChangeListener?.endView(
                        activity = this@SdkAuthActivity,
                        appView = AppView.nmLanding,
                    )
                }
            }
        }
    }

    private fun showLoginDialog() {
        val welcomeDialogFragment =
            supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.TAG) as? WelcomeDialogFragment
        // The welcome dialog is closed first, so only the login dialog stays on screen.
        welcomeDialogFragment?.dismiss()

        val existingFragment = supportFragmentManager.findFragmentByTag(LoginDialogFragment.TAG)
        if (existingFragment == null) {
            LoginDialogFragment().apply {
                isCancelable = false
                (PlatformHolder.getPlatform() as GamePlatformSession?)?.stateChangeListener?.startView(
                    activity = this@SdkAuthActivity,
                    appView = AppView.login,
                )
                show(supportFragmentManager, LoginDialogFragment.TAG)
                dialog?.setOnDismissListener {
                    (PlatformHolder.getPlatform() as GamePlatformSession?)?.stateChangeListener?.endView(
                        activity = this@SdkAuthActivity,
                        appView = AppView.login,
                    )
                }
            }
        } else {
            (existingFragment as? LoginDialogFragment)?.reset()
        }
    }

    private fun handleEvent(event: SdkAuthViewModel.Event) {
        logDebug("${decryptString("")}$event")
        when (event) {
            is SdkAuthViewModel.Event.NavigateTo -> {
                navigate(event.destination)
            }

            is SdkAuthViewModel.Event.ShowError -> {
                logDebug("${decryptString("")}${event.destination}${decryptString("")}${event.status}")
                // A LOGIN error either hands off to the app-update flow or reopens the login
                // dialog with that error. An error for any other destination ends the activity.
                when (event.destination) {
                    SdkAuthViewModel.AuthFlow.LOGIN -> {
                        if (event.status == ErrorStatuses.APP_UPDATE_REQUIRED) {
                            Log.debug(decryptString(""), decryptString(""))
                            // Launched in lifecycleScope, so the coroutine is cancelled if the
                            // activity is destroyed first.
                            lifecycleScope.launch {
                                PlatformContextHolder.getPlatformContext()?.flowCoordinator?.completeOnAppUpdateRequiredFlow()
                            }
                        } else {
                            showLoginDialog()
                            handleErrors(event.status)
                        }
                    }

                    else -> finish()
                }
            }

            SdkAuthViewModel.Event.FinishWithSuccess -> {
                logDebug(decryptString(""))
                finish()
            }
        }
    }

    private fun navigate(destination: SdkAuthViewModel.AuthFlow) {
        logDebug("${decryptString("")}$destination")
        // Every destination, including PRIVACY, waits for the agreement check. If the agreement
        // dialog is shown, the destination runs only after that dialog is dismissed.
        return checkAgreementThen {
            when (destination) {
                SdkAuthViewModel.AuthFlow.WELCOME -> checkDeviceRequirements()
                SdkAuthViewModel.AuthFlow.LOGIN -> showLoginDialog()
                // The view model route always uses checkAccessProfileReselectionRequired as the
                // reason, whatever reason came with the intent.
                SdkAuthViewModel.AuthFlow.PROFILES_GATE -> startProfileGate(ProfileGateReason.checkAccessProfileReselectionRequired)
                SdkAuthViewModel.AuthFlow.PRIVACY -> {
                    logDebug(decryptString(""))
                    ExternalLinkActivity.startActivity(
                        this,
                        ExternalLinkActivity.pageUrl(decryptString("")),
                        null,
                        AppView.privacyPolicy,
                        NetflixActivitySessionKeyGenerator.generate(decryptString("")),
                    )
                }

                else -> {
                    // Any AuthFlow value without a branch above is only logged, and no screen is
                    // shown for it.
                    Log.debug(decryptString(""), decryptString("") + destination.name + decryptString(""))
                }
            }
        }
    }

    private fun startProfileGate(reason: ProfileGateReason) {
        // A second request while the gate is open is logged and dropped, so its reason is ignored.
        if (profileGateShowing) {
            logDebug(decryptString(""))
            return
        }
        logDebug(decryptString(""))
        profileGateShowing = true
        ProfilesGateActivity.startProfilesGatesActivityForResult(this, reason, NetflixActivitySessionKeyGenerator.generate(decryptString("")))
    }

    // Runs the action right away, or after a one-time dialog when required agreements are missing
    private fun checkAgreementThen(onAgreement: () -> Unit) {
        val requiredAgreements = SignInAgreements.of(this@SdkAuthActivity)
        // An agreement is needed only when the agreements require one and it has not yet been
        // recorded as agreed.
        val needsAgreement = requiredAgreements.needsAgreement && !requiredAgreements.agreed
        // Marketing acceptance counts here too: if terms and privacy are accepted but marketing is
        // not, the dialog is still shown.
        val hasMissingAgreements =
            needsAgreement && (
                    !requiredAgreements.termsAccepted ||
                            !requiredAgreements.privacyAccepted ||
                            !requiredAgreements.marketingAccepted
                    )

        if (needsAgreement && hasMissingAgreements) {
            val rejectionMessage = buildString {
                val boilerplateMessages =
                    mutableListOf(
                        decryptString(""),
                    )

                append(boilerplateMessages.joinToString("\n"))
            }

            displayServiceAgentDialog(
                title = decryptString(""),
                message = rejectionMessage,
                dismissString = getString(R.string.label_ok),
                onDismiss = { requiredAgreements.agreed = true; onAgreement() },
                finishActivity = false,
            )
        } else {
            onAgreement()
        }
    }

}
