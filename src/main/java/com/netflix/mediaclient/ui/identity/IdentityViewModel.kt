package com.netflix.mediaclient.ui.identity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.event.session.command.ValidateInputCommand
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.SingleLiveEvent
import com.netflix.nfgsdk.internal.graphql.data.fragment.AlertFields
import com.netflix.nfgsdk.internal.playeridentity.network.CheckHandleAvailabilityRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import g6.HandleStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The handle screen's state: the current profile, the handle rules (the profile's own or the defaults), handle
 * checks and saving through the repository, and the suggestions with their button and tooltip.
 */
class IdentityViewModel(private val repository: IdentityRepository) : ViewModel() {
    enum class HandleCheckError { NOT_AVAILABLE, HIDE_ERROR, INVALID_CHAR, TOO_SHORT_COUNT, MAX_COUNT_EXCEEDED }

    /** The suggest button: usable, shown but waiting for a suggestion, or hidden (null also hides it). */
    enum class SuggestHandleState { ENABLED, DISABLED, HIDDEN }

    sealed class Event {
        class HandleAvailabilityResult(val status: CheckHandleAvailabilityRequest.Result?) : Event()
        class SetHandleResult(val status: SetHandleRequest.Result?) : Event()
    }

    private val uiEventsData = SingleLiveEvent<Event>()
    private val profileData = MutableLiveData<UserProfile?>()
    private val suggestedHandleData = MutableLiveData<String>()
    private val showSuggestHandleTooltipData = MutableLiveData<Boolean>()
    private val suggestHandleStateData = MutableLiveData(SuggestHandleState.HIDDEN)

    val uiEvents: LiveData<Event> = uiEventsData
    val profile: LiveData<UserProfile?> = profileData
    val suggestedHandle: LiveData<String> = suggestedHandleData
    val showSuggestHandleTooltip: LiveData<Boolean> = showSuggestHandleTooltipData
    val suggestHandleState: LiveData<SuggestHandleState> = suggestHandleStateData

    val minLength: Int
        get() = profileData.value?.handleConfiguration?.minLength ?: DEFAULT_MIN_LENGTH
    val maxLength: Int
        get() = profileData.value?.handleConfiguration?.maxLength ?: DEFAULT_MAX_LENGTH
    val regex: Regex
        get() = Regex(profileData.value?.handleConfiguration?.pattern ?: DEFAULT_PATTERN)

    private var handleCheckJob: Job? = null
    private var suggestHandleJob: Job? = null
    private var validateInputSession: Long? = null

    fun fetchProfilesList() {
        repository.getProfilesList { _, _, currentProfile -> profileData.postValue(currentProfile) }
    }

    fun checkHandleAvailability(handle: String) {
        handleCheckJob?.cancel()
        handleCheckJob = viewModelScope.launch {
            uiEventsData.value = Event.HandleAvailabilityResult(repository.checkHandleAvailability(handle))
        }
    }

    fun cancelHandleAvailabilityCheck() {
        handleCheckJob?.cancel()
    }

    /** Saves the handle; the result comes as a [Event.SetHandleResult]. */
    fun setHandle(handle: String, creatingNewHandle: Boolean) {
        handleCheckJob?.cancel()
        viewModelScope.launch {
            uiEventsData.value = Event.SetHandleResult(repository.setHandle(handle))
        }
    }

    /**
     * Puts a suggested handle in [suggestedHandle]: the one the player asked for is the next suggestion already
     * fetched, the first one a new fetch. A first suggestion for a new handle may bring the suggest tooltip.
     */
    fun suggestHandle(userInitiated: Boolean, creatingNewHandle: Boolean) {
        suggestHandleJob?.cancel()
        suggestHandleStateData.value = SuggestHandleState.DISABLED
        suggestHandleJob = viewModelScope.launch {
            val result = if (userInitiated) repository.usePrefetchedSuggestedHandle() else repository.fetchSuggestedHandle()
            suggestHandleStateData.value = SuggestHandleState.ENABLED
            val handle = result.suggestedHandle
            if (result.status == HandleStatus.Success && handle != null) {
                if (!userInitiated && creatingNewHandle && repository.shouldShowSuggestHandleTooltip()) {
                    showSuggestHandleTooltipData.value = true
                }
                suggestedHandleData.value = handle
            }
        }
    }

    /** Stops a suggestion the player no longer waits for (the handle was typed); the button is usable again. */
    fun cancelSuggestHandleJob() {
        if (suggestHandleJob?.isActive == true) {
            suggestHandleJob?.cancel()
            suggestHandleStateData.value = SuggestHandleState.ENABLED
        }
    }

    fun enableSuggestHandle() {
        suggestHandleStateData.value = SuggestHandleState.ENABLED
    }

    fun suggestHandleTooltipShown() {
        showSuggestHandleTooltipData.value = false
        repository.suggestHandleTooltipShown()
    }

    /** Keeps the typed text as the field's value to restore, so that an older suggestion does not replace it. */
    fun updateEditTextFieldForStateRestore(text: String) {
        suggestedHandleData.value = text
    }

    fun createAlertFieldsWithErrorCodeForCL(errorCode: String): AlertFields = AlertFields(null, null, null, errorCode)

    fun startValidateInputCLSession() {
        validateInputSession?.let { Logger.endSession(it) }
        validateInputSession = Logger.startSession(ValidateInputCommand())
    }

    /** Ends the input check's client-log session, logging the error it found. */
    fun endValidateInputCLSession(status: CheckHandleAvailabilityRequest.Result) {
        if (status.status != HandleStatus.Success) {
            val code = status.alertFields?.errorCode
            Logger.logEvent(ErrorOccurred(null, ErrorType.identity, ErrorDetails(status.status.name, code, false, null, null),
                NetflixPlatformProvider.getGamePlaySessionId()))
        }
        validateInputSession?.let { Logger.endSession(it) }
        validateInputSession = null
    }

    companion object {
        // The handle rules of a profile that has none of its own.
        const val DEFAULT_MIN_LENGTH = 3
        const val DEFAULT_MAX_LENGTH = 16
        const val DEFAULT_PATTERN = "[A-Za-z0-9_]+"
    }
}

class IdentityViewModelFactory(
    private val repository: IdentityRepository = IdentityRepositoryImpl(),
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = IdentityViewModel(repository) as T
}
