/*
 * Stand-in for the maker's message-security client library: an access guard that lets an entity
 * authenticate only with the schemes it was given.
 */
package app.auth;

import app.error.MslErrorCode;
import com.netflix.msl.MslEntityAuthException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import msl.context.AccessGuard;
import msl.entity.EntityAuthScheme;

public class RoleAccessGuard implements AccessGuard {
    private final Set<EntityAuthScheme> permitted;

    public RoleAccessGuard(Collection<EntityAuthScheme> permitted) {
        this.permitted = new HashSet<>(permitted);
    }

    @Override
    public void verify() throws MslEntityAuthException {
        if (permitted.isEmpty())
            throw new MslEntityAuthException(MslErrorCode.ENTITYAUTH_SCHEME_NOT_PERMITTED);
    }

    @Override
    public void verifyScheme(String identity, EntityAuthScheme scheme) throws MslEntityAuthException {
        if (!permitted.contains(scheme))
            throw new MslEntityAuthException(MslErrorCode.ENTITYAUTH_SCHEME_NOT_PERMITTED, identity + " " + scheme);
    }
}
