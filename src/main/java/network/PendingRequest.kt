/*
 * Both fields start null until a caller sets them; get on the future blocks until the reply is
 * ready.
 */
package network

import com.netflix.msl.MslControl
import java.util.concurrent.Future
import transport.RequestUrl

/** A secured request on its way: where it went and the reply to come. */
class PendingRequest {
    var requestUrl: RequestUrl? = null
    var future: Future<MslControl.Reply>? = null
}
