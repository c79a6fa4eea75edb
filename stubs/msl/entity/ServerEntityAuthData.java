/*
 * Stand-in for the maker's message-security client library: a server's entity authentication data, its
 * own authentication data bound to the master token of the session it answers in.
 */
package msl.entity;

import app.error.MslErrorCode;
import com.netflix.msl.MslContext;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.io.MslEncoderException;
import msl.crypto.MslUtils;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;
import msl.encoding.MslEncodedObject;
import tokens.MasterToken;

public class ServerEntityAuthData extends EntityAuthData {
    private static final String MASTER_TOKEN_KEY = "mastertoken";
    private static final String AUTH_DATA_KEY = "authdata";

    public final MasterToken masterToken;
    public final EntityAuthData innerAuthData;

    public ServerEntityAuthData(MslContext ctx, MslEncodedObject mo) throws MslEncodingException, MslEntityAuthException {
        super(EntityAuthScheme.sessionScheme);
        try {
            masterToken = new MasterToken(ctx, mo.getMslObject(MASTER_TOKEN_KEY, ctx.getEncoderContext()));
            innerAuthData = EntityAuthData.parse(ctx, mo.getMslObject(AUTH_DATA_KEY, ctx.getEncoderContext()));
        } catch (MslEncoderException e) {
            throw new MslEncodingException(MslErrorCode.ENCODING_ERROR, MslUtils.formatDetails("server authdata", mo), e);
        }
    }

    @Override
    public String getIdentity() {
        return innerAuthData.getIdentity();
    }

    @Override
    public MslEncodedObject createPayload(EncoderContext ctx, EncoderFormat format) throws MslEncoderException {
        return ctx.createObject()
                .put(masterToken.toMslObject(ctx, format), MASTER_TOKEN_KEY)
                .put(innerAuthData.toMslObject(ctx, format), AUTH_DATA_KEY);
    }
}
