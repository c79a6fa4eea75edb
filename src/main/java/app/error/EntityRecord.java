package app.error;

import tokens.EntityAuthData;
import tokens.MasterToken;

/** The active user of the message security layer: the user id with its master token and user id token. */
public final class EntityRecord {
    public final String userId;
    public final MasterToken masterToken;
    public final EntityAuthData userIdToken;

    public EntityRecord(String userId, MasterToken masterToken, EntityAuthData userIdToken) {
        this.userId = userId;
        this.masterToken = masterToken;
        this.userIdToken = userIdToken;
    }
}
