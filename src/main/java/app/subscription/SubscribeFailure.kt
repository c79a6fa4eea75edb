/*
 * A BaseError recording which topic a subscribe attempt failed on plus a reason text; only the
 * topic name has a getter, while reason is reachable only through equals, hashCode and toString.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class SubscribeFailure(
    private val topicName: String,
    private val reason: String
) : BaseError() {

    fun getTopicName(): String =
        this.topicName

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SubscribeFailure -> false
            this.topicName != other.topicName -> false
            this.reason != other.reason -> false
            else -> true
        }
    }

    /**
     * Folds the two fields in the same order equals checks them, with multiplier 31, so failures
     * equal by topic and reason share a hash.
     */
    override fun hashCode(): Int =
        31 * this.topicName.hashCode() + this.reason.hashCode()

    override fun toString(): String =
        SubscribeFailure.toStringPrefix + this.topicName + SubscribeFailure.toStringSeparator + this.reason + ')'

    private companion object {
        private var toStringSeparator: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("61733D252B312E2E7F"))

        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("0B32262C3F302468360927350F0A2C270971"))


    }


}
