/*
 * Extends the license flow with a heartbeat manager built on the same lifecycle tracker. It also
 * adds a standalone offline key request used as the heartbeat, and release, which closes the whole
 * MediaDrm. Once release has run, keyStore's MediaDrm cannot serve further calls.
 */
package app.drm.error;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import app.drm.InitData;
import app.drm.WidevineEsnProvider;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.ErrorStatuses;

import java.util.HashMap;

/**
 * The DRM session MslSessionHolder keeps: start() makes the offline key request of LicenseAcquirer (provisioning the
 * device first when it asks for it); its heartbeat renews the request while no activity is started, and it is
 * released when the app's last activity stops.
 */
public final class ExecuteContinuation extends LicenseAcquirer {
    public final HeartbeatManager heartbeat;

    public ExecuteContinuation(final ActivityLifecycleTracker lifecycleTracker, final WidevineEsnProvider esnProvider,
            final DrmSessionManager sessionManager, final InitData initData) throws UnsupportedSchemeException {
        super(esnProvider, initData, sessionManager, lifecycleTracker);
        // The heartbeat manager watches the same tracker the session was given.
        this.heartbeat = new HeartbeatManager(lifecycleTracker);
    }

    public void start(final boolean hasProvisioned) {
        // Forwards hasProvisioned to the inherited requestLicense without change.
        requestLicense(hasProvisioned);
    }

    public void sendHeartbeat() {
        // Starts as null, so the close after the try still receives a value when openSession
        // fails.
        byte[] sessionHandle = null;
        // Any failure, from openSession or from getKeyRequest, is reported as keyRequestFailed and
        // not thrown. The heartbeat never ends with an exception.
        try {
            sessionHandle = keyStore.mediaDrm.openSession();
            keyStore.mediaDrm.getKeyRequest(sessionHandle, KeyRequestInitData.DATA,
                    WidevineSupportChecker.decodeString(""), MediaDrm.KEY_TYPE_OFFLINE, new HashMap<String, String>());
        } catch (Throwable t) {
            ((DrmErrorReporter) sessionManager).reportError(ErrorStatuses.keyRequestFailed.statusCode, t);
        }
        // Runs after both the success path and the catch, so each heartbeat hands its session to
        // the inherited closeSession.
        closeSession(sessionHandle);
    }

    public void release() {
        // Closes the MediaDrm itself, not just one session.
        keyStore.mediaDrm.close();
    }
}
