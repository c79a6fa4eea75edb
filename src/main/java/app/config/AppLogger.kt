/*
 * Provides a logger whose tag is built when the class loads: the companion's init block runs
 * initStrings, which decodes the tag through FlowSession.xorDecode before the TaggedLogger
 * constructor reads it.
 */
package app.config

import app.logging.TaggedLogger
import com.unity3d.player.UnityPlayerActivity

class AppLogger private constructor() : TaggedLogger(logTagName) {
    companion object {
        private lateinit var logTagName: String

        init {
            initStrings(false)
        }

        private fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            logTagName = FlowSession.xorDecode(UnityPlayerActivity.adjustValue("1D070903372415242D33303D28352030272E352D1231302F3E3D3C"))
        }
    }
}
