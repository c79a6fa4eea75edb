// Stand-in for the client-log library, which is not served: the game's engagement context.
package com.netflix.cl.model.context.game

import com.netflix.cl.model.context.LogContext
import com.netflix.cl.model.game.EngagementType

data class EngagementState(val type: EngagementType) : LogContext()
