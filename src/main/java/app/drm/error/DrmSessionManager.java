package app.drm.error;

/** The role DrmErrorReporter plays for the DRM session: where its failures are reported. */
public interface DrmSessionManager {
}
