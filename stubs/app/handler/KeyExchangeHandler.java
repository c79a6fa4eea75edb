/* Stand-in for the maker's message-security client library: the handler registered for a key-exchange scheme (opaque here). */
package app.handler;

public interface KeyExchangeHandler {
}
