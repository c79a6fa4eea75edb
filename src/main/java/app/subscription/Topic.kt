/*
 * Names a topic and keeps the app.config JsonPayload it came from, a different type from this
 * package's JsonPayload, imported under an alias to avoid the clash.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity
import app.config.JsonPayload as ConfigJsonPayload

data class Topic(
    val name: String,
    val source: ConfigJsonPayload
) {

    /**
     * Replaces the generated data class equals with the same name-then-source comparison, so
     * hashCode below must change along with it if fields are added.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Topic -> false
            this.name != other.name -> false
            this.source != other.source -> false
            else -> true
        }
    }

    override fun hashCode(): Int =
        31 * this.name.hashCode() + this.source.hashCode()

    override fun toString(): String =
        Topic.toStringPrefix + this.name + Topic.toStringSeparator + this.source + ')'

    private companion object {
        private var toStringSeparator: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("61733F2138232C253603252F51"))

        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("03213B331E2D3129214E393D012170"))


    }


}
