/*
 * Stand-in for the control of the maker's message-security client library. It does not secure anything:
 * it carries a request body to the server (an HTTP POST) and the reply back; a reply that carries a
 * message-security error ({"mslError": {code, message, detail, responseCode}}) becomes an MslErrorException.
 * The master token and user id token a message exchange's reply brings are kept in its context's store.
 */
package com.netflix.msl;

import app.protocol.Message;
import app.store.MslStore;
import com.netflix.msl.io.Url;
import errors.MslError;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import mslcode.MslResponseCode;
import org.json.JSONException;
import org.json.JSONObject;
import tokens.UserIdToken;
import tokens.MasterToken;

public class MslControl {
    /** The header that names the user a message is sent for. */
    public static final String USER_ID_HEADER = "X-Msl-User-Id";

    private final int timeoutMs;
    private final MslContext ctx;

    public MslControl(int timeoutMs, MslContext ctx) {
        this.timeoutMs = timeoutMs;
        this.ctx = ctx;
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

    public Reply request(URL url, Map<String, String> headers, byte[] body) throws IOException, MslErrorException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        Reply reply = exchange(connection, headers, body);
        keepTokens(headers != null ? headers.get(USER_ID_HEADER) : null, reply.body);
        return reply;
    }

    /** Keeps the master token a reply brings ({serialnumber, sequencenumber}) and the user's user id token bound to it. */
    private void keepTokens(String userId, byte[] body) throws IOException {
        MslStore store = ctx.getMslStore();
        JSONObject header;
        try {
            header = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return;
        }
        JSONObject master = header.optJSONObject("masterToken");
        if (store == null || master == null) {
            return; // a plain context keeps nothing; a reply with no master token is no exchange's
        }
        MasterToken masterToken = new MasterToken(master.optLong("serialnumber"), master.optLong("sequencenumber"));
        if (store.getCryptoContext(masterToken) == null) {
            store.putCryptoContext(masterToken, ctx.getMslCryptoContext());
        }
        JSONObject user = header.optJSONObject("userIdToken");
        if (userId != null && user != null) {
            try {
                store.putUserIdToken(userId, new UserIdToken(user.optLong("serialnumber"), masterToken));
            } catch (MslException e) {
                throw new IOException(e);
            }
        }
    }

    /** Sends the message context's payload for its user (its host) to the remote entity; the future holds the reply or the failure. */
    public Future<Reply> request(MslContext ctx, Message msgCtx, Url remoteEntity) {
        CompletableFuture<Reply> future = new CompletableFuture<>();
        try {
            Map<String, String> headers = new HashMap<>(remoteEntity.getHeaders());
            if (msgCtx.getHost() != null) {
                headers.put(USER_ID_HEADER, msgCtx.getHost());
            }
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            msgCtx.writePayload(payload);
            future.complete(exchange(remoteEntity.openConnection(), headers, payload.toByteArray()));
        } catch (IOException | MslErrorException e) {
            future.completeExceptionally(e);
        }
        return future;
    }

    private static Reply exchange(HttpURLConnection connection, Map<String, String> headers, byte[] body)
            throws IOException, MslErrorException {
        try {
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
            MslError error = errorOf(reply.toByteArray());
            if (error != null) {
                throw new MslErrorException(error);
            }
            return new Reply(status, replyHeaders, reply.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    private static MslError errorOf(byte[] body) {
        try {
            JSONObject error = new JSONObject(new String(body, StandardCharsets.UTF_8)).optJSONObject("mslError");
            if (error == null) {
                return null;
            }
            String responseCode = error.optString("responseCode", null);
            return new MslError(error.getInt("code"), error.optString("message"), error.optString("detail"),
                    responseCode != null ? MslResponseCode.valueOf(responseCode) : null);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
