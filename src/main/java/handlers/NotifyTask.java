/*
 * Handles error code 106046 by saving a boolean preference in the config's context and then
 * signalling the error. With no activity tracker, or one that has started activities, it reports
 * StatusCode.MSL_ERROR through the config's status callback. Otherwise it passes the context to
 * the utility for background errors.
 */
package handlers;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.util.SharedPrefsUtils;

import errors.MslError;

import app.net.message.MslClient;

import app.manager.MslClientConfig;

import app.lifecycle.ActivityLifecycleTracker;

import app.drm.error.DrmSessionManager;
import app.drm.error.DrmErrorReporter;

public final class NotifyTask extends AbstractTask
{
    static String logTag;
    static String disconnectedMessage;
    static String preferenceKey;
    static String notConnectedMessage;
    
    public NotifyTask(final MslError mslError, final MslClient client) {
        super(mslError, client);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        
        NotifyTask.preferenceKey = LogoutTask.xorDecode("");
        NotifyTask.notConnectedMessage = LogoutTask.xorDecode("");
        NotifyTask.logTag = LogoutTask.xorDecode("");
        NotifyTask.disconnectedMessage = LogoutTask.xorDecode("");
    }
    
    @Override
    public final void execute() {
        final MslClientConfig config = super.handler.getConfig();
        // The preference is written before either branch, so it stays set even if the later
        // reporting throws.
        SharedPrefsUtils.setBooleanPref(config.context, NotifyTask.preferenceKey, true);
        final ActivityLifecycleTracker activityTracker = config.accountStore;
        // A null tracker is handled like the case with started activities, so it takes the status
        // callback path.
        if (activityTracker == null || activityTracker.hasStartedActivities()) {
            Log.debug(NotifyTask.logTag, NotifyTask.notConnectedMessage);
            // The callback is cast to DrmErrorReporter, so an object of any other type throws
            // ClassCastException here.
            final DrmSessionManager statusCallback = config.getStatusCallback();
            ((DrmErrorReporter)statusCallback).reportError(StatusCode.MSL_ERROR, null);
        }
        else {
            Log.debug(NotifyTask.logTag, NotifyTask.disconnectedMessage);
            com.netflix.mediaclient.util.AppUtils.onBackgroundError(config.context);
        }
    }
    
    static {
        initStrings(false);
    }
    
    @Override
    public final int typeCode() {
        return 106046;
    }
}
