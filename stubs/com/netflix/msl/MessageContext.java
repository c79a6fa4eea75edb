/*
 * Stand-in for a message context of the maker's message-security client library: the body of one
 * secured request and the user it is sent for.
 */
package com.netflix.msl;

import crypto.Body;

public class MessageContext {
    public final byte[] body;
    public final String userId;
    public final Body userCredential;

    public MessageContext(byte[] body, String userId, Body userCredential) {
        this.body = body;
        this.userId = userId;
        this.userCredential = userCredential;
    }
}
