package app.manager

import app.drm.EsnProvider

/** What the message security client knows of this device: its identity provider. */
class MslClientContext(val esnProvider: EsnProvider) {
    companion object {
        @JvmStatic
        fun decode(s: String): String = s
    }
}
