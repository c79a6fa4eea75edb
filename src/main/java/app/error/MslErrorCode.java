/*
 * Defines fixed error constants, each pairing a description with an internal code. Subclasses can
 * add codes through the protected constructors and may give an ErrorCategory. Every constant
 * declared here has a null category.
 */
package app.error;

/** An error of the message security layer: a message and an internal code. */
public class MslErrorCode {
    /**
     * Internal codes run from 1 to 18 in declaration order with no gaps or repeats. A new constant
     * should take the next free number so that codes stay distinct.
     */
    public static final MslErrorCode RESPONSE_ERROR = new MslErrorCode("response error", 1);
    public static final MslErrorCode NULL_USER_ID = new MslErrorCode("null user id", 2);
    public static final MslErrorCode USER_NOT_FOUND = new MslErrorCode("user not found", 3);
    public static final MslErrorCode PROVIDE_KEY_RESPONSE_FAILED = new MslErrorCode("provide key response failed", 4);
    public static final MslErrorCode KEY_REQUEST_FAILED = new MslErrorCode("key request failed", 5);
    public static final MslErrorCode RESTORE_KEY_FAILED = new MslErrorCode("restore key failed", 6);
    /**
     * Codes 7 to 11 cover broken bindings: a token that names an unknown master token or user id
     * token, a user id token with no master token, or one bound to a different master token.
     */
    public static final MslErrorCode USER_TOKEN_MASTER_NOT_FOUND = new MslErrorCode("user id token bound to an unknown master token", 7);
    public static final MslErrorCode SERVICE_TOKEN_MASTER_NOT_FOUND = new MslErrorCode("service token bound to an unknown master token", 8);
    public static final MslErrorCode SERVICE_TOKEN_USER_NOT_FOUND = new MslErrorCode("service token bound to an unknown user id token", 9);
    public static final MslErrorCode USER_TOKEN_WITHOUT_MASTER_TOKEN = new MslErrorCode("user id token without master token", 10);
    public static final MslErrorCode USER_TOKEN_MASTER_MISMATCH = new MslErrorCode("user id token bound to another master token", 11);
    /**
     * Codes 12 and 13 separate a scheme nobody knows from a known scheme that has no factory to
     * handle it.
     */
    public static final MslErrorCode ENTITYAUTH_SCHEME_NOT_FOUND = new MslErrorCode("entity authentication scheme not found", 12);
    public static final MslErrorCode ENTITYAUTH_FACTORY_NOT_FOUND = new MslErrorCode("entity authentication factory not found", 13);
    public static final MslErrorCode ENCODING_ERROR = new MslErrorCode("encoding error", 14);
    public static final MslErrorCode PRIVATE_KEY_NOT_FOUND = new MslErrorCode("private key not found", 15);
    public static final MslErrorCode PUBLIC_KEY_NOT_FOUND = new MslErrorCode("public key not found", 16);
    public static final MslErrorCode MASTER_TOKEN_MISMATCH = new MslErrorCode("master token mismatch", 17);
    public static final MslErrorCode ENTITYAUTH_SCHEME_NOT_PERMITTED = new MslErrorCode("entity authentication scheme not permitted", 18);

    /**
     * Protected so subclasses can read it; getMessage returns it as stored.
     */
    protected final String description;
    private final int internalCode;
    /**
     * This field is public and may be null, because the two-argument constructor passes null for
     * it.
     */
    public final ErrorCategory category;

    protected MslErrorCode(String description, int internalCode) {
        // Leaves the category null.
        this(description, internalCode, null);
    }

    /**
     * Nothing checks that internalCode is unique. Codes stay distinct only through the way the
     * constants are declared.
     */
    protected MslErrorCode(String description, int internalCode, ErrorCategory category) {
        this.description = description;
        this.internalCode = internalCode;
        this.category = category;
    }

    public String getMessage() {
        return description;
    }

    public int getInternalCode() {
        return internalCode;
    }
}
