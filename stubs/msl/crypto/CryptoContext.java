/* Stand-in for the maker's message-security client library: the keys a master token's messages are secured with. */
package msl.crypto;

public abstract class CryptoContext {
}
