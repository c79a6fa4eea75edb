/*
 * Holds one BaseDrmSession, fixed at construction because the field is final.
 */
package app.manager;

import app.drm.error.BaseDrmSession;

/** The DRM session a crypto context's keys live in. */
public final class CryptoEngine {
    public final BaseDrmSession session;

    public CryptoEngine(BaseDrmSession session) {
        this.session = session;
    }
}
