/*
 * A Message carrying a Topic and nothing else; its equality, hash and text all delegate to that
 * Topic.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity

class TopicHolder(
    private val topic: Topic
) : Message {

    override fun getTopic(): Topic =
        this.topic

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TopicHolder -> false
            this.topic != other.topic -> false
            else -> true
        }
    }

    /**
     * Returns exactly the wrapped Topic's hash, so a TopicHolder and its Topic collide in hashed
     * collections yet never compare equal.
     */
    override fun hashCode(): Int =
        this.topic.hashCode()

    override fun toString(): String =
        TopicHolder.toStringPrefix + this.topic + ')'

    private companion object {
        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("083D2B0F2C162E302B057F280334242951"))


    }


}
