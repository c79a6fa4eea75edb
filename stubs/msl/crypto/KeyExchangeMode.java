/* Stand-in for the maker's message-security client library: how an authenticated entity's keys are used. */
package msl.crypto;

public enum KeyExchangeMode {
    KEY_PAIR
}
