/*
 * Opens a MediaDrm for its scheme and releases it. Call open before close, because close uses the
 * instance that open creates.
 */
package media;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

/** A MediaDrm for one crypto scheme, opened and closed as on devices before API 28 (release()). */
public class LegacyMediaDrm {
    public final UUID scheme;
    public MediaDrm mediaDrm;

    public LegacyMediaDrm(final UUID scheme) {
        this.scheme = scheme;
    }

    /**
     * Throws UnsupportedSchemeException when the device lacks the scheme.
     */
    public void open() throws UnsupportedSchemeException {
        this.mediaDrm = new MediaDrm(this.scheme);
    }

    @SuppressWarnings("deprecation")
    public void close() {
        this.mediaDrm.release();
    }
}
