/*
 * Shows the profile card as a full-screen dialog. newInstance stores the avatar URL and profile
 * name in the arguments, onCreateView gives an empty container, and onViewCreated reads the
 * arguments back and places InterstitialProfileCardFragment into that container.
 */
package com.netflix.mediaclient.ui.identity.interstitial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.netflix.nfgsdk.R

/** The full-screen learn-more dialog of the handle screen: it shows the profile's card (InterstitialProfileCardFragment). */
class InterstitialDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets no title bar and the SdkTheme style. setStyle has to run here, before the dialog
        // itself is built.
        setStyle(STYLE_NO_TITLE, R.style.SdkTheme)
    }

    /**
     * The container needs this id because the child transaction below finds it by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.interstitial_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on first creation. After recreation the child fragment manager restores the
        // card itself, so replacing it here would throw away the restored card.
        if (savedInstanceState == null) {
            // Throws when the fragment was made without newInstance, since newInstance is what
            // sets these arguments.
            val args = requireArguments()
            childFragmentManager.beginTransaction()
                .replace(R.id.interstitial_container, InterstitialProfileCardFragment.newInstance(args.getString(AVATAR_URL), args.getString(PROFILE_NAME)))
                .commitNow()
        }
    }

    companion object {
        private const val AVATAR_URL = "avatarUrl"
        private const val PROFILE_NAME = "profileName"

        fun newInstance(avatarUrl: String?, profileName: String?): InterstitialDialogFragment = InterstitialDialogFragment().apply {
            arguments = Bundle().apply {
                putString(AVATAR_URL, avatarUrl)
                putString(PROFILE_NAME, profileName)
            }
        }
    }
}
