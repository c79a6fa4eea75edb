/*
 * Writes the token a fetch returns into the shared SSO store through the owner; a failed fetch
 * only logs a warning with the owner's user id.
 */
package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.android.app.Status;

import signin.SsoLogoutListener;

/** Keeps the SSO token a new SSO token request fetched in the store the account's games share. */
class SsoTokenFetchCallback implements SsoLogoutListener {
    final UserSessionManager owner;

    public SsoTokenFetchCallback(final UserSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSsoLogoutDone(final String newSsoToken) {
        owner.setSsoToken(newSsoToken);
    }

    @Override
    public void onSsoLogoutDone(final Status status) {
        // Nothing is written on failure, so after a renewal that cleared the token the store stays
        // without one.
        Log.warn("SsoTokenFetchCallback", "no new SSO token for " + owner.userId + ": " + status);
    }
}
