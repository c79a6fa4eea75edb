/* Stand-in for the maker's message-security client library: reads and authenticates one scheme's entity authentication data. */
package msl.entity;

import com.netflix.msl.MslContext;
import com.netflix.msl.MslEncodingException;
import com.netflix.msl.MslEntityAuthException;
import msl.crypto.CryptoContext;
import msl.encoding.MslEncodedObject;

public abstract class AuthFactory {
    public final EntityAuthScheme scheme;

    protected AuthFactory(EntityAuthScheme scheme) {
        this.scheme = scheme;
    }

    public abstract EntityAuthData parse(MslContext ctx, MslEncodedObject authData)
            throws MslEncodingException, MslEntityAuthException;

    /** The crypto context of the authenticated entity; throws an MslEntityAuthException when it is refused. */
    public abstract CryptoContext authenticate(MslContext ctx, EntityAuthData authData);
}
