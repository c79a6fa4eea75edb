/*
 * Handles error code 106030 by logging the client out once. execute claims the client's shared
 * logout flag, clears client state, asks the user agent for an MSL logout, and reports logoutEvent
 * with no extra data. The class also hosts the XOR table routine that the handler classes use to
 * fill their static message fields.
 */
package handlers;

import errors.MslError;

import app.net.message.MslClient;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LogoutTask extends AbstractTask
{
    static String logoutEvent;
    public static char[] keyTable;
    
    public LogoutTask(final MslError mslError, final MslClient client) {
        super(mslError, client);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        
        LogoutTask.logoutEvent = xorDecode("");
    }
    
    public static String xorDecode(final String s) {
        // the key table is built once and then XORed onto each character
        if (LogoutTask.keyTable == null) {
            LogoutTask.keyTable = new char[32767];
            int key = 3;
            for (int j = 0; j < 32767; ++j) {
                key = (key + (key ^ j) + 96) % 63;
                LogoutTask.keyTable[j] = (char)key;
            }
        }
        
        final char[] decoded = new char[s.length()];
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < s.length(); ++i) {
            decoded[i] += (char)(charArray[i] ^ LogoutTask.keyTable[i]);
        }
        return new String(decoded);
    }
    
    @Override
    public final void execute() {
        final MslClient handler = this.handler;
        final AtomicBoolean logoutFlag = handler.logoutFlag;
        // only the first call performs the logout
        synchronized (logoutFlag) {
            if (handler.logoutFlag.get()) {
                return;
            }
            handler.logoutFlag.set(true);
        }
        handler.clearState();
        handler.getConfig().userAgent.requestMslLogout();
        handler.getConfig().reportError(LogoutTask.logoutEvent, null, null);
    }
    
    @Override
    public final int typeCode() {
        return 106030;
    }
    
    static {
        initStrings(false);
    }
}
