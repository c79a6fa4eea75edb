package com.netflix.mediaclient.ui.auth.login

import android.net.Uri
import androidx.fragment.app.DialogFragment

class LoginDialogFragment : DialogFragment() {
    companion object {
        // The login help page; its address is a hidden string, so it stays empty.
        val LOGIN_HELP_URL: Uri = Uri.EMPTY
    }
}
