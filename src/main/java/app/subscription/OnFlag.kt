/*
 * Mirrors OffFlag but isOpen defaults to true; an OnFlag never equals an OffFlag, even with the
 * same isOpen, because equals checks the class first.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class OnFlag(
    private val isOpen: Boolean = true // default true
) : BaseFlag() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is OnFlag -> false
            this.isOpen != other.isOpen -> false
            else -> true
        }
    }

    /**
     * Hashes to 1231 for true and 1237 for false, matching equals.
     */
    override fun hashCode(): Int =
        this.isOpen.hashCode()

    override fun toString(): String =
        OnFlag.toStringPrefix + this.isOpen + ')'

    private companion object {
        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("02232A2E622B320F32033961"))


    }


}
