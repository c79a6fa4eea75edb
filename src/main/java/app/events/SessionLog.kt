/*
 * Declares a singleton logger whose tag is computed once from a fixed constant.
 */
package app.events

import app.logging.TaggedLogger
import com.unity3d.player.UnityPlayerActivity

object SessionLog : TaggedLogger(
    TextCodec.decode(UnityPlayerActivity.adjustValue("1B1D1B26303E3A17391D13282D3D1801393C39372509253E2C293A36342A3E342F1C24242518061E"))
)
