/*
 * A thin wrapper over one MediaDrm built for a given scheme. Each method forwards to that
 * MediaDrm.
 */
package app.drm.error;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.HashMap;
import java.util.UUID;

import provision.SessionHandle;

/** The MediaDrm of a DRM session, with the session, key and provisioning calls LicenseAcquirer makes on it. */
public final class DrmKeyStore {
    public final MediaDrm mediaDrm;

    public DrmKeyStore(final UUID scheme) throws UnsupportedSchemeException {
        // Throws UnsupportedSchemeException when the device has no plugin for the scheme.
        this.mediaDrm = new MediaDrm(scheme);
    }

    public void close(final byte[] sessionId) {
        this.mediaDrm.closeSession(sessionId);
    }

    public void restoreKeys(final byte[] sessionId, final byte[] keySetId, final HashMap<String, String> optionalParameters) {
        this.mediaDrm.restoreKeys(sessionId, keySetId);
    }

    /** Releases offline keys: the release message names the key set to remove. */
    public void releaseKeys(final byte[] releaseMessage) {
        // removeOfflineLicense requires API level 29 or higher.
        this.mediaDrm.removeOfflineLicense(releaseMessage);
    }

    public SessionHandle openHandle() {
        // Each call asks MediaDrm for a fresh provisioning request, so no two handles share one.
        return new SessionHandle(this.mediaDrm.getProvisionRequest());
    }
}
