/*
 * Stand-in for the token store interface of the maker's message-security client library: master tokens
 * with their crypto contexts, user id tokens by user, service tokens and sequence numbers.
 */
package app.store;

import com.netflix.msl.MslException;
import java.util.HashSet;
import java.util.Set;
import msl.crypto.CryptoContext;
import tokens.EntityAuthData;
import tokens.MasterToken;

public interface MslStore {
    long getNextSequenceNumber(MasterToken masterToken);

    void putEntityAuthData(MasterToken masterToken, CryptoContext cryptoContext);

    void removeMasterToken(MasterToken masterToken);

    CryptoContext getEntityAuthData(MasterToken masterToken);

    MasterToken getLatestMasterToken();

    void putUserIdToken(String userId, EntityAuthData userIdToken) throws MslException;

    EntityAuthData getUserIdToken(String userId);

    void removeUserIdToken(EntityAuthData userIdToken);

    void addServiceTokens(HashSet tokens) throws MslException;

    Set getServiceTokens(MasterToken masterToken, EntityAuthData userIdToken);

    void removeServiceTokensByName(String name, MasterToken masterToken, EntityAuthData userIdToken) throws MslException;
}
