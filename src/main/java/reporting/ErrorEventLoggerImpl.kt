/*
 * Forwards each event unchanged to the client logger.
 */
package reporting

import com.netflix.cl.Logger
import com.netflix.cl.model.event.Event

/** Where error events go: the client log. */
class ErrorEventLoggerImpl {
    fun log(event: Event) {
        Logger.logEvent(event)
    }
}
