/*
 * Holds each shared StatusCodeException as a static constant wrapping one StatusCode, so callers
 * compare against a fixed set rather than building their own. Alias fields are assigned the
 * earlier field itself, not a new object, so an alias and its target are the same reference and ==
 * between them holds. Fields built by separate new calls are distinct objects even when their
 * codes match.
 */
package app.lifecycle;

import com.netflix.mediaclient.StatusCode;

/** The shared statuses. Names that stand for the same outcome are one instance. */
public final class ErrorStatuses {
    /**
     * The success status. SUCCESS, statusAuthed and loggedOut below are this very object, so all
     * four pass an identity check against each other.
     */
    public static final StatusCodeException OK = new StatusCodeException(StatusCode.OK);
    /**
     * An alias must come after the field it copies. Java rejects a simple-name reference to a
     * static field declared later, so moving an alias above its target fails to compile.
     */
    public static final StatusCodeException SUCCESS = OK;
    public static final StatusCodeException statusAuthed = OK;
    public static final StatusCodeException loggedOut = OK;

    /**
     * The catch-all error; unknownError is the same instance.
     */
    public static final StatusCodeException UNSPECIFIED_ERROR = new StatusCodeException(StatusCode.UNSPECIFIED_ERROR);
    public static final StatusCodeException unknownError = UNSPECIFIED_ERROR;
    public static final StatusCodeException INTERNAL_ERROR = new StatusCodeException(StatusCode.INTERNAL_ERROR);
    /**
     * Built on NETWORK_ERROR, not on a code named NO_NETWORK; networkUnavailable shares this
     * instance.
     */
    public static final StatusCodeException NO_NETWORK = new StatusCodeException(StatusCode.NETWORK_ERROR);
    public static final StatusCodeException networkUnavailable = NO_NETWORK;
    /**
     * NOT_AVAILABLE backs three names. AGENT_UNAVAILABLE and FAILED are assigned this instance, so
     * a caller matching FAILED also matches an unavailable agent.
     */
    public static final StatusCodeException NOT_AVAILABLE = new StatusCodeException(StatusCode.NOT_AVAILABLE);
    public static final StatusCodeException AGENT_UNAVAILABLE = NOT_AVAILABLE;
    public static final StatusCodeException FAILED = NOT_AVAILABLE;
    /**
     * REQUEST_FAILURE is only another name for this instance.
     */
    public static final StatusCodeException REQUEST_FAILED = new StatusCodeException(StatusCode.REQUEST_FAILED);
    public static final StatusCodeException REQUEST_FAILURE = REQUEST_FAILED;

    public static final StatusCodeException AGENT_INIT_FAILED = new StatusCodeException(StatusCode.AGENT_INIT_FAILED);
    public static final StatusCodeException APP_UPDATE_REQUIRED = new StatusCodeException(StatusCode.APP_UPDATE_REQUIRED);
    public static final StatusCodeException GAME_UPDATE_REQUIRED = new StatusCodeException(StatusCode.GAME_UPDATE_REQUIRED);

    /**
     * Constant names and StatusCode names differ in places; for example, DRM_BAD_STATE wraps
     * DRM_STATE_FAILURE, so trace by the code.
     */
    public static final StatusCodeException DRM_BAD_STATE = new StatusCodeException(StatusCode.DRM_STATE_FAILURE);
    public static final StatusCodeException WIDEVINE_UNSUPPORTED_SCHEME = new StatusCodeException(StatusCode.DRM_UNSUPPORTED_SCHEME);
    /**
     * Same object as WIDEVINE_UNSUPPORTED_SCHEME, so both report DRM_UNSUPPORTED_SCHEME.
     */
    public static final StatusCodeException ESN_UNSUPPORTED_SCHEME = WIDEVINE_UNSUPPORTED_SCHEME;
    public static final StatusCodeException WIDEVINE_NOT_SUPPORTED = new StatusCodeException(StatusCode.WIDEVINE_NOT_SUPPORTED);
    public static final StatusCodeException WIDEVINE_PLUGIN_BAD_STATE = new StatusCodeException(StatusCode.WIDEVINE_PLUGIN_BAD_STATE);
    /**
     * WIDEVINE_INIT_FAILED and FINGERPRINT_FAILED wrap the same DRM_FAILURE code but come from two
     * new calls. Their codes are equal, yet == tells them apart.
     */
    public static final StatusCodeException WIDEVINE_INIT_FAILED = new StatusCodeException(StatusCode.DRM_FAILURE);
    public static final StatusCodeException FINGERPRINT_FAILED = new StatusCodeException(StatusCode.DRM_FAILURE);
    public static final StatusCodeException keyRequestFailed = new StatusCodeException(StatusCode.KEY_REQUEST_FAILED);
    public static final StatusCodeException provideKeyResponseFailed = new StatusCodeException(StatusCode.PROVIDE_KEY_RESPONSE_FAILED);
    public static final StatusCodeException restoreKeyFailed = new StatusCodeException(StatusCode.RESTORE_KEY_FAILED);
    public static final StatusCodeException LICENSE_ERROR = new StatusCodeException(StatusCode.LICENSE_ERROR);
    public static final StatusCodeException PROVISION_ERROR = new StatusCodeException(StatusCode.PROVISION_ERROR);
    /**
     * Alias of PROVISION_ERROR. The denied, request-failed and empty-response provisioning
     * outcomes below each have a code of their own.
     */
    public static final StatusCodeException provisioningErrorStatus = PROVISION_ERROR;
    public static final StatusCodeException provisioningDeniedStatus = new StatusCodeException(StatusCode.PROVISION_DENIED);
    public static final StatusCodeException failureStatus = new StatusCodeException(StatusCode.PROVISION_REQUEST_FAILED);
    public static final StatusCodeException emptyResponseStatus = new StatusCodeException(StatusCode.PROVISION_EMPTY_RESPONSE);

