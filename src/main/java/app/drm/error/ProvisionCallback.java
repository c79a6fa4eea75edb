/*
 * Handles the answer to one provisioning request made by a LicenseAcquirer. A non-null response
 * goes to the acquirer's MediaDrm, then a license is requested again. A denial by the server and
 * any other throwable each map to their own status. Each status is reported as a DrmException
 * through the session manager cast to DrmErrorReporter and written to the acquirer's InitData. A
 * null response with renew set reports the error and starts provisioning again with false. A null
 * response without renew reports it and records the status. Messages carry the request's session
 * id and, for the exception cases, Build.DISPLAY.
 */
package app.drm.error;

import android.media.DeniedByServerException;
import android.os.Build;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.StatusCode;

import java.util.UUID;

import app.drm.InitData;
import app.lifecycle.ErrorStatuses;
import app.lifecycle.StatusInfo;
import provision.SessionHandle;

class ProvisionCallback implements ResponseListener {
    static String nullResponseMessage;
    static String failurePrefix;
    static String buildInfoSuffix;
    static String renewFailureSuffix;
    static String responseLogPrefix;
    static String tagProvision;
    final LicenseAcquirer owner;
    final SessionHandle request;
    /**
     * Decides whether a null response starts another provisioning attempt or ends with a recorded
     * status.
     */
    final boolean renew;
    static String deniedMessage;
    static String errorMessage;
    /**
     * Taken from the request when the callback is built, so every failure message names the same
     * session.
     */
    final String identifier;

    static {
        initStrings(false);
    }

    public ProvisionCallback(final LicenseAcquirer owner, final SessionHandle request, final boolean renew) {
        this.owner = owner;
        this.request = request;
        this.renew = renew;
        this.identifier = request.getSessionId();
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        ProvisionCallback.tagProvision = WidevineSupportChecker.decodeString("");
        ProvisionCallback.buildInfoSuffix = WidevineSupportChecker.decodeString("");
        ProvisionCallback.deniedMessage = WidevineSupportChecker.decodeString("");
        ProvisionCallback.failurePrefix = WidevineSupportChecker.decodeString("");
        ProvisionCallback.renewFailureSuffix = WidevineSupportChecker.decodeString("");
        ProvisionCallback.errorMessage = WidevineSupportChecker.decodeString("");
        ProvisionCallback.responseLogPrefix = WidevineSupportChecker.decodeString("");
        ProvisionCallback.nullResponseMessage = WidevineSupportChecker.decodeString("");
    }

    @Override
    public void onFailure() {
        final StatusInfo failureStatus = ErrorStatuses.failureStatus;
        ((DrmErrorReporter) this.owner.sessionManager).reportError(failureStatus.statusCode, new DrmException(ProvisionCallback.failurePrefix + this.identifier));
        this.owner.initData.updateStatus(failureStatus);
    }

    @Override
    public void onProvisionResponse(final byte[] response) {
        if (response != null) {
            if (Log.enabled) {
                final UUID schemeUuid = LicenseAcquirer.WIDEVINE_UUID;
                // The response text is built and logged only while logging is enabled.
                final String text = new String(response);
                final String message = ProvisionCallback.responseLogPrefix.concat(text);
                Log.debug(ProvisionCallback.tagProvision, message);
            }
            StatusInfo status;
            InitData callback;
            try {
                // The response has to be accepted by MediaDrm before the license request is
                // retried. The return skips the status update below on success.
                this.owner.keyStore.mediaDrm.provideProvisionResponse(response);
                this.owner.requestLicense(true);
                return;
            }
            catch (DeniedByServerException e) {
                status = ErrorStatuses.provisioningDeniedStatus;
                final String message = new StringBuilder(ProvisionCallback.deniedMessage).append(this.identifier).append(ProvisionCallback.buildInfoSuffix).append(Build.DISPLAY).toString();
                final DrmSessionManager factory = this.owner.sessionManager;
                final StatusCode statusCode = status.statusCode;
                final DrmException exception = new DrmException(message, e);
                ((DrmErrorReporter) factory).reportError(statusCode, exception);
                callback = this.owner.initData;
            }
            catch (Throwable e) {
                status = ErrorStatuses.provisioningErrorStatus;
                final String message = new StringBuilder(ProvisionCallback.errorMessage).append(this.identifier).append(ProvisionCallback.buildInfoSuffix).append(Build.DISPLAY).toString();
                final DrmSessionManager factory = this.owner.sessionManager;
                final StatusCode statusCode = status.statusCode;
                final DrmException exception = new DrmException(message, e);
                ((DrmErrorReporter) factory).reportError(statusCode, exception);
                callback = this.owner.initData;
                // Only this branch checks initData for null before the update below.
                if (callback == null) {
                    return;
                }
            }
            callback.updateStatus(status);
        }
        else {
            final StatusInfo status = ErrorStatuses.emptyResponseStatus;
            // With renew set, the error is reported and provisioning restarts with false. For
            // example, a null response from a renewal leads to provision(false) rather than a
            // status update.
            if (this.renew) {
                final String message = new StringBuilder(ProvisionCallback.nullResponseMessage).append(this.identifier).append(ProvisionCallback.renewFailureSuffix).toString();
                final DrmSessionManager factory = this.owner.sessionManager;
                final StatusCode statusCode = status.statusCode;
                final DrmException exception = new DrmException(message);
                ((DrmErrorReporter) factory).reportError(statusCode, exception);
                this.owner.provision(false);
            }
            else {
                final String message = new StringBuilder(ProvisionCallback.nullResponseMessage).append(this.identifier).toString();
                final DrmSessionManager factory = this.owner.sessionManager;
                final StatusCode statusCode = status.statusCode;
                final DrmException exception = new DrmException(message);
                ((DrmErrorReporter) factory).reportError(statusCode, exception);
                this.owner.initData.updateStatus(status);
            }
        }
    }
}
