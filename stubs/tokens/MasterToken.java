/* Stand-in for the master token of the maker's message-security client library (opaque here). */
package tokens;

public class MasterToken {
}
