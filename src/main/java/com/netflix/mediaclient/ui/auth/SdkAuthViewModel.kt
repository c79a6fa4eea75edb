/*
 * Drives the sign-in screens. The activity's dialogs share this view model through the activity's
 * ViewModelProvider. Every outcome of checkAuthStatus, navigate and login is written to one
 * LiveData of Events, so screens change only where navigateTo is observed.
 */
package com.netflix.mediaclient.ui.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.user.LoginType
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserAgentCallback

/** Where the sign-in screen goes from the user's state, and the password login through the user agent. */
class SdkAuthViewModel(private val userAgent: UserAgent) : ViewModel() {
    enum class AuthFlow { WELCOME, LOGIN, PROFILES_GATE, PRIVACY }

    sealed class Event {
        data class NavigateTo(val destination: AuthFlow) : Event()

        data class ShowError(val destination: AuthFlow, val status: Status) : Event()

        object FinishWithSuccess : Event()
    }

    private val events = MutableLiveData<Event>()
    /**
     * LiveData hands its latest Event to each new observer, so an Event can be seen again after
     * the observer subscribes again.
     */
    val navigateTo: LiveData<Event> = events

    /** Signed in with a profile: done; signed in without one: the profile gate; signed out: the welcome. */
    fun checkAuthStatus() {
        // Assigning value must happen on the main thread.
        events.value = when {
            // The profile check comes first, because the next branch matches any signed-in user.
            userAgent.isUserLoggedIn() && userAgent.currentProfile != null -> Event.FinishWithSuccess
            userAgent.isUserLoggedIn() -> Event.NavigateTo(AuthFlow.PROFILES_GATE)
            else -> Event.NavigateTo(AuthFlow.WELCOME)
        }
    }

    fun navigate(destination: AuthFlow) {
        events.value = Event.NavigateTo(destination)
    }

    fun login(email: String, password: String) {
        userAgent.loginUser(LoginParams(email, password, null, null, false, 0, null, null, LoginType.PASSWORD), object : UserAgentCallback {
            override fun onLoginComplete(status: Status, userId: String?, name: String?) {
                // postValue is used because the callback may arrive off the main thread; a failure
                // sends the user back to LOGIN with its status.
                events.postValue(if (status.isSuccess) Event.FinishWithSuccess else Event.ShowError(AuthFlow.LOGIN, status))
            }

            // Profile and logout results do not concern this screen and are dropped.
            override fun onProfileChangeComplete(status: Status, userId: String?, name: String?, localizedMessage: String?) {
            }

            override fun onLogoutComplete(status: Status, message: String?) {
            }
        })
    }
}
