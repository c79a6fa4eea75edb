/*
 * Wraps a JSONObject for SubscriptionUpdate; as a data class, its equality and hash come from the
 * json property alone.
 */
package app.subscription

import com.unity3d.player.UnityPlayerActivity
import org.json.JSONObject

data class JsonPayload(
    val json: JSONObject
) {

    override fun toString(): String =
        JsonPayload.toStringPrefix + this.json + ')'

    private companion object {
        private var toStringPrefix: String =
            UnsubscribeFailure.decrypt(UnityPlayerActivity.adjustValue("03213B330E2335216A103630192170"))


    }


}
