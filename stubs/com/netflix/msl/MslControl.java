/*
 * Stand-in for the control of the maker's message-security client library. It does not secure anything:
 * it carries a request body to the server (an HTTP POST) and the reply back.
 */
package com.netflix.msl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MslControl {
    private final int timeoutMs;

    public MslControl(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** The server's reply: status, headers and body. */
    public static final class Reply {
        public final int statusCode;
        public final Map<String, String> headers;
        public final byte[] body;

        Reply(int statusCode, Map<String, String> headers, byte[] body) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.body = body;
        }
    }

    public Reply request(URL url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && !header.getKey().isEmpty() && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body != null ? body : new byte[0]);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = stream.read(buffer)) != -1) {
                        reply.write(buffer, 0, count);
                    }
                }
            }
            Map<String, String> replyHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    replyHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new Reply(status, replyHeaders, reply.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
