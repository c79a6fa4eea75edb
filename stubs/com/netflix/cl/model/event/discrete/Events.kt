// Stand-in for the client-log library, which is not served: general events.
package com.netflix.cl.model.event.discrete

import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.TrackingInfo
import com.netflix.cl.model.event.Event
import org.json.JSONObject

data class DebugEvent(val data: JSONObject) : Event()

data class ExceptionOccurred(val fatal: Boolean, val details: String?) : Event()

data class LastAppCrashed(val crash: String?) : Event()

data class Presented(val view: AppView, val modal: Boolean, val trackingInfo: TrackingInfo?) : Event()

data class Selected(
    val view: AppView,
    val parentView: AppView?,
    val command: CommandValue,
    val trackingInfo: TrackingInfo?
) : Event()
