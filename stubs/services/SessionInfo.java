/* Stand-in for the maker's message-security client library: a key-exchange session, named by the id of its key. */
package services;

public final class SessionInfo {
    public final String keyId;

    public SessionInfo(String keyId) {
        this.keyId = keyId;
    }
}
