/* Stand-in for the maker's message-security client library: the error a message-security reply carries. */
package errors;

import mslcode.MslResponseCode;

public class MslError {
    /** The internal error code. */
    public final int code;
    public final String message;
    public final String detail;
    /** What the client is asked to do, or null. */
    public final MslResponseCode responseCode;

    public MslError(int code, String message, String detail, MslResponseCode responseCode) {
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.responseCode = responseCode;
    }
}
