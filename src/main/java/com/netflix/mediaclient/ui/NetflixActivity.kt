/*
 * Base of the SDK's screens. Each screen gives its name for NetflixActivityStateManager, its
 * screen id, and the result it hands back. When it finishes, onDestroy passes that result to
 * NetflixActivityResultHolder under the session key from its intent, which wakes the flow waiting
 * on it. The dialog helpers build a non-cancelable alert whose buttons run an optional action and
 * may finish the screen.
 */
package com.netflix.mediaclient.ui

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.netflix.cl.model.AppView
import com.netflix.nfgsdk.R

/**
 * Base of the SDK's screens: names the screen, the result it hands back when its UI flow ends,
 * and shows the service's error dialogs.
 */
abstract class NetflixActivity : AppCompatActivity() {

    abstract val netflixActivityName: NetflixActivityStateManager.NetflixActivityName?

    abstract val netflixActivityResult: NetflixActivityResult

    abstract val uiScreen: AppView?

    val netflixActivitySessionKey: String?
        get() = intent?.getStringExtra(EXTRA_SESSION_KEY)

    // A finished screen hands its result to the flow waiting on its session key.
    override fun onDestroy() {
        // Only a finishing screen delivers its result; a destroy for a configuration change does
        // not, so the waiting flow keeps waiting.
        if (isFinishing) {
            NetflixActivityResultHolder.setNetflixActivityResult(netflixActivitySessionKey, netflixActivityResult)
        }
        super.onDestroy()
    }

    fun displayServiceAgentDialog(
        title: String?,
        message: String?,
        onDismiss: Runnable?,
        finishActivity: Boolean,
    ) {
        // With no dismiss text the OK button falls back to the default label, and there is no
        // second button.
        displayServiceAgentDialog(title, message, null, onDismiss, null, null, finishActivity)
    }

    fun displayServiceAgentDialog(
        title: String?,
        message: String?,
        dismissString: String?,
        onDismiss: Runnable?,
        finishActivity: Boolean,
    ) {
        displayServiceAgentDialog(title, message, dismissString, onDismiss, null, null, finishActivity)
    }

    fun displayServiceAgentDialog(
        title: String?,
        message: String?,
        okButtonText: String?,
        okayClick: Runnable?,
        altButtonText: String?,
        altButtonClick: Runnable?,
        finishActivityOnCompletion: Boolean,
    ) {
        // Not cancelable, so the dialog closes only through a button, and that button's action
        // always runs.
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okButtonText ?: getString(R.string.label_ok)) { _, _ ->
                okayClick?.run()
                if (finishActivityOnCompletion) finish()
            }
        // The second button exists only when its text is given; its action may still be null.
        if (altButtonText != null) {
            builder.setNegativeButton(altButtonText) { _, _ ->
                altButtonClick?.run()
                if (finishActivityOnCompletion) finish()
            }
        }
        builder.show()
    }

    companion object {
        private const val EXTRA_SESSION_KEY = "netflixActivitySessionKey"

        // Tags the screen's intent with the key its caller waits on for the screen's result.
        fun addNetflixActivitySessionKey(intent: Intent, netflixActivitySessionKey: String) {
            intent.putExtra(EXTRA_SESSION_KEY, netflixActivitySessionKey)
        }
    }
}
