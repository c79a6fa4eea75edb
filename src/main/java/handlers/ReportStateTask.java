/*
 * Handles error code 204055 by reporting the client's key state. It sends three values as strings
 * in a map with eventName through the config's reportError. These are whether a latest master
 * token exists, whether the cache store holds a crypto context for that token, and the current
 * server time.
 */
package handlers;

import app.net.message.MslClient;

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
    
    public ReportStateTask(final MslError mslError, final MslClient client) {
        super(mslError, client);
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
        final boolean hasMasterToken = latestMasterToken != null;
        boolean hasCryptoContext = false;
        // The crypto context lookup runs only when a token exists, and it holds the cache store's
        // monitor while reading. Without a token, both flags stay false.
        if (hasMasterToken) {
            final MslCacheStore cacheStore = this.handler.cacheStore;
            synchronized (cacheStore) {
                if (cacheStore.cryptoContexts.get(latestMasterToken) != null) {
                    hasCryptoContext = true;
                }
            }
        }
        final long serverTime = ServerTimeClock.getServerTimeMillis();
        // For example, a token with no stored context yields keyActive "true", keyValid "false"
        // and keyTimestamp as the decimal digits of serverTime.
        final HashMap params = new HashMap();
        params.put(ReportStateTask.keyActive, String.valueOf(hasMasterToken));
        params.put(ReportStateTask.keyValid, String.valueOf(hasCryptoContext));
        params.put(ReportStateTask.keyTimestamp, String.valueOf(serverTime));
        super.handler.getConfig().reportError(ReportStateTask.eventName, null, params);
    }
    
    static {
        initStrings(false);
    }
    
    @Override
    public final int typeCode() {
        return 204055;
    }
}
