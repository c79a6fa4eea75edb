/* Stand-in for the maker's message-security client library: a key-exchange scheme a context registers (opaque here). */
package app.handler;

public interface KeyExchangeScheme {
}
