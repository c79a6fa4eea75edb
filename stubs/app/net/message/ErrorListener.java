/* Stand-in for the string decoder the message-security builders call: it decodes nothing and returns what it is given. */
package app.net.message;

public final class ErrorListener {
    private ErrorListener() {
    }

    public static String decode(String s) {
        return s;
    }
}
