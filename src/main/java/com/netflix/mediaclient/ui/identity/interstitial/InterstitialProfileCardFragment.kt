/*
 * Shows a profile card screen. onCreateView inflates the interstitial layout and looks up the
 * profile container, avatar, name and title views by id, throwing a NullPointerException that
 * names the resource of any missing one. It wraps the found views in bindings, reads the avatar
 * URL and profile name from the fragment arguments, and puts them into the avatar and name views.
 * onResume then asks the title to send a focus accessibility event. The companion's newInstance
 * stores both values under keys that initStrings sets, and decodeString supplies those keys and
 * the exception message prefixes.
 */
package com.netflix.mediaclient.ui.identity.interstitial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.InterstitialProfileCardBinding
import app.ui.binding.ProfileCardLayoutBinding
import com.netflix.mediaclient.ui.widget.NetflixImageView
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.mediaclient.ui.widget.showImage
import com.netflix.nfgsdk.R

class InterstitialProfileCardFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; onResume relies on that window when it
     * uses binding!!.
     */
    private var binding: InterstitialProfileCardBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.interstitial_profile_card, container, false)
        // The avatar and name are searched inside this profile container, not in the whole
        // inflated view.
        val profile = ViewBindings.findChildViewById<View>(view, R.id.profile)
            ?: throw NullPointerException(decodeString("") + view.resources.getResourceName(R.id.profile))
        val avatarView = ViewBindings.findChildViewById<NetflixImageView>(profile, R.id.avatar)
            ?: throw NullPointerException(decodeString("") + profile.resources.getResourceName(R.id.avatar))
        val profileNameView = ViewBindings.findChildViewById<NetflixTextView>(profile, R.id.profile_name)
            ?: throw NullPointerException(decodeString("") + profile.resources.getResourceName(R.id.profile_name))
        // The cast requires the profile view to be a ConstraintLayout, and the cast on the root
        // below requires a NestedScrollView; any other type fails with ClassCastException.
        val profileCard = ProfileCardLayoutBinding(profile as ConstraintLayout, avatarView, profileNameView)
        ViewBindings.findChildViewById<NetflixTextView>(view, R.id.profile_card_subtitle)
        val titleView = ViewBindings.findChildViewById<NetflixTextView>(view, R.id.profile_card_title)
            ?: throw NullPointerException(decodeString("") + view.resources.getResourceName(R.id.profile_card_title))
        ViewBindings.findChildViewById<Guideline>(view, R.id.separator)
        binding = InterstitialProfileCardBinding(view as NestedScrollView, profileCard, titleView)
        val avatarUrl = arguments?.getString(decodeString(""))
        val profileName = arguments?.getString(decodeString(""))
        // The avatar is set only while the fragment has an activity, because the drawable passed
        // alongside the URL is loaded from it; the name below is set either way.
        activity?.let {
            binding!!.profileCard.avatar.showImage(
                avatarUrl,
                AppCompatResources.getDrawable(
                    it,
                    R.drawable.super_gal
                )
            )
        }
        // A missing argument or a missing arguments bundle shows an empty name rather than null.
        binding!!.profileCard.profileName.text = profileName ?: ""
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the next onCreateView builds a fresh
        // binding.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding!!.profileCardTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    companion object {
        const val TAG = ""

        @JvmField
        var keyTable: CharArray? = null

        private lateinit var avatarUrlArgKey: String
        private lateinit var profileNameArgKey: String

        init {
            // Runs when the companion is first initialized, so newInstance finds both lateinit
            // keys already set instead of throwing UninitializedPropertyAccessException.
            initStrings(false)
        }

        // Decodes an obfuscated string literal by xor-ing it with a generated key table.
        @JvmStatic
        fun decodeString(s: String): String {
            if (keyTable == null) {
                // The table is built once, on the first call, and then reused; this class's table
                // is separate from the one in SdkUiImpl.
                val table = CharArray(32767)
                keyTable = table
                var key = 3
                for (i in 0 until 32767) {
                    // Each entry is in 0..62; for example, i = 0 gives (3 + 3 + 85) % 63 = 28, and
                    // i = 1 gives (28 + 29 + 85) % 63 = 16.
                    key = (key + (key xor i) + 85) % 63
                    table[i] = key.toChar()
                }
            }
            val table = keyTable!!
            val result = CharArray(s.length)
            val chars = s.toCharArray()
            for (i in s.indices) {
                // The mask depends on the character's position and only touches the low six bits,
                // so applying the function to its own output returns the original string.
                result[i] = (chars[i].code xor table[i].code).toChar()
            }
            return String(result)
        }

        fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            avatarUrlArgKey = decodeString("")
            profileNameArgKey = decodeString("")
        }

        /**
         * A null argument is stored as null and read back as null, which onCreateView shows as an
         * empty name.
         */
        fun newInstance(avatarUrl: String?, profileName: String?) = InterstitialProfileCardFragment().apply {
            arguments = Bundle().apply {
                putString(avatarUrlArgKey, avatarUrl)
                putString(profileNameArgKey, profileName)
            }
        }
    }
}
