/* Stand-in for the maker's message-security client library: where the key stores ask for the current key-exchange session of a kind. */
package services;

public interface ServiceLocator {
    /** The current session of this kind, or null when none was exchanged. */
    SessionInfo getSession(KeyType type);
}
