/*
 * Hands the client log a Platform whose local logger is a single adapter, created with this
 * session.
 */
package app.diagnostics;

import com.netflix.cl.Platform;

/** What the client log is started with: its local logger writes to the app's log. */
public final class LogSession implements Platform {
    /**
     * Built once per session and given this session, so every getLocalLogger call returns the same
     * adapter.
     */
    private final PlatformLogAdapter localLogger = new PlatformLogAdapter(this);

    @Override
    public Platform.LocalLogger getLocalLogger() {
        return localLogger;
    }
}
