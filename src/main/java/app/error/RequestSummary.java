/*
 * Holds a request's parts for logging. toString joins them into one line.
 */
package app.error;

import java.util.Map;

/** A secured request as the log shows it: path, method, headers, query and body. */
public final class RequestSummary {
    private final String path;
    private final String method;
    private final Map<String, String> headers;
    private final String query;
    private final String body;

    public RequestSummary(String path, String method, Map<String, String> headers, String query, String body) {
        this.path = path;
        this.method = method;
        this.headers = headers;
        this.query = query;
        this.body = body;
    }

    @Override
    public String toString() {
        // Example: GET with path /a, query x=1, headers {k=v} and body b gives "GET /a?x=1 {k=v}
        // b". A null query drops the question mark, but a null header map or null body prints as
        // "null".
        return method + " " + path + (query != null ? "?" + query : "") + " " + headers + " " + body;
    }
}
