/*
 * Turns a flow of numeric counts into a flow of Booleans: for each value it forwards whether the
 * value is greater than zero to the wrapped collector.
 */
package app.config

import com.unity3d.player.UnityPlayerActivity
import kotlinx.coroutines.flow.FlowCollector

class PositiveFlagCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be a Number or the cast throws ClassCastException; toInt truncates, so
        // 0.7 becomes 0 and emits false, while 3 emits true.
        val count = (value as Number).toInt()
        val positive = count > 0
        collector.emit(positive)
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
