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
    
    public NotifyTask(final MslError mslError, final MslClient cryptoHelper) {
        super(mslError, cryptoHelper);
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
        final MslClientConfig cacheManager = (MslClientConfig)super.handler.getConfig();
        SharedPrefsUtils.setBooleanPref(cacheManager.context, NotifyTask.preferenceKey, true);
        final ActivityLifecycleTracker accountStore = cacheManager.accountStore;
        if (accountStore == null || accountStore.hasStartedActivities()) {
            Log.debug(NotifyTask.logTag, NotifyTask.notConnectedMessage);
            final DrmSessionManager settings = cacheManager.getStatusCallback();
            ((DrmErrorReporter)settings).reportError(StatusCode.MSL_ERROR, null);
        }
        else {
            Log.debug(NotifyTask.logTag, NotifyTask.disconnectedMessage);
            com.netflix.mediaclient.util.AppUtils.onBackgroundError(cacheManager.context);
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
