/*
 * Base for entity authentication data: each instance holds its scheme and encodes itself as an
 * object with the scheme name and a payload built by the subclass, caching the encoded bytes per
 * format. parse reads the scheme name, looks up the scheme and its factory in the MslContext, and
 * lets that factory build the concrete subclass from the payload, turning encoder failures into
 * MslEncodingException. Equality and hashing here use the scheme alone; subclasses add their own
 * fields.
 */
package msl.entity;

import app.error.MslErrorCode;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.io.MslEncoderException;
import msl.crypto.MslUtils;
import msl.encoding.Encodable;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;
import com.netflix.msl.MslContext;

import java.util.HashMap;

public abstract class EntityAuthData implements Encodable {

    static {
        initStrings(false);
    }

    public EntityAuthData(EntityAuthScheme scheme) {
        this.scheme = scheme;
    }

    public static EntityAuthData parse(MslContext ctx, MslEncodedObject emo)
            throws MslEncodingException, MslEntityAuthException {
        try {
            // The name stored under schemeKey is looked up; an unknown name yields null and is
            // reported as ENTITYAUTH_SCHEME_NOT_FOUND.
            String schemeName = emo.getString(schemeKey);
            EntityAuthScheme scheme = ctx.getEntityAuthScheme(schemeName);
            if (scheme == null) {
                throw new MslEntityAuthException(MslErrorCode.ENTITYAUTH_SCHEME_NOT_FOUND, schemeName);
            }
            MslEncodedObject payload = emo.getMslObject(payloadKey, ctx.getEncoderContext());
            AuthFactory factory = ctx.getEntityAuthFactory(scheme);
            if (factory == null) {
                throw new MslEntityAuthException(MslErrorCode.ENTITYAUTH_FACTORY_NOT_FOUND, scheme.getSchemeName());
            }

            // The factory registered for this scheme decides which subclass is built from the
            // payload object.
            return factory.parse(ctx, payload);
        } catch (MslEncoderException encoderException) {
            throw new MslEncodingException(MslErrorCode.ENCODING_ERROR, MslUtils.formatDetails(encodeErrorLog, emo), encoderException);
        }
    }

    public abstract String getIdentity();

    @Override
    public final byte[] encode(EncoderContext ctx, EncoderFormat format) throws MslEncoderException {
        // Bytes are built once per format and the stored array itself is returned on later calls,
        // so subclass data must not change after the first encode.
        if (cache.containsKey(format)) {
            return (byte[]) cache.get(format);
        }
        byte[] bytes = ctx.encodeObject(toMslObject(ctx, format), format);
        cache.put(format, bytes);
        return bytes;
    }

    public final EntityAuthScheme getScheme() {
        return scheme;
    }

    @Override
    public final MslEncodedObject toMslObject(EncoderContext encoderContext, EncoderFormat format)
            throws MslEncoderException {
        MslEncodedObject encodedObject = encoderContext.createObject();
        encodedObject.put(scheme.getSchemeName(), schemeKey);
        encodedObject.put(createPayload(encoderContext, format), payloadKey);
        return encodedObject;
    }

    public abstract MslEncodedObject createPayload(EncoderContext ctx, EncoderFormat format)
            throws MslEncoderException;

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EntityAuthData)) {
            return false;
        }

        EntityAuthData e = (EntityAuthData) other;
        return scheme.equals(e.scheme);
    }

    @Override
    public int hashCode() {
        return scheme.hashCode();
    }

    public static void initStrings(boolean update) {
        if (update) {
            initStrings(false);
        }
        schemeKey = StandardAuthData.decodeString("");
        payloadKey = StandardAuthData.decodeString("");
        encodeErrorLog = StandardAuthData.decodeString("");
    }

    //region Fields
    public final EntityAuthScheme scheme;
    /**
     * Keyed by EncoderFormat and filled only by encode.
     */
    public final HashMap cache = new HashMap<>();

    static String encodeErrorLog;
    static String schemeKey;
    static String payloadKey;
    //endregion
}
