/*
 * Wraps one MediaDrm key request in a final field, stored as given.
 */
package media;

import android.media.MediaDrm;

/** The offline key request the device made for a DRM session. */
public final class KeyRequestHolder {
    public final MediaDrm.KeyRequest request;

    public KeyRequestHolder(final MediaDrm.KeyRequest request) {
        this.request = request;
    }
}
