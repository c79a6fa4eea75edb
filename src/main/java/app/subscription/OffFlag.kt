/*
 * A BaseFlag holding one Boolean, false unless given, and compared only by that value.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class OffFlag(
    private val isOpen: Boolean = false // default false
) : BaseFlag() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is OffFlag -> false
            this.isOpen != other.isOpen -> false
            else -> true
        }
    }

    /**
     * Boolean hashes to 1231 for true and 1237 for false, which stays consistent with equals
     * comparing only isOpen.
     */
    override fun hashCode(): Int =
        this.isOpen.hashCode()

    override fun toString(): String =
        OffFlag.toStringPrefix + this.isOpen + ')'

    private companion object {
        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("0E3F20332F6A28330D16323251"))


    }


}
