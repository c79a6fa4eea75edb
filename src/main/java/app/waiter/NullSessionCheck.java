/*
 * Condition check that consults a session provider. It logs and returns false when there is no
 * current session, and otherwise dereferences host before also returning false.
 */
package app.waiter;

import com.netflix.mediaclient.Log;

import conditions.ConditionCheck;

public final class NullSessionCheck implements ConditionCheck {
    
    static String logTag;
    static String nullSessionMessage;
    public final SessionProvider session;
    public final StateChangeListenerType host;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean force) {
        if (force) {
            initStrings(false);
        }
    
        NullSessionCheck.logTag = ObfuscatedStrings.xorDecode("");
        NullSessionCheck.nullSessionMessage = ObfuscatedStrings.xorDecode("");
    }
    
    public NullSessionCheck(final SessionProvider session, final ObfuscatedStrings host) {
        this.session = session;
        this.host = host;
    }
    
    @Override
    public final boolean check(final int currentCount, final long startTime) {
        if (this.session.currentSession() == null) {
            Log.debug(NullSessionCheck.logTag, NullSessionCheck.nullSessionMessage);
            return false;
        }
        
        // fails when no host was given
        this.host.getClass();
        return false;
    }
    
}
