/*
 * The base of the DRM session. When built, it gathers the ESN agent, the waiting InitData, the
 * error sink and the lifecycle tracker, and it opens a Widevine MediaDrm through DrmKeyStore.
 * Subclasses make their key and provisioning calls on keyStore and report failures to
 * sessionManager. release closes the session that belongs to a master token.
 */
package app.drm.error;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import app.drm.InitData;
import app.drm.WidevineEsnProvider;
import app.error.SecureToken;
import app.lifecycle.ActivityLifecycleTracker;

import com.netflix.mediaclient.util.CryptoUuids;

/** The DRM session of the ESN agent: its Widevine MediaDrm, where failures are reported, and the agent waiting for the outcome. */
public abstract class BaseDrmSession {
    public static final String TAG = "nf_drm";

    public final WidevineEsnProvider esnProvider;
    public final InitData initData;
    public final DrmSessionManager sessionManager;
    public final ActivityLifecycleTracker lifecycleTracker;
    public final DrmKeyStore keyStore;

    public BaseDrmSession(final WidevineEsnProvider esnProvider, final InitData initData,
            final DrmSessionManager sessionManager, final ActivityLifecycleTracker lifecycleTracker) throws UnsupportedSchemeException {
        this.esnProvider = esnProvider;
        this.initData = initData;
        this.sessionManager = sessionManager;
        this.lifecycleTracker = lifecycleTracker;
        // Because the MediaDrm is made in the constructor, a BaseDrmSession never exists without
        // one.
        this.keyStore = new DrmKeyStore(CryptoUuids.WIDEVINE_UUID);
    }

    /** Closes the DRM session that held a removed master token's keys. */
    public void release(final SecureToken token) {
        // A null token, or a token without a session id, is ignored. Releasing a token that has no
        // DRM session therefore does nothing.
        if (token != null && token.sessionId != null)
            keyStore.close(token.sessionId);
    }

    /** A MediaDrm in a bad state may take the call again. */
    public static boolean isRetryable(final Throwable t) {
        // Only MediaDrmStateException counts. Any other failure returns false, including other
        // MediaDrm exceptions.
        return t instanceof MediaDrm.MediaDrmStateException;
    }
}
