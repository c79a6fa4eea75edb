package app.drm.error;

import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;

import app.drm.InitData;
import app.drm.WidevineEsnProvider;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.ErrorStatuses;

import com.netflix.mediaclient.util.CryptoUuids;

/**
 * The DRM session MslSessionHolder keeps: the Widevine MediaDrm of the ESN agent. start() opens a session on it
 * and tells the waiting agent the outcome through InitData. The license and provisioning requests of
 * LicenseAcquirer are not joined to it yet.
 */
public final class ExecuteContinuation {
    public final ActivityLifecycleTracker lifecycleTracker;
    public final WidevineEsnProvider esnProvider;
    public final DrmSessionManager sessionManager;
    public final InitData initData;
    public final MediaDrm mediaDrm;

    public ExecuteContinuation(final ActivityLifecycleTracker lifecycleTracker, final WidevineEsnProvider esnProvider,
            final DrmSessionManager sessionManager, final InitData initData) throws UnsupportedSchemeException {
        this.lifecycleTracker = lifecycleTracker;
        this.esnProvider = esnProvider;
        this.sessionManager = sessionManager;
        this.initData = initData;
        this.mediaDrm = new MediaDrm(CryptoUuids.WIDEVINE_UUID);
    }

    public void start(final boolean hasProvisioned) {
        try {
            this.mediaDrm.closeSession(this.mediaDrm.openSession());
        } catch (NotProvisionedException e) {
            ((DrmErrorReporter) this.sessionManager).reportError(ErrorStatuses.PROVISION_ERROR.statusCode, e);
            this.initData.updateStatus(ErrorStatuses.PROVISION_ERROR);
            return;
        } catch (Throwable t) {
            ((DrmErrorReporter) this.sessionManager).reportError(ErrorStatuses.LICENSE_ERROR.statusCode, t);
            this.initData.updateStatus(ErrorStatuses.LICENSE_ERROR);
            return;
        }
        this.initData.onComplete();
    }
}
