package com.netflix.mediaclient.service.msl.volley;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.AgentReadyListener;
import com.netflix.mediaclient.service.user.UserAgent;

/**
 * A listener that waits for the user agent and, once it is ready, requests an
 * MSL logout if the user is logged in.
 */
class MslVolleyAgentListener implements AgentReadyListener {
    /** The MSL Volley request. */
    final MSLVolleyRequest request;

    /**
     * Create a new MSL Volley Agent Listener that wraps the provided MSL Volley
     * request.
     */
    public MslVolleyAgentListener(MSLVolleyRequest mslVolleyRequest) {
        request = mslVolleyRequest;
    }

    /** Requests an MSL logout if the user is logged in, otherwise only logs. */
    public void handleAgentReady(UserAgent agent) {
        Log.debug(logTag, readyMessage);
        if (request.userAgent.isUserLoggedIn()) {
            Log.debug(logTag, logoutMessage);
            request.userAgent.requestMslLogout();
        } else {
            Log.warn(logTag, notLoggedInMessage);
        }
    }

    @Override
    public void onFailed() {
        Log.debug(logTag, failedMessage);
    }

    @Override
    public void onReady(Agent agent) {
        handleAgentReady((UserAgent) agent);
    }

    /** Log tag. */
    static String logTag;
    /** User is not logged in warning. */
    static String notLoggedInMessage;
    /** MSL logout message. */
    static String logoutMessage;
    /** Agent failed message. */
    static String failedMessage;
    /** Agent ready message. */
    static String readyMessage;
    public static char[] decodeKeyTable;
    /**
     * Decode an encoded string by XOR with a generated key table.
     *
     * @param encodedString Encoded string.
     * @return Decoded string.
     */
    public static String decodeString(String encodedString) {
        if (decodeKeyTable == null) {
            decodeKeyTable = new char[0x8000 - 1];
            char c = 3;
            for (int i = 0; i < decodeKeyTable.length; ++i) {
                c = (char) ((c + (c ^ i) + 0x3f) % 0x3f);
                decodeKeyTable[i] = c;
            }
        }

        char[] dst = new char[encodedString.length()];
        char[] ca = encodedString.toCharArray();
        for (int k = 0; k < encodedString.length(); k++) {
            dst[k] += (char) (ca[k] ^ decodeKeyTable[k]);
        }
        return new String(dst);
    }

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        logoutMessage = decodeString("");
        logTag = decodeString("");
        notLoggedInMessage = decodeString("");
        failedMessage = decodeString("");
        readyMessage = decodeString("");
    }

    static {
        initStrings(false);
    }
}
