/*
 * Lets a master token's crypto context be saved and restored. buildHeaders writes the DRM session
 * id and release message as Base64 under two keys. The restoring constructor reads them back and
 * builds a CryptoEngine over the app's MslSessionHolder.
 */
package app.error;

import com.netflix.mediaclient.util.Base64Codec;
import app.json.HeaderData;
import app.manager.CryptoEngine;
import app.drm.error.MslSessionHolder;
import com.netflix.msl.MslContext;
import msl.crypto.CryptoContext;
import services.AppContext;

/** The crypto context of a master token whose keys are held by the DRM session. */
public final class WidevineCryptoContext extends CryptoContext {
    /**
     * These two keys must match between buildHeaders and the restoring constructor, or the
     * restored fields come back null.
     */
    private static final String SESSION_ID = "sessionId";
    private static final String RELEASE = "release";

    public final CryptoEngine cryptoEngine;
    public final SecureToken secureToken;

    public WidevineCryptoContext(CryptoEngine cryptoEngine, SecureToken secureToken) {
        this.cryptoEngine = cryptoEngine;
        this.secureToken = secureToken;
    }

    /** Restores a stored context (see buildHeaders) on the app's DRM session. */
    public WidevineCryptoContext(AppContext appContext, MslContext ctx, HeaderData data) {
        // A missing key yields null through optString's default, and decode keeps it null. The
        // restored SecureToken can therefore hold null arrays.
        this(new CryptoEngine(MslSessionHolder.getInstance()),
                new SecureToken(decode(data.optString(SESSION_ID, null)), decode(data.optString(RELEASE, null))));
    }

    /** What is stored of this context: the DRM session id and the key release message. */
    public HeaderData buildHeaders() {
        HeaderData data = new HeaderData();
        // With no secureToken, the headers come back empty.
        if (secureToken != null) {
            data.put(encode(secureToken.sessionId), SESSION_ID);
            data.put(encode(secureToken.releaseMessage), RELEASE);
        }
        return data;
    }

    private static String encode(byte[] bytes) {
        // Null passes through both encode and decode, so an absent array round-trips as an absent
        // value.
        return bytes == null ? null : Base64Codec.encode(bytes);
    }

    private static byte[] decode(String text) {
        return text == null ? null : Base64Codec.decode(text);
    }
}
