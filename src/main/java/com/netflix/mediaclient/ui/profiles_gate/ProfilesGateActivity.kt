/*
 * Hosts the profile gate and routes its outcomes. The activity puts the list fragment on screen,
 * then observes two activity-scoped view models. A locked profile posted by ProfilesGateViewModel
 * opens the PIN dialog, and the PIN view model's progress and results are forwarded to that
 * dialog. A success from either model finishes the activity, while a failed PIN selection leaves
 * it open.
 */
package com.netflix.mediaclient.ui.profiles_gate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.netflix.cl.model.AppView
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixActivityResult
import com.netflix.mediaclient.ui.NetflixActivityStateManager
import com.netflix.mediaclient.ui.SdkBaseActivity
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinDialogFragment
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModel
import com.netflix.mediaclient.ui.profiles_gate.pin.ProfilePinViewModelFactory

/**
 * The profile gate: ProfilesGateFragment lists the account's profiles; a PIN-locked one is chosen in
 * ProfilePinDialogFragment. The screen ends once a profile is chosen.
 */
class ProfilesGateActivity : SdkBaseActivity() {
    override val netflixActivityName: NetflixActivityStateManager.NetflixActivityName? = null

    override val netflixActivityResult: NetflixActivityResult = NetflixActivityResult.EndUiFlow

    override val uiScreen: AppView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the list fragment itself, so adding it only
        // on a first start avoids a second copy.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate goes on to set up the observers.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ProfilesGateFragment.newInstance(), ProfilesGateFragment.TAG)
                .commitNow()
        }
        // Both view models come from this activity's ViewModelProvider, so they outlive
        // configuration changes. A fragment that asks this activity's provider gets the same
        // instances.
        val gate = ViewModelProvider(this, ProfilesGateViewModelFactory()).get(ProfilesGateViewModel::class.java)
        gate.pinRequired.observe(this) { profile ->
            ProfilePinDialogFragment.newInstance(profile.profileGuid).show(supportFragmentManager, ProfilePinDialogFragment.TAG)
        }
        // A failed selection of an unlocked profile does nothing here; only a success ends the
        // gate.
        gate.profileSelected.observe(this) { result -> if (result.status.isSuccess) finish() }
        val pin = ViewModelProvider(this, ProfilePinViewModelFactory()).get(ProfilePinViewModel::class.java)
        // When no PIN dialog is showing, pinDialog() is null and the progress change is dropped.
        pin.progress.observe(this) { pinDialog()?.showProgress(it) }
        pin.selectionResult.observe(this) { result ->
            if (result.status.isSuccess) {
                pinDialog()?.dismiss()
                finish()
            } else {
                pinDialog()?.handlePinError(result.status)
            }
        }
    }

    // The fragments' tags are emptied strings: the dialog is found by its type.
    private fun pinDialog() = supportFragmentManager.fragments.filterIsInstance<ProfilePinDialogFragment>().firstOrNull()

    companion object {
        const val EXTRA_REASON = "profileGateReason"

        fun startProfilesGatesActivityForResult(
            activity: Activity,
            reason: ProfileGateReason? = null,
            netflixActivitySessionKey: String,
        ) {
            val intent = Intent(activity, ProfilesGateActivity::class.java)
            // The extra holds the reason's enum name, or null when no reason is given;
            // EXTRA_REASON is the key a reader of the intent looks it up by.
            intent.putExtra(EXTRA_REASON, reason?.name)
            NetflixActivity.addNetflixActivitySessionKey(intent, netflixActivitySessionKey)
            activity.startActivity(intent)
        }
    }
}
