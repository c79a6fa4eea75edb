/*
 * Turns each Netflix access button happening into exactly one event logged through
 * Logger.INSTANCE. The show and hide requests look up the current gameplay session id when they
 * are called, while the error event uses the id the caller passes in.
 */
package com.netflix.mediaclient.ui.impl

import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.Presented
import com.netflix.cl.model.event.discrete.Selected
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.event.discrete.game.mobile.NetflixAccessButtonRequest
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.service.NetflixPlatformProvider

object SdkUICLImpl : SdkUICL {

    override fun logHideNetflixAccessButtonApi() {
        // Hide and show differ only in the command value they record.
        Logger.INSTANCE.logEvent(NetflixAccessButtonRequest(CommandValue.HideCommand, NetflixPlatformProvider.getGamePlaySessionId()))
    }

    override fun logNetflixAccessButtonApiError(message: String, gamePlaySessionId: String?) {
        // Only the message is filled into the error details; the other detail fields are null or
        // false.
        Logger.INSTANCE.logEvent(ErrorOccurred(null, ErrorType.netflixAccessButtonApi, ErrorDetails(message, null, false, null, null), gamePlaySessionId))
    }

    override fun logNetflixAccessButtonPresented() {
        Logger.INSTANCE.logEvent(Presented(AppView.gameNetflixAccessButton, false, null))
    }

    override fun logNetflixAccessButtonSelected() {
        // A tap is recorded as the view-account-menu command on the access button view.
        Logger.INSTANCE.logEvent(Selected(AppView.gameNetflixAccessButton, null, CommandValue.ViewAccountMenuCommand, null))
    }

    override fun logShowNetflixAccessButtonApi() {
        Logger.INSTANCE.logEvent(NetflixAccessButtonRequest(CommandValue.ShowCommand, NetflixPlatformProvider.getGamePlaySessionId()))
    }
}
