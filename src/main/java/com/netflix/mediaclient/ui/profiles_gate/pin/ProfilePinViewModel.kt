/*
 * Runs PIN selections in viewModelScope and reports them through two LiveData values, progress and
 * result, which the activity forwards to the PIN dialog.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netflix.mediaclient.ui.api.SelectProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The PIN dialog's state: the profile chosen with the typed PIN, until the dialog is dismissed. */
class ProfilePinViewModel(private val repository: IProfilePinRepository) : ViewModel() {
    private val results = MutableLiveData<SelectProfileResult>()
    private val inProgress = MutableLiveData(false)
    private var selection: Job? = null

    val selectionResult: LiveData<SelectProfileResult> get() = results
    val progress: LiveData<Boolean> get() = inProgress

    fun selectProfile(profileGuid: String, pin: String) {
        // Progress turns on synchronously, before the coroutine starts, so an observer sees the
        // loading state before any result.
        inProgress.value = true
        selection = viewModelScope.launch {
            val result = repository.selectProfile(profileGuid, pin)
            // Progress is cleared before the result is posted. Observers therefore see the dialog
            // leave its loading state first and then get the outcome.
            inProgress.value = false
            results.value = result
        }
    }

    fun cancelPinSelection() {
        selection?.cancel()
        // A job cancelled while waiting on the repository never reaches the lines that clear
        // progress and post a result. Progress is cleared here instead, and no result arrives for
        // the cancelled attempt.
        inProgress.value = false
    }
}
