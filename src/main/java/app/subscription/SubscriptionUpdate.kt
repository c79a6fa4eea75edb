/*
 * A Message carrying one JSON payload for a subscription at a given updatedAt value, tagged with
 * the Topic it belongs to. Getters expose each field, and equals, hashCode and toString all walk
 * the fields in the same order: subscriptionId, updatedAt, payload, topic.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class SubscriptionUpdate(
    private val subscriptionId: String,
    private val updatedAt: Long,
    private val payload: JsonPayload,
    private val topic: Topic
) : Message {

    override fun getTopic(): Topic =
        this.topic

    fun getPayload(): JsonPayload =
        this.payload

    fun getSubscriptionId(): String =
        this.subscriptionId

    fun getUpdatedAt(): Long =
        this.updatedAt

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SubscriptionUpdate -> false
            this.subscriptionId != other.subscriptionId -> false
            this.updatedAt != other.updatedAt -> false
            // JsonPayload is a data class, so this check comes down to comparing its json
            // property.
            this.payload != other.payload -> false
            this.topic != other.topic -> false
            else -> true
        }
    }

    /**
     * Hashes payload.json directly, which equals JsonPayload's own single-property data class
     * hash, so it stays consistent with equals; Long's hash folds the high and low halves, so
     * updatedAt 5 contributes 5.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * this.subscriptionId.hashCode() + this.updatedAt.hashCode()) + this.payload.json.hashCode()) + this.topic.hashCode()

    override fun toString(): String =
        SubscriptionUpdate.toStringPrefix + this.subscriptionId + SubscriptionUpdate.updatedAtLabel + this.updatedAt + SubscriptionUpdate.payloadLabel + this.payload + SubscriptionUpdate.topicLabel + this.topic + ')'

    private companion object {
        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("193C3F2929062034234E24290E372E38053C1318313811305B"))

        private var updatedAtLabel: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("61733A302E23352526272361"))

        private var payloadLabel: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("61732B213E237C"))

        private var topicLabel: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("61733B2F3A2B227D"))


    }


}
