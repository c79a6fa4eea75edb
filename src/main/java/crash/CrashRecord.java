/*
 * Holds the error JSON read back after a crash, with an empty object kept as a null error, which
 * toString then prints as "null".
 */
package crash;

import org.json.JSONException;
import org.json.JSONObject;

/** The error that the uncaught-exception handler stored, read back on the next start. */
public final class CrashRecord {
    public final JSONObject error;

    /**
     * Throws JSONException when the stored text is not a JSON object.
     */
    public CrashRecord(final String json) throws JSONException {
        final JSONObject stored = new JSONObject(json);
        // An empty object holds no error.
        this.error = stored.length() > 0 ? stored : null;
    }

    @Override
    public String toString() {
        return String.valueOf(error);
    }
}
