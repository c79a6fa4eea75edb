/* Stand-in for the maker's message-security client library: a user's credential (opaque here). */
package crypto;

public class UserCredential {
}
