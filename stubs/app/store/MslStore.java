/*
 * Stand-in for the token store interface of the maker's message-security client library: master tokens
 * with their crypto contexts, user id tokens by user, service tokens and sequence numbers.
 */
package app.store;

import com.netflix.msl.MslException;
import java.util.HashSet;
import java.util.Set;
import msl.crypto.CryptoContext;
import tokens.UserIdToken;
import tokens.MasterToken;

public interface MslStore {
    long getNextSequenceNumber(MasterToken masterToken);

    void putCryptoContext(MasterToken masterToken, CryptoContext cryptoContext);

    void removeMasterToken(MasterToken masterToken);

    CryptoContext getCryptoContext(MasterToken masterToken);

    MasterToken getLatestMasterToken();

    void putUserIdToken(String userId, UserIdToken userIdToken) throws MslException;

    UserIdToken getUserIdToken(String userId);

    void removeUserIdToken(UserIdToken userIdToken);

    void addServiceTokens(HashSet tokens) throws MslException;

    Set getServiceTokens(MasterToken masterToken, UserIdToken userIdToken);

    void removeServiceTokensByName(String name, MasterToken masterToken, UserIdToken userIdToken) throws MslException;
}
