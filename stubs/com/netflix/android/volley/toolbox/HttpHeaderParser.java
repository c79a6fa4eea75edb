/* Stand-in for the maker's request-queue library (a Volley fork): header parsing, on the served parser. */
package com.netflix.android.volley.toolbox;

import java.util.Map;

public class HttpHeaderParser {
    /** The charset of the content type header, ISO-8859-1 when none is named. */
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }
}
