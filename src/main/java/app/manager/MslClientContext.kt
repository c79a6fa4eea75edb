/*
 * Wraps an EsnProvider for the message security layer; decode returns its argument unchanged for
 * any input.
 */
package app.manager

import app.drm.EsnProvider
import com.netflix.msl.MslContext

/** What the message security client knows of this device: its identity provider. */
class MslClientContext(val esnProvider: EsnProvider) : MslContext() {
    companion object {
        @JvmStatic
        fun decode(s: String): String = s
    }
}
