/*
 * Keeps the gate's state in private MutableLiveData and exposes read-only LiveData views of it.
 * Fetching and unlocked selections run in viewModelScope, so they are cancelled when the view
 * model is cleared. The activity observes pinRequired and profileSelected.
 */
package com.netflix.mediaclient.ui.profiles_gate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.SelectProfileResult
import kotlinx.coroutines.launch

/**
 * The profile gate's state: the account's profiles, and what choosing one leads to: its PIN asked for
 * when it is locked, else the profile chosen through the user agent.
 */
class ProfilesGateViewModel(private val repository: ProfilesGateRepository) : ViewModel() {
    private val profilesLiveData = MutableLiveData<List<UserProfile>>()
    private val pinRequests = MutableLiveData<UserProfile>()
    private val selections = MutableLiveData<SelectProfileResult>()

    /**
     * The getters return the same objects upcast, so observers can read values but cannot post
     * them.
     */
    val profiles: LiveData<List<UserProfile>> get() = profilesLiveData
    val pinRequired: LiveData<UserProfile> get() = pinRequests
    val profileSelected: LiveData<SelectProfileResult> get() = selections

    fun fetchProfilesList() {
        viewModelScope.launch {
            // The value is set on the main thread once the call returns, and a later fetch
            // replaces the whole list.
            profilesLiveData.value = repository.getProfilesList().profiles
        }
    }

    fun selectProfile(profile: UserProfile) {
        // A locked profile is only posted to pinRequired, for the activity to open the PIN dialog.
        // No repository call is made here; the PIN view model makes that selection.
        if (profile.isProfilePinLocked) {
            pinRequests.value = profile
            return
        }
        viewModelScope.launch {
            selections.value = repository.selectProfile(profile.profileGuid, "")
        }
    }
}
