/*
 * Factory for the session scheme, whose data wraps another entity's authentication data together
 * with a master token. parse builds ServerEntityAuthData; authenticate checks the type, requires
 * the wrapped master token to equal the one given at construction, then hands the inner data to
 * the factory registered for its scheme and returns that factory's crypto context. Failures are
 * logged through SLF4J and rethrown unchanged.
 */
package msl.entity;

import app.error.MslErrorCode;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslInternalException;
import msl.crypto.CryptoContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import msl.encoding.MslEncodedObject;
import tokens.MasterToken;
import com.netflix.msl.MslContext;

public final class ServerAuthFactory extends AuthFactory {
    public static final Logger logger = LoggerFactory.getLogger(ServerAuthFactory.class);

    public ServerAuthFactory(MasterToken masterToken) {
        super(EntityAuthScheme.sessionScheme);
        this.masterToken = masterToken;
    }

    //region Overridden Methods

    @Override
    public final EntityAuthData parse(MslContext ctx,
                                      MslEncodedObject emo)
            throws MslEncodingException, MslEntityAuthException {
        return new ServerEntityAuthData(ctx, emo);
    }

    @Override
    public final CryptoContext authenticate(MslContext ctx, EntityAuthData entityAuthData) {
        try {
            if (!(entityAuthData instanceof ServerEntityAuthData)) {
                final String logFormat = StandardAuthData.decodeString("");
                // The format receives the expected class name and then the actual one.
                final String errmsg = String.format(logFormat, ServerEntityAuthData.class.getName(), entityAuthData.getClass().getName());
                logger.error(StandardAuthData.decodeString(""), errmsg);
                throw new MslInternalException(StandardAuthData.decodeString("") + errmsg + "");
            }

            final ServerEntityAuthData serverEntityAuthData = (ServerEntityAuthData) entityAuthData;
            // Data carrying any master token other than this factory's is rejected before the
            // inner data is examined.
            if (!serverEntityAuthData.masterToken.equals(masterToken)) {
                logger.info(StandardAuthData.decodeString(""));
                throw new MslEntityAuthException(MslErrorCode.MASTER_TOKEN_MISMATCH);
            }

            final EntityAuthData serializedEntityAuthData = serverEntityAuthData.innerAuthData;
            final EntityAuthScheme innerScheme = serializedEntityAuthData.getScheme();

            // The factory is chosen by the inner data's scheme, so that factory's own checks
            // produce the returned context.
            final AuthFactory factory = ctx.getEntityAuthFactory(innerScheme);
            if (factory == null) {
                logger.info(StandardAuthData.decodeString(""), innerScheme);
                throw new MslEntityAuthException(MslErrorCode.ENTITYAUTH_FACTORY_NOT_FOUND, innerScheme.getSchemeName())
                        .setEntityAuthenticationData(serverEntityAuthData);
            }

            return factory.authenticate(ctx, serializedEntityAuthData);
        } catch (Throwable thrown) {
            // Every throwable from these checks or the delegated factory leaves as it was,
            // including checked MslEntityAuthException.
            throw sneakyThrow(thrown);
        }
    }
    //endregion

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    //region Fields
    public final MasterToken masterToken;
    //endregion
}
