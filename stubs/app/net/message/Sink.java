/* Stand-in for the maker's message-security client library: where a message context's output goes (opaque here). */
package app.net.message;

public interface Sink {
}