    /**
     * One instance per code; each of the three MSL_ERROR fields wraps the StatusCode of the same
     * name.
     */
    public static final StatusCodeException MSL_CLIENT_INIT_FAILED = new StatusCodeException(StatusCode.MSL_CLIENT_INIT_FAILED);
    public static final StatusCodeException ESN_MIGRATION_NO_NETWORK = new StatusCodeException(StatusCode.ESN_MIGRATION_NO_NETWORK);
    public static final StatusCodeException MSL_RETRY_LIMIT_REACHED = new StatusCodeException(StatusCode.MSL_RETRY_LIMIT_REACHED);
    public static final StatusCodeException MSL_ERROR_204042 = new StatusCodeException(StatusCode.MSL_ERROR_204042);
    public static final StatusCodeException MSL_ERROR_207004 = new StatusCodeException(StatusCode.MSL_ERROR_207004);
    public static final StatusCodeException MSL_ERROR_207007 = new StatusCodeException(StatusCode.MSL_ERROR_207007);
    public static final StatusCodeException TOKEN_FAILURE = new StatusCodeException(StatusCode.TOKEN_FAILURE);
    public static final StatusCodeException DECRYPT_FAILURE = new StatusCodeException(StatusCode.DECRYPT_FAILURE);

    /**
     * LOGIN_FAILURE wraps LOGIN_FAILED and loginConfigFailed wraps LOGIN_CONFIG_ERROR, so search
     * by the StatusCode when tracing one.
     */
    public static final StatusCodeException LOGIN_FAILURE = new StatusCodeException(StatusCode.LOGIN_FAILED);
    public static final StatusCodeException INCORRECT_PASSWORD = new StatusCodeException(StatusCode.INCORRECT_PASSWORD);
    public static final StatusCodeException PASSWORD_REQUIRED = new StatusCodeException(StatusCode.PASSWORD_REQUIRED);
    public static final StatusCodeException LOGIN_THROTTLED = new StatusCodeException(StatusCode.LOGIN_THROTTLED);
    public static final StatusCodeException NOT_ELIGIBLE_FOR_GAMES = new StatusCodeException(StatusCode.NOT_ELIGIBLE_FOR_GAMES);
    public static final StatusCodeException USER_CANCELED = new StatusCodeException(StatusCode.USER_CANCELED);
    public static final StatusCodeException OPERATION_ABORTED = new StatusCodeException(StatusCode.OPERATION_ABORTED);
    public static final StatusCodeException INVALID_PROFILE = new StatusCodeException(StatusCode.INVALID_PROFILE);
    public static final StatusCodeException loginConfigFailed = new StatusCodeException(StatusCode.LOGIN_CONFIG_ERROR);
    public static final StatusCodeException statusNotReady = new StatusCodeException(StatusCode.NOT_READY);

    public static final StatusCodeException TOOLTIP_ERROR = new StatusCodeException(StatusCode.TOOLTIP_ERROR);
    public static final StatusCodeException GAME_SESSION_ERROR = new StatusCodeException(StatusCode.GAME_SESSION_ERROR);
    public static final StatusCodeException PROFILE_STATUS_ERROR = new StatusCodeException(StatusCode.PROFILE_STATUS_ERROR);

    /**
     * Private, so the class is never instantiated and holds constants only.
     */
    private ErrorStatuses() {
    }
}
