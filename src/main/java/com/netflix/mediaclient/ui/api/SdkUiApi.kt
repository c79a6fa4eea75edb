package com.netflix.mediaclient.ui.api

import com.netflix.mediaclient.android.app.Status

/** The SDK's UI flows; each call returns once its screen has given its result. */
interface SdkUiApi {
    suspend fun completeErrorActivityForStatusFlow(status: Status)

    suspend fun completeOnGameLimitExceededFlow(status: Status)

    suspend fun completeShowProfileGateFlow(profileGateReason: ProfileGateReason)
}
