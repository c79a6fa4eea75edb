/*
 * Offers a signed-out player two ways forward. Both buttons only ask the activity-scoped
 * SdkAuthViewModel to navigate; the screen change itself happens wherever its events are observed.
 */
package com.netflix.mediaclient.ui.auth.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.nfgsdk.R

/** The welcome shown to a signed-out player: sign in, or read the privacy statement. */
class WelcomeDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.welcome_dialog, container, false)
        // Taken from the activity's ViewModelProvider, so this is the same instance the login
        // dialog gets.
        val viewModel = ViewModelProvider(requireActivity())[SdkAuthViewModel::class.java]
        view.requireViewById<View>(R.id.welcome_sign_in).setOnClickListener { viewModel.navigate(SdkAuthViewModel.AuthFlow.LOGIN) }
        view.requireViewById<View>(R.id.welcome_privacy).setOnClickListener { viewModel.navigate(SdkAuthViewModel.AuthFlow.PRIVACY) }
        return view
    }

    companion object {
        /**
         * The tag this dialog is known by in the fragment manager.
         */
        const val TAG = "WelcomeDialogFragment"
    }
}
