/* Stand-in for the maker's message-security client library: a writer a message context's hook takes (opaque here). */
package app.encoding;

public interface Writer {
}
