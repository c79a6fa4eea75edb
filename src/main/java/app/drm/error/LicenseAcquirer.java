/*
 * Requests an offline license for the shared init data and falls back to device provisioning when
 * the DRM reports it is not provisioned. requestLicense opens a session on keyStore, builds an
 * offline key request and closes the session again. On NotProvisionedException it calls provision,
 * which opens a handle and posts it through JsonPostRequest with a ProvisionCallback. Each failure
 * path records a status on initData, success calls initData.onComplete, and closeSession releases
 * sessions left open by a failure.
 */
package app.drm.error;

import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;

import app.drm.InitData;
import app.drm.WidevineEsnProvider;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.ErrorStatuses;
import app.lifecycle.StatusInfo;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.CryptoUuids;

import java.util.HashMap;
import java.util.UUID;

import media.KeyRequestHolder;
import provision.SessionHandle;

/**
 * Loads both the provisioning certificate and license to device.
 */
public abstract class LicenseAcquirer extends BaseDrmSession {
  
  public static final UUID WIDEVINE_UUID = CryptoUuids.WIDEVINE_UUID;
  
  public LicenseAcquirer(WidevineEsnProvider esnProvider, InitData initData,
      DrmSessionManager sessionManager, ActivityLifecycleTracker lifecycleTracker) throws UnsupportedSchemeException {
    super(esnProvider, initData, sessionManager, lifecycleTracker);
  }
  
  /**
   * Make a request to the license server.
   * 
   * @param hasProvisioned if we have already tried a provision request
   */
  public final void requestLicense(boolean hasProvisioned) {
    // sessionHandle is reset to null after each close, so a later catch block calling closeSession
    // never closes the same session twice.
    byte[] sessionHandle = null;
    try {
      sessionHandle = keyStore.mediaDrm.openSession();
      MediaDrm.KeyRequest keyRequest = keyStore.mediaDrm.getKeyRequest(sessionHandle, KeyRequestInitData.DATA,
          WidevineSupportChecker.decodeString(""), MediaDrm.KEY_TYPE_OFFLINE, new HashMap<String, String>());
      new KeyRequestHolder(keyRequest);
      keyStore.close(sessionHandle);
      sessionHandle = null;
    } catch (NotProvisionedException e) {
      closeSession(sessionHandle);
      sessionHandle = null;
    
      StatusInfo statusInfo;
      // Only a call with hasProvisioned false provisions; when it is true, the same exception is
      // reported as LICENSE_ERROR instead of provisioning again.
      if (!hasProvisioned) {
        Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), e);
        try {
          provision(/*hasProvisioned=*/ true);
          // No status is set here, because the provisioning outcome arrives later through
          // ProvisionCallback.
          return;
        } catch (Throwable t) {
          Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), t);
          statusInfo = ErrorStatuses.PROVISION_ERROR;
          ((DrmErrorReporter) sessionManager).reportError(statusInfo.statusCode, e);
        }
      } else {
        statusInfo = ErrorStatuses.LICENSE_ERROR;
        ((DrmErrorReporter) sessionManager).reportError(statusInfo.statusCode, e);
        Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), e);
      }
      initData.updateStatus(statusInfo);
      return;
    } catch (Throwable t) {
      closeSession(sessionHandle);
      sessionHandle = null;
      
      // For errors that isRetryable accepts, the keys are restored into a fresh session instead of
      // being requested again; if that also fails, LICENSE_ERROR is recorded.
      if (isRetryable(t)) {
        try {
          sessionHandle = keyStore.mediaDrm.openSession();
          keyStore.restoreKeys(sessionHandle, KeyRequestInitData.DATA, new HashMap<>());
          keyStore.close(sessionHandle);
          sessionHandle = null;
        } catch (Throwable retryError) {
          closeSession(sessionHandle);
          sessionHandle = null;
          
          StatusInfo statusInfo = ErrorStatuses.LICENSE_ERROR;
          Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), retryError);
          initData.updateStatus(statusInfo);
          return;
        }
        Log.debug(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""));
      } else {
        StatusInfo statusInfo = ErrorStatuses.LICENSE_ERROR;
        Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), t);
        initData.updateStatus(statusInfo);
        return;
      }
    }
    
    // Reached only after the key request or the restore succeeds.
    Log.debug(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""));
    initData.onComplete();
  }
  
  /**
   * Retries openHandle once when isRetryable accepts the error; a second failure, or a
   * non-retryable one, propagates, and requestLicense turns it into PROVISION_ERROR. The POST runs
   * asynchronously, so this method returns before any response.
   */
  public final void provision(boolean onHold) {
    SessionHandle session;
    try {
      session = keyStore.openHandle();
    } catch (Throwable e) {
      if (isRetryable(e)) {
        session = keyStore.openHandle();
      } else {
        throw e;
      }
    }
    ProvisionCallback responseListener = new ProvisionCallback(this, session, onHold);
    new JsonPostRequest(session, responseListener).execute();
  }
  
  /**
   * A null handle is ignored, and close errors are logged rather than rethrown, so cleanup inside
   * a catch block cannot replace the original failure.
   */
  public final void closeSession(byte[] sessionHandle) {
    if (sessionHandle == null) {
      return;
    }
    try {
      keyStore.close(sessionHandle);
    } catch (Throwable e) {
      Log.error(WidevineSupportChecker.decodeString(""), WidevineSupportChecker.decodeString(""), e);
    }
  }
}
