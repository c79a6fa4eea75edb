/*
 * Reads both values from the wrapped provisioning request on each call and keeps no copies of its
 * own.
 */
package provision;

import android.media.MediaDrm;

/** A provisioning request of the device: the URL it is sent to (getSessionId) and its body (getPayload). */
public final class SessionHandle {
    private final MediaDrm.ProvisionRequest request;

    public SessionHandle(final MediaDrm.ProvisionRequest request) {
        this.request = request;
    }

    public String getSessionId() {
        return this.request.getDefaultUrl();
    }

    /**
     * The returned array is the one the request gives; no copy is made here.
     */
    public byte[] getPayload() {
        return this.request.getData();
    }
}
