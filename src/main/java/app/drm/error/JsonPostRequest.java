/*
 * An HttpRequestTask that posts to the address given by the session handle's getSessionId. The
 * body is a JSON object with one key whose value is the handle's payload bytes turned into a
 * String, sent with one fixed header. If the body cannot be built, the error is logged and the
 * post keeps its header but has no entity.
 */
package app.drm.error;

import com.netflix.mediaclient.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import provision.SessionHandle;

public final class JsonPostRequest extends HttpRequestTask {
    static String jsonErrorMessage;
    static String tagPost;
    static String headerValue;
    static String jsonKey;
    static String logPostMessage;
    static String headerName;

    static {
        initStrings(false);
    }

    public JsonPostRequest(final SessionHandle sessionHandle, final ResponseListener responseListener) {
        super(sessionHandle, responseListener);
        Log.debug(JsonPostRequest.tagPost, JsonPostRequest.logPostMessage);
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        JsonPostRequest.jsonErrorMessage = WidevineSupportChecker.decodeString("");
        JsonPostRequest.jsonKey = WidevineSupportChecker.decodeString("");
        JsonPostRequest.logPostMessage = WidevineSupportChecker.decodeString("");
        JsonPostRequest.tagPost = WidevineSupportChecker.decodeString("");
        JsonPostRequest.headerValue = WidevineSupportChecker.decodeString("");
        JsonPostRequest.headerName = WidevineSupportChecker.decodeString("");
    }

    @Override
    public final String getUrl() {
        // The session id string is used directly as the request address.
        return this.request.getSessionId();
    }

    @Override
    public final void prepareRequest(final HttpPost httpPost) {
        httpPost.setHeader(JsonPostRequest.headerName, JsonPostRequest.headerValue);
        final JSONObject json = new JSONObject();
        try {
            // new String(byte[]) decodes the bytes with the platform default charset.
            json.put(JsonPostRequest.jsonKey, new String(this.request.getPayload()));
            httpPost.setEntity(new StringEntity(json.toString()));
        }
        catch (JSONException | UnsupportedEncodingException post) {
            final Object[] args = {post};
            Log.errorFormatted(JsonPostRequest.tagPost, JsonPostRequest.jsonErrorMessage, args);
        }
    }
}
