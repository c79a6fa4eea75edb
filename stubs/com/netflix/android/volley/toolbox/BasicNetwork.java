/*
 * Stand-in for the network of the maker's request-queue library (a Volley fork): the served
 * com.android.volley.toolbox.BasicNetwork; while capReadRate is set, response bodies are read through
 * ControlledInputStream.
 */
package com.netflix.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {
    /** Caps the read rate of response bodies (see ControlledInputStream). */
    public static volatile boolean capReadRate;

    public BasicNetwork(BaseHttpStack stack) {
        super(new CappedStack(stack));
    }

    private static final class CappedStack extends BaseHttpStack {
        private final BaseHttpStack stack;

        CappedStack(BaseHttpStack stack) {
            this.stack = stack;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            HttpResponse response = stack.executeRequest(request, additionalHeaders);
            InputStream content = response.getContent();
            if (!capReadRate || ControlledInputStream.bytesPerSecond == -1L || content == null) {
                return response;
            }
            List<Header> headers = response.getHeaders();
            return new HttpResponse(response.getStatusCode(), headers, response.getContentLength(), new ControlledInputStream(content));
        }
    }
}
