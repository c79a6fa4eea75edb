/*
 * One method, for the code that sends the queued event to pull it out.
 */
package waiter;

import com.netflix.cl.model.event.Event;

/** Hands over the event that is waiting to be sent, once. */
public interface EventSource
{
    Event takePendingEvent();
}
