// Stand-in for the client-log library, which is not served: mobile game events.
package com.netflix.cl.model.event.discrete.game.mobile

import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.Event
import com.netflix.cl.model.game.mobile.AuthType
import com.netflix.cl.model.game.mobile.Error
import com.netflix.cl.model.game.mobile.ErrorType

data class ErrorOccurred(val type: ErrorType, val error: Error) : Event()

data class SignInSucceeded(val authType: AuthType) : Event()

data class SignedInFailedWithErrors(val details: ErrorDetails, val authType: AuthType) : Event()

data class NetflixAccessButtonRequest(val command: CommandValue, val gamePlaySessionId: String?) : Event()
