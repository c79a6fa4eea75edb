/* Stand-in for the maker's message-security client library: a part of a message-security context (opaque here). */
package app.net.message;

public interface BatchResult {
}
