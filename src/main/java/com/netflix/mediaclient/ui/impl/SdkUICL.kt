/*
 * Declares the log events of the games menu button: its API show and hide calls, API errors,
 * presentation and selection.
 */
package com.netflix.mediaclient.ui.impl

/** Client-log events of the games menu button. */
interface SdkUICL {
    fun logHideNetflixAccessButtonApi()

    fun logNetflixAccessButtonApiError(message: String, gamePlaySessionId: String?)

    fun logNetflixAccessButtonPresented()

    fun logNetflixAccessButtonSelected()

    fun logShowNetflixAccessButtonApi()
}
