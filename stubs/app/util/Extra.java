/* Stand-in for the maker's message-security client library: a message context's extra data (opaque here). */
package app.util;

public interface Extra {
}
