/*
 * Declares the one suspending call ProfilePinViewModel makes to select a PIN-locked profile; the
 * PIN is nullable here.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import com.netflix.mediaclient.ui.api.SelectProfileResult

/** Chooses a PIN-locked profile with the PIN typed for it. */
interface IProfilePinRepository {
    suspend fun selectProfile(profileGuid: String, pin: String?): SelectProfileResult
}
