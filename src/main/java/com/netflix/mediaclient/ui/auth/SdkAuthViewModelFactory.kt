/*
 * Builds an SdkAuthViewModel for any requested class. It fetches the user agent from the platform,
 * which is created on first use from the game's application context.
 */
package com.netflix.mediaclient.ui.auth

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.GameAppContext

/** Makes the sign-in screen's view model with the running platform's user agent. */
class SdkAuthViewModelFactory(private val activity: Activity) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val platform = NetflixPlatformProvider.getOrCreateNetflixPlatform(GameAppContext.get(activity))
        // The agent manager's lookup is cast to UserAgent, so any other agent type there throws
        // ClassCastException.
        return SdkAuthViewModel(platform.agentManager.getAgent(UserAgent::class.java) as UserAgent) as T
    }
}
