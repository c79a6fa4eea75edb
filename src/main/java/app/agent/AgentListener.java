/*
 * Receives one of two init outcomes, each through its own method and argument type.
 */
package app.agent;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.user.UserAgent;

/** Told the platform's init result: the failure status, or the user agent once every agent is ready. */
public interface AgentListener {
    void onStatus(Status status);

    void onUserAgent(UserAgent userAgent);
}
