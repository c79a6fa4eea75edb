/*
 * Factory for the default scheme that parses StandardAuthData and authenticates it into an
 * EntityCryptoContext. authenticate checks the data type, runs the access guard's checks for the
 * identity and scheme, then looks up a public and a private key using the data's schemeData as the
 * key-pair ID. A missing required key raises MslEntityAuthException carrying the data, and every
 * throwable is rethrown unchanged through sneakyThrow.
 */
package msl.entity;

import app.auth.RoleAccessGuard;
import app.error.MslErrorCode;
import app.keys.EcKeyStore;
import app.net.message.KeyStoreSource;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslInternalException;
import msl.crypto.CryptoContext;
import msl.crypto.EntityCryptoContext;
import msl.crypto.KeyExchangeMode;
import msl.encoding.MslEncodedObject;
import msl.context.AccessGuard;
import com.netflix.msl.MslContext;

import java.security.PrivateKey;
import java.security.PublicKey;

public final class RsaEntityAuthFactory extends AuthFactory {
    static String mismatchMessage;

    static {
        initStrings(false);
    }

    public final KeyStoreSource keyStoreSource;
    public final AccessGuard cryptoStore;
    public final String entityName = null;

    public RsaEntityAuthFactory(KeyStoreSource keyStoreSource,
                                RoleAccessGuard cryptoStore) {
        super(EntityAuthScheme.defaultScheme);
        this.keyStoreSource = keyStoreSource;
        this.cryptoStore = cryptoStore;
    }

    @Override
    public final EntityAuthData parse(MslContext ctx, MslEncodedObject emo) throws MslEncodingException {
        return new StandardAuthData(emo);
    }

    @Override
    public final CryptoContext authenticate(MslContext ctx, EntityAuthData authData) {
        try {
            if (!(authData instanceof StandardAuthData))
                throw new MslInternalException(mismatchMessage + authData.getClass().getName() + "");
            StandardAuthData standardData = (StandardAuthData) authData;
            final String entityId = standardData.getIdentity();
            // Both guard checks run before any key is read, so a failure in either leaves the
            // keystore untouched.
            cryptoStore.verify();
            cryptoStore.verifyScheme(entityId, scheme);
            final String keyPairId = standardData.schemeData;
            // The key source must be an EcKeyStore; any other type fails this cast.
            EcKeyStore keyStore = (EcKeyStore) keyStoreSource;
            PublicKey publicKey;
            synchronized (keyStore) {
                publicKey = (PublicKey) keyStore.publicKeys.get(keyPairId);
            }
            PrivateKey privateKey = ((EcKeyStore) keyStoreSource).getPrivateKey(keyPairId);

            // entityName is null, so keyPairId.equals(entityName) is false for any ID: this
            // private-key check never throws, and a missing public key does.
            if (keyPairId.equals(entityName) && privateKey == null)
                throw new MslEntityAuthException(MslErrorCode.PRIVATE_KEY_NOT_FOUND, keyPairId).setEntityAuthenticationData(standardData);
            if (!keyPairId.equals(entityName) && publicKey == null)
                throw new MslEntityAuthException(MslErrorCode.PUBLIC_KEY_NOT_FOUND, keyPairId).setEntityAuthenticationData(standardData);


            // The private key may be null here, since only the public key is required for the IDs
            // that reach this line.
            return new EntityCryptoContext(entityId, privateKey, publicKey, KeyExchangeMode.KEY_PAIR);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void initStrings(boolean update) {
        if (update) {
            initStrings(false);
        }

        mismatchMessage = StandardAuthData.decodeString("");
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, and the RuntimeException return type lets callers write
        // throw sneakyThrow(...) so the compiler sees the method end.
        throw (T) thrown;
    }

}
