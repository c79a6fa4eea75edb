/*
 * Contract between the agents and their host; getFlowCoordinator has a default, so hosts without
 * UI implement only the first three methods.
 */
package com.netflix.nfgsdk.internal;

import android.content.Context;

import com.netflix.mediaclient.ui.api.SdkUiApi;

/** What the agents get from the game's app: its Android context and the time the platform was started. */
public interface PlatformClientContext {
    Context getContext();

    void ensureInitialized();

    long getReferenceTimeMillis();

    /** The UI flows (error screen, profile gate); null while the platform has no UI. */
    default SdkUiApi getFlowCoordinator() {
        return null;
    }
}
