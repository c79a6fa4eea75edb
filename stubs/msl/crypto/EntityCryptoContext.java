/*
 * Stand-in for the maker's message-security client library: the crypto context of an authenticated entity,
 * holding its identity and key pair (this stand-in secures nothing with them).
 */
package msl.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public class EntityCryptoContext extends CryptoContext {
    public final String identity;
    public final PrivateKey privateKey;
    public final PublicKey publicKey;
    public final KeyExchangeMode mode;

    public EntityCryptoContext(String identity, PrivateKey privateKey, PublicKey publicKey, KeyExchangeMode mode) {
        this.identity = identity;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.mode = mode;
    }
}
