package app.error;

/** An error of the message security layer: a message and an internal code. */
public class MslErrorCode {
    public static final MslErrorCode RESPONSE_ERROR = new MslErrorCode("response error", 1);
    public static final MslErrorCode NULL_USER_ID = new MslErrorCode("null user id", 2);
    public static final MslErrorCode USER_NOT_FOUND = new MslErrorCode("user not found", 3);
    public static final MslErrorCode PROVIDE_KEY_RESPONSE_FAILED = new MslErrorCode("provide key response failed", 4);
    public static final MslErrorCode KEY_REQUEST_FAILED = new MslErrorCode("key request failed", 5);
    public static final MslErrorCode RESTORE_KEY_FAILED = new MslErrorCode("restore key failed", 6);

    private final String message;
    private final int internalCode;

    protected MslErrorCode(String message, int internalCode) {
        this.message = message;
        this.internalCode = internalCode;
    }

    public String getMessage() {
        return message;
    }

    public int getInternalCode() {
        return internalCode;
    }
}
