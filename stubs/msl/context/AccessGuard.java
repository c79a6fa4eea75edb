/* Stand-in for the maker's message-security client library: decides which entities may use which authentication schemes. */
package msl.context;

import com.netflix.msl.MslEntityAuthException;
import msl.entity.EntityAuthScheme;

public interface AccessGuard {
    /** Throws when the guard allows nothing at all. */
    void verify() throws MslEntityAuthException;

    /** Throws when the entity may not authenticate with the scheme. */
    void verifyScheme(String identity, EntityAuthScheme scheme) throws MslEntityAuthException;
}
