/*
 * Wraps one Boolean so that invoking it from a coroutine pushes a matching on or off flag into the
 * owning MessageHub's commands flow.
 */
package app.config

import app.subscription.OffFlag
import app.subscription.OnFlag
import com.unity3d.player.UnityPlayerActivity

class CommandEmitter(private val state: Boolean, private val owner: MessageHub) {
    suspend operator fun invoke() {
        // true maps to OnFlag and false to OffFlag; emit may suspend, so invoke must be called
        // from a coroutine.
        val flag = if (state) OnFlag() else OffFlag()
        owner.commands.emit(flag)
    }

    companion object {
        private lateinit var msgBadState: String

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            msgBadState = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("10003A016524095B5934373D3E2A2C6773253F2530223B6E7E312023253F3C7E6715080504510E303007161A11091D"))
        }
    }
}
