/* Stand-in for the maker's message-security client library: an entry of the set a message context hands on (opaque here). */
package app.error;

public class Cookie2 {
}
