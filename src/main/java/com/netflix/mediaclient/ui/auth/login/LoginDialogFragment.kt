/*
 * Shows the email and password form of sign-in. It hands the entries to the activity-scoped
 * SdkAuthViewModel, and reset puts the form back for another try.
 */
package com.netflix.mediaclient.ui.auth.login

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel
import com.netflix.nfgsdk.R

class LoginDialogFragment : DialogFragment() {
    // The sign-in form: email, password and the sign-in button, which sends them through the screen's view model.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_dialog, container, false)
        val viewModel = ViewModelProvider(requireActivity())[SdkAuthViewModel::class.java]
        view.requireViewById<View>(R.id.login_sign_in).setOnClickListener {
            // Disabled at once so that repeated taps send only one login; only reset enables it
            // again.
            it.isEnabled = false
            // The email is trimmed, while the password is sent exactly as typed.
            viewModel.login(
                view.requireViewById<EditText>(R.id.login_email).text.toString().trim(),
                view.requireViewById<EditText>(R.id.login_password).text.toString(),
            )
        }
        return view
    }

    /** Back to the form after a failed sign-in: the password is cleared and the button enabled again. */
    fun reset() {
        // The safe calls make this a no-op when the view is gone.
        view?.findViewById<EditText>(R.id.login_password)?.text?.clear()
        view?.findViewById<View>(R.id.login_sign_in)?.isEnabled = true
    }

    companion object {
        /**
         * The tag this dialog is known by in the fragment manager.
         */
        const val TAG = "LoginDialogFragment"

        // The login help page; its address is a hidden string, so it stays empty.
        val LOGIN_HELP_URL: Uri = Uri.EMPTY
    }
}
