/*
 * Stores the given context as is, with no conversion to the application context, in one final
 * field.
 */
package crash;

import android.content.Context;

/** What the uncaught-exception handler needs: the context whose preferences keep the crash. */
public final class CrashHandlerConfig {
    public final Context context;

    public CrashHandlerConfig(final Context context) {
        this.context = context;
    }
}
