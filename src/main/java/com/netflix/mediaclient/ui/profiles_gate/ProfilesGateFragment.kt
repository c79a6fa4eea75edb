/*
 * Shows a profile picker screen. It inflates a layout, fetches profiles through a
 * ProfilesGateViewModel scoped to the activity, and builds one ProfileView per profile inside a
 * ConstraintLayout that a Flow helper arranges. Data moves from fetchProfilesList through the
 * observed profiles LiveData into handleProfilesList, which replaces the loading spinner with the
 * list. A click logs a selection event and hands the profile back to the view model. The binding
 * exists only between onCreateView and onDestroyView, and every binding!! access depends on that
 * window.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.binding.ProfilesGateBinding
import com.netflix.cl.Logger
import com.netflix.cl.model.event.session.command.SelectProfileCommand
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserSettingsFactory
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.AccessibilityUtils
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.mediaclient.ui.widget.showImage
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionListener
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason
import rendering.RenderCompletionHandler
import sdk.text.FormattedString

class ProfilesGateFragment : NetflixFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    private var binding: ProfilesGateBinding? = null
    private var viewModel: ProfilesGateViewModel? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The three required views are checked in order: root constraint layout, flow, then text
        // view. missingId always holds the id being checked, so the thrown exception names the
        // first one that is absent.
        val view = inflater.inflate(R.layout.profiles_gate_layout, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.constraintLayoutRoot
        val constraintLayoutRoot = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId)
        if (constraintLayoutRoot != null) {
            missingId = R.id.profilesFlow
            val profilesFlow = ViewBindings.findChildViewById<Flow>(view, missingId)
            if (profilesFlow != null) {
                // The inflated root must be a NestedScrollView, or this cast throws.
                val root = view as NestedScrollView
                missingId = R.id.textView2
                // This text view is only checked for presence and is not kept in the binding.
                if (ViewBindings.findChildViewById<NetflixTextView>(view, missingId) != null) {
                    binding = ProfilesGateBinding(root, constraintLayoutRoot, profilesFlow)
                    progressBar = root.findViewById(R.id.loading_view)
                    // Scoping the view model to the activity lets it outlive this fragment's view.
                    // If there is no activity, viewModel stays null and no fetch happens.
                    activity?.let { activity ->
                        viewModel = ViewModelProvider(
                            activity, ProfilesGateViewModelFactory()
                        ).get(ProfilesGateViewModel::class.java)
                    }
                    // Observing with viewLifecycleOwner means callbacks stop after onDestroyView,
                    // so they never hit a null binding. Callbacks are only delivered once that
                    // lifecycle is started, which is after the spinner is shown below.
                    viewModel?.profiles?.observe(viewLifecycleOwner, { profiles ->
                        handleProfilesList(profiles)
                    })
                    viewModel?.fetchProfilesList()
                    showProgress(true)

                    return binding!!.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(decode("") + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view hierarchy is not held.
        binding = null
    }

    private fun handleProfilesList(profiles: List<UserProfile>?) {
        // The spinner is hidden even when the list is null. In that case the layout is shown
        // without any profile views being rebuilt.
        showProgress(false)
        profiles?.let {
            // Clear out any existing profiles
            val profilesLayout = binding!!.constraintLayoutRoot
            // Old profile views are found through the Flow's referenced ids. They are removed so
            // that repeated emissions do not stack duplicate views.
            val profileItems = binding!!.profilesFlow.referencedIds
            for (id in profileItems) {
                val profileView: ProfileView? = profilesLayout.findViewById(id)
                profilesLayout.removeView(profileView)
            }
            val viewIds = IntArray(it.size)
            val userLocale = UserSettingsFactory.getUserSettings(binding!!.root.context)
                .resolveUserLocale()
            // Copies the current configuration with the user's locale so the selection phrase
            // below uses the profile's language. The content description uses requireContext() and
            // its default locale instead.
            val userLocaleResources = binding!!.root.context.createConfigurationContext(Configuration(resources.configuration).apply {
                setLocale(userLocale.locale)
            }).resources

            it.forEachIndexed { index, profile ->
                val profileView = ProfileView(binding!!.root.context)
                // Each view needs a generated id so the Flow can reference it through viewIds.
                profileView.id = View.generateViewId()
                profileView.avatar.showImage(
                    profile.avatarUrl,
                    renderCompletionListener = object : RenderCompletionListener {
                        override fun onRenderEnded(reason: RenderCompletionReason) {
                            activity?.let { RenderCompletionHandler.handle(it, reason) }
                        }
                    })
                if (!profile.fullHandle.isNullOrEmpty()) {
                    profileView.profileHandle.text = profile.fullHandle
                    profileView.profileHandleIcon.setImageDrawable(
                        profileView.resources.getDrawable(
                            R.drawable.ic_icon_game_controller,
                            null
                        )
                    )
                    profileView.profileHandleContainer.visibility = View.VISIBLE
                } else {
                    // Ensure handle is hidden when there is no handle
                    profileView.profileHandleContainer.visibility = View.GONE
                }
                profileView.profileName.text = profile.profileName
                // The name is already part of the container's contentDescription set below, so the
                // label is kept from being read twice.
                profileView.profileName.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                if (profile.isProfilePinLocked) {
                    profileView.pinLock.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the lock's space in the layout, so unlocked items stay
                    // aligned with locked ones.
                    profileView.pinLock.visibility = View.INVISIBLE
                }
                viewIds[index] = profileView.id
                profilesLayout.addView(profileView)
                // Firing an event when the user selects a profile
                profileView.setOnClickListener { view ->
                    onProfileClicked(profile, view)
                }
                // Selection action phrase in the user's profile language
                with(AccessibilityUtils) {
                    profileView.modifyAccessibilityPhrases(
                        actionLabel = userLocaleResources.getString(
                            R.string.accessibility_profile_item_selection_action_phrase
                        ),
                    )
                }

                // Positions are 1-based for speech. For example, the second of three profiles gets
                // position 2 and a count of 3.
                val displayedProfilePosition = index + 1
                // An existing handle takes precedence, then a required but missing handle, then
                // the pin lock. For example, a profile with no handle, isHandleRequired true and a
                // pin lock gets the create-handle-and-pinlock string.
                val textRes = when {
                    !profile.fullHandle.isNullOrEmpty() -> {
                        if (profile.isProfilePinLocked)
                            R.string.accessibility_unselected_profile_item_with_handle_and_pinlock
                        else R.string.accessibility_unselected_profile_item_with_handle
                    }
                    profile.handleConfiguration?.isHandleRequired == true -> {
                        if (profile.isProfilePinLocked)
                            R.string.accessibility_unselected_profile_item_with_create_handle_and_pinlock
                        else R.string.accessibility_unselected_profile_item_with_create_handle
                    }
                    profile.isProfilePinLocked ->
                        R.string.accessibility_unselected_profile_item_with_pinlock

                    else -> R.string.accessibility_unselected_profile_item
                }
                profileView.contentDescription = FormattedString.format(
                    textRes, requireContext(),
                    decode("") to displayedProfilePosition.toString(),
                    decode("") to profiles.size.toString(),
                    decode("") to profile.profileName,
                    decode("") to profile.fullHandle,
                )
            }
            // Reassigning the ids makes the Flow lay out the new views in list order.
            binding!!.profilesFlow.referencedIds = viewIds
        }
    }

    fun showProgress(show: Boolean) {
        // Shows either the profile content or the spinner, never both. It needs a live binding, so
        // it must be called only while the view exists.
        binding!!.constraintLayoutRoot.visibility = if (show) View.GONE else View.VISIBLE
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG = ""

        private var keyTable: CharArray? = null

        /**
         * Takes no arguments, so the fragment carries no arguments bundle.
         */
        fun newInstance(): ProfilesGateFragment {
            return ProfilesGateFragment()
        }

        /**
         * Restores an encoded string by xor-ing each char with a generated key table.
         */
        @JvmStatic
        fun decode(s: String): String {
            // The table is built on the first call and reused afterwards. Inputs longer than 32767
            // characters would run past it.
            if (keyTable == null) {
                val table = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    value = (value + (value xor index) + 65) % 63
                    table[index] = value.toChar()
                }
                keyTable = table
            }
            val table = keyTable!!
            val result = CharArray(s.length)
            val source = s.toCharArray()
            for (index in 0 until s.length) {
                // Each output character is computed from the input character XOR the table entry
                // at the same index, so output length equals input length.
                result[index] = (result[index].code + (source[index].code xor table[index].code)).toChar()
            }
            return String(result)
        }
    }

    /**
     * Emit profile selection event for user to select a profile.
     * @param profile profile that is selected.
     * @param view [View] of the selected profile with avatar and name.
     */
    private fun onProfileClicked(profile: UserProfile, view: View) {
        Log.debug(TAG, "${decode("")}${profile.profileName}:${profile.isProfilePinLocked}")
        val selectProfileCommand = SelectProfileCommand()
        // The session is started and ended immediately, which records the selection as a single
        // event. The actual switch is left to the view model, and nothing is selected if viewModel
        // is null.
        Logger.endSession(Logger.startSession(selectProfileCommand))
        viewModel?.selectProfile(profile)
    }
}
