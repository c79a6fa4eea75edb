/*
 * Shared logger object whose tag is computed once at initialization.
 */
package app.events

import app.logging.TaggedLogger
import com.unity3d.player.UnityPlayerActivity

object ErrorLog : TaggedLogger(
    TextCodec.decode(UnityPlayerActivity.adjustValue("1B1D1B26303E3A17391D13282D3D"))
)
