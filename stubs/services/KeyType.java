/* Stand-in for the maker's message-security client library: the kinds of key-exchange session. */
package services;

public enum KeyType {
    EC,
    RSA
}
