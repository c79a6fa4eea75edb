/*
 * Stand-in for the remote entity of the maker's message-security client library: where a message goes
 * and the HTTP headers it goes with.
 */
package com.netflix.msl.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public interface Url {
    HttpURLConnection openConnection() throws IOException;

    Map<String, String> getHeaders();
}
