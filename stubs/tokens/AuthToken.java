/* Stand-in for the user id token of the maker's message-security client library (opaque here). */
package tokens;

public class AuthToken {
}
