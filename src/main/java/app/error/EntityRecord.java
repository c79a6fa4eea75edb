/*
 * An immutable holder that ties a user id to its token pair. The fields are final, set once in the
 * constructor, and not checked for null.
 */
package app.error;

import tokens.UserIdToken;
import tokens.MasterToken;

/** The active user of the message security layer: the user id with its master token and user id token. */
public final class EntityRecord {
    public final String userId;
    public final MasterToken masterToken;
    public final UserIdToken userIdToken;

    public EntityRecord(String userId, MasterToken masterToken, UserIdToken userIdToken) {
        this.userId = userId;
        this.masterToken = masterToken;
        this.userIdToken = userIdToken;
    }
}
