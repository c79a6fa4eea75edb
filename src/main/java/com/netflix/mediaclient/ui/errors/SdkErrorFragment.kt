/*
 * Shows one error screen built from a Status. newInstance stores the status code's name and any
 * flagged message as arguments. onCreateView reads them back, picks the title and text by the kind
 * of error, and wires the buttons to the hosting activity, which must implement Listener. Update
 * errors show the update button in place of retry.
 */
package com.netflix.mediaclient.ui.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.util.NetworkStatusCodes
import com.netflix.nfgsdk.R

/** Tells why the game can't be played and offers what the player can do about it. */
class SdkErrorFragment : NetflixFragment() {

    interface Listener {
        fun onFinish()

        fun onRetry()

        fun onGoPlayStoreAndRetry()

        fun onFindMoreNetflixGames(reason: String)

        fun onKillApp(reason: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sdk_error_fragment, container, false)
        // Throws if the argument is missing or names no StatusCode, so the fragment must be
        // created through newInstance.
        val statusCode = StatusCode.valueOf(requireArguments().getString(ARG_STATUS_CODE)!!)
        val message = requireArguments().getString(ARG_MESSAGE)
        val listener = requireActivity() as Listener
        val updateRequired = statusCode == StatusCode.APP_UPDATE_REQUIRED || statusCode == StatusCode.GAME_UPDATE_REQUIRED
        // Checked in order: update codes first, then network errors, and otherwise the general
        // texts.
        val (title, text) = when {
            updateRequired -> R.string.error_game_update_title to R.string.error_game_update_message
            NetworkStatusCodes.isNetworkError(statusCode) -> R.string.error_no_network_title to R.string.error_no_network_message
            else -> R.string.sdk_error_title to R.string.sdk_error_message
        }
        view.requireViewById<TextView>(R.id.error_title).setText(title)
        // A flagged message replaces the default text.
        view.requireViewById<TextView>(R.id.error_message).text = message ?: getString(text)
        // The code's numeric value, formatted into the error_code string.
        view.requireViewById<TextView>(R.id.error_code).text = getString(R.string.error_code, statusCode.value.toString())
        view.requireViewById<View>(R.id.error_retry_button).apply {
            // Retry and update are never both shown; update errors get only the update button.
            visibility = if (updateRequired) View.GONE else View.VISIBLE
            setOnClickListener { listener.onRetry() }
        }
        view.requireViewById<View>(R.id.error_update_button).apply {
            visibility = if (updateRequired) View.VISIBLE else View.GONE
            setOnClickListener { listener.onGoPlayStoreAndRetry() }
        }
        // Both of these actions pass the status code's name as the reason.
        view.requireViewById<View>(R.id.error_find_games_button).setOnClickListener { listener.onFindMoreNetflixGames(statusCode.name) }
        view.requireViewById<View>(R.id.error_close_app_button).setOnClickListener { listener.onKillApp(statusCode.name) }
        return view
    }

    companion object {
        private const val ARG_STATUS_CODE = "statusCode"
        private const val ARG_MESSAGE = "message"

        fun newInstance(status: Status): SdkErrorFragment = SdkErrorFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_STATUS_CODE, status.getStatusCode().name)
                // Null unless the status is flagged, so only flagged messages reach the screen.
                putString(ARG_MESSAGE, if (status.isFlagged()) status.getMessage() else null)
            }
        }
    }
}
