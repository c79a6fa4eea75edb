/*
 * Builds ProfilesGateViewModel for ViewModelProvider, giving each instance a fresh
 * ProfilesGateRepositoryImpl, and rejects other classes with IllegalArgumentException.
 */
package com.netflix.mediaclient.ui.profiles_gate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating ProfilesGateViewModel instances.
 */
class ProfilesGateViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        @Suppress("UNCHECKED_CAST")
        return if (modelClass.isAssignableFrom(ProfilesGateViewModel::class.java)) {
            ProfilesGateViewModel(ProfilesGateRepositoryImpl()) as T
        } else {
            throw IllegalArgumentException(
                invalidModelMessage
            )
        }
    }

    companion object {
        private lateinit var modelClassName: String

        private lateinit var invalidModelMessage: String

        /**
         * Runs on first companion load, so invalidModelMessage is set before create can throw with
         * it.
         */
        init {
            initMessages(forceToTrue = false)
        }

        @JvmStatic
        fun initMessages(
            forceToTrue: Boolean
        ) {
            // With true, the nested call assigns both strings, then this call assigns them again.
            if (forceToTrue) {
                initMessages(forceToTrue = false)
            }
            modelClassName = ProfilesGateFragment.decode("")
            invalidModelMessage = ProfilesGateFragment.decode("")
        }
    }
}
