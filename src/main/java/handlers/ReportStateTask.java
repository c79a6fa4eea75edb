package handlers;

import app.net.message.MslClient;

import app.manager.MslClientConfig;

import java.util.HashMap;

import app.keys.MslCacheStore;

import tokens.MasterToken;

import com.netflix.mediaclient.util.ServerTimeClock;

import errors.MslError;

public final class ReportStateTask extends AbstractTask
{
    static String keyValid;
    static String eventName;
    static String keyTimestamp;
    static String keyActive;
    
    public ReportStateTask(final MslError mslError, final MslClient cryptoHelper) {
        super(mslError, cryptoHelper);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        
        ReportStateTask.keyValid = LogoutTask.xorDecode("");
        ReportStateTask.keyActive = LogoutTask.xorDecode("");
        ReportStateTask.eventName = LogoutTask.xorDecode("");
        ReportStateTask.keyTimestamp = LogoutTask.xorDecode("");
    }
    
    @Override
    public final void execute() {
        final MasterToken latestMasterToken = this.handler.cacheStore.getLatestMasterToken();
        final boolean b = latestMasterToken != null;
        boolean b2 = false;
        if (b) {
            final MslCacheStore cacheStore = this.handler.cacheStore;
            synchronized (cacheStore) {
                if (cacheStore.cryptoContexts.get(latestMasterToken) != null) {
                    b2 = true;
                }
            }
        }
        final long n = ServerTimeClock.getServerTimeMillis();
        final HashMap hashMap = new HashMap();
        hashMap.put(ReportStateTask.keyActive, String.valueOf(b));
        hashMap.put(ReportStateTask.keyValid, String.valueOf(b2));
        hashMap.put(ReportStateTask.keyTimestamp, String.valueOf(n));
        ((MslClientConfig)super.handler.getConfig()).reportError(ReportStateTask.eventName, null, hashMap);
    }
    
    static {
        initStrings(false);
    }
    
    @Override
    public final int typeCode() {
        return 204055;
    }
}
