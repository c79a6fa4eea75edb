/*
 * Wraps one private preferences file as typed properties. Every getter reads from the preferences
 * on each access, so values written elsewhere to the same file show at once, and a missing key
 * reads as false.
 */
package com.netflix.mediaclient.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The agreements a player accepts before signing in where they are required, kept on the device:
 * whether they are required, which the player has accepted, and whether the one-time notice was agreed to.
 */
class SignInAgreements private constructor(private val prefs: SharedPreferences) {
    val needsAgreement: Boolean get() = prefs.getBoolean(NEEDS_AGREEMENT, false)
    val termsAccepted: Boolean get() = prefs.getBoolean(TERMS_ACCEPTED, false)
    val privacyAccepted: Boolean get() = prefs.getBoolean(PRIVACY_ACCEPTED, false)
    val marketingAccepted: Boolean get() = prefs.getBoolean(MARKETING_ACCEPTED, false)

    /**
     * The only property written here; apply() updates the in-memory preferences at once and saves
     * to disk in the background.
     */
    var agreed: Boolean
        get() = prefs.getBoolean(AGREED, false)
        set(value) = prefs.edit().putBoolean(AGREED, value).apply()

    companion object {
        private const val PREFS = "sdk_agreements"
        private const val NEEDS_AGREEMENT = "needs_agreement"
        private const val TERMS_ACCEPTED = "terms_accepted"
        private const val PRIVACY_ACCEPTED = "privacy_accepted"
        private const val MARKETING_ACCEPTED = "marketing_accepted"
        private const val AGREED = "agreed"

        // Each call makes a new wrapper, but the framework returns the same preferences object for
        // the same file name, so all wrappers agree.
        fun of(context: Context): SignInAgreements = SignInAgreements(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
    }
}
