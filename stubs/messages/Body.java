/* Stand-in for a service token of the maker's message-security client library (opaque here). */
package messages;

public class Body {
}
