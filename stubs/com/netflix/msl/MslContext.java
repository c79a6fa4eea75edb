/*
 * Stand-in for the context of the maker's message-security client library: what the client knows of
 * this device (the app's MslClientContext).
 */
package com.netflix.msl;

public abstract class MslContext {
}
