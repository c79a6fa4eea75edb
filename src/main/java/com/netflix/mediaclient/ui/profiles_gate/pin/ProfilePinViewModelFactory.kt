/*
 * Builds ProfilePinViewModel with a new ProfilePinRepository for ViewModelProvider. Any other
 * requested class fails the require, with the class name as the message. The require is what makes
 * the cast below hold for every class that passes it.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfilePinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(ProfilePinViewModel::class.java)) { modelClass.name }
        @Suppress("UNCHECKED_CAST")
        return ProfilePinViewModel(ProfilePinRepository()) as T
    }
}
