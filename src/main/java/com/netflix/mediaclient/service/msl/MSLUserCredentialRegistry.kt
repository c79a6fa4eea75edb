package com.netflix.mediaclient.service.msl

import crypto.UserCredential

/** The user a secured request is sent for. */
interface MSLUserCredentialRegistry {
    /** The user id, or null for no user. */
    fun getToken(): String?

    /** The user's credential, or null when none is known. */
    fun getCredential(): UserCredential?
}
