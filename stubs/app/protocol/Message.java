/*
 * Stand-in for the message context of the maker's message-security client library: what one secured
 * message is sent with (its user, credential and payload) and the hooks the control calls while sending.
 */
package app.protocol;

import app.encoding.Writer;
import app.util.Extra;
import crypto.UserCredential;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

public interface Message {
    String getName();

    UserCredential getBody(Request2 r, boolean e, boolean f);

    void writeBody(Writer w, InputStream is);

    void writePayload(OutputStream o) throws IOException;

    void onResponse(Response2 r, boolean b);

    boolean isFlagE();

    Set getCookieSet();

    String getHost();

    Headers getHeaders();

    boolean isFlagD();

    Extra getExtra();

    boolean isStreaming();

    boolean isSecure();

    boolean isCacheable();

    boolean isChunked();

    Map getCookies();
}
