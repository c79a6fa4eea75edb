/*
 * Data class pairing a name with a provider lambda; the generated equals and hashCode use both
 * properties, and toString is overridden.
 */
package app.named

import com.unity3d.player.UnityPlayerActivity

data class NamedSupplier (val name : String, val provider : () -> Any) {
    override fun toString(): String {
        return UnityPlayerActivity.adjustValue("26111A0A070F1436170D1F03050F131E24111A19020F4615021D0653") + name +
            UnityPlayerActivity.adjustValue("4250020F2D0D0E061953") + provider + ")"
    }
}
