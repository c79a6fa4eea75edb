/* Stand-in for the maker's message-security client library: a type a message context's hooks take (opaque here). */
package app.protocol;

public interface Headers {
}
