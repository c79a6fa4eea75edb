/*
 * Describes one secured request as a value: its flags, name, headers, credential, payload bytes,
 * host, sink and cookies, all fixed at construction. The Message methods mostly return these
 * fields. writePayload streams the payload, getBody hands out the credential only for a call
 * without a request, and getCookieSet reads the sink's cookie. equals and hashCode cover the same
 * fields, comparing the payload by content. toString joins the fields between labels that
 * initStrings sets when the class loads.
 */
package app.net.message;

import app.error.Cookie2;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.encoding.Writer;
import app.protocol.Headers;
import app.protocol.Message;
import java.io.OutputStream;
import app.protocol.Request2;
import app.protocol.Response2;
import app.util.Extra;
import crypto.UserCredential;

public final class RequestMessageContext implements Message {

	/**
	 * Package-visible and not final, so initStrings can assign them; toString reads them.
	 */
	static String LABEL_HEADERS_SEP, LABEL_CHUNKED, LABEL_PAYLOAD, LABEL_SECURE, LABEL_HOST, LABEL_FLAG_E, LABEL_COOKIES,
			LABEL_FLAG_L, LABEL_BODY, LABEL_HEADERS, LABEL_SINK, LABEL_CACHEABLE;

	/**
	 * With true, it first runs itself with false and then assigns every label again. The inner
	 * call always gets false, so the recursion never goes deeper than one level.
	 */
	public static void initStrings(boolean salt) {
		if (salt)
			initStrings(!salt);

		LABEL_CHUNKED = ErrorListener.decode("");
		LABEL_FLAG_L = ErrorListener.decode("");
		LABEL_PAYLOAD = ErrorListener.decode("");
		LABEL_CACHEABLE = ErrorListener.decode("");
		LABEL_SECURE = ErrorListener.decode("");
		LABEL_BODY = ErrorListener.decode("");
		LABEL_SINK = ErrorListener.decode("");
		LABEL_HEADERS_SEP = ErrorListener.decode("");
		LABEL_HEADERS = ErrorListener.decode("");
		LABEL_HOST = ErrorListener.decode("");
		LABEL_COOKIES = ErrorListener.decode("");
		LABEL_FLAG_E = ErrorListener.decode("");

	}

	static {
		// Runs once when the class loads, so the labels are set before any toString.
		initStrings(false);
	}

	public final boolean cacheable;
	public final boolean secure;
	public final boolean chunked;
	public final String name;
	public final Headers headers;
	public final UserCredential body;
	/**
	 * The constructor keeps the caller's array rather than a copy, so later writes to that array
	 * change this payload and its equals and hashCode.
	 */
	public final byte[] payload;
	public final String host;
	public final Sink sink;
	public final Map cookies;
	public final boolean flagE;
	public final boolean flagD;

	public RequestMessageContext(Boolean cacheable, Boolean secure, Boolean chunked, String name, Headers headers, UserCredential body, byte[] payload,
			String host, Sink sink, Map cookies, boolean flagD, boolean flagE) {
		// Null flags take defaults: cacheable and secure become true, chunked false. A null cookie
		// map becomes the empty map, so cookies is never null.
		this.cacheable = cacheable != null ? cacheable : true;
		this.secure = secure != null ? secure : true;
		this.chunked = chunked != null ? chunked : false;
		this.name = name;
		this.headers = headers;
		this.body = body;
		this.payload = payload;
		this.host = host;
		this.sink = sink;
		this.flagD = flagD;
		this.flagE = flagE;
		this.cookies = cookies == null ? Collections.emptyMap() : cookies;
	}
	
	@Override
	public final String getName() {
		return this.name;
	}
	
	@Override
	public final UserCredential getBody(Request2 r, boolean e, boolean f) {
		// Only r == null with f true yields the credential, e.g. getBody(null, false, true). Any
		// non-null request, or f false, gives null, and e is never read.
		return r == null && f ? this.body : null;
	}
	
	@Override
	public final void writeBody(Writer w, InputStream is) {
	}
	
	@Override
	public final void writePayload(OutputStream out) throws IOException {
		
		// With no payload, nothing is written and out stays open. Otherwise out is closed after
		// the write, so callers must not write to it afterwards.
		if(this.payload != null) {
			out.write(this.payload, 0, this.payload.length);
			out.close();
		}
	}

	@Override
	public final void onResponse(Response2 r, boolean b) {

	}

	@Override
	public final boolean isFlagE() {
		return this.flagE;
	}

	@Override
	public final Set getCookieSet() {
		// Needs a sink that is a Cookies: a sink of another type throws ClassCastException, and a
		// null sink throws NullPointerException. A null cookie yields an empty set.
		Cookie2 cookie = ((Cookies) this.sink).getCookie();
		return cookie != null ? Collections.singleton(cookie) : Collections.emptySet();
	}

	@Override
	public final String getHost() {
		return this.host;
	}

	@Override
	public final Headers getHeaders() {
		return this.headers;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof RequestMessageContext)) {
			return false;
		} else {
			RequestMessageContext other = (RequestMessageContext) o;
			if (this.cacheable != other.cacheable) {
				return false;
			} else if (this.secure != other.secure) {
				return false;
			} else if (this.chunked != other.chunked) {
				return false;
			} else if (this.flagD != other.flagD) {
				return false;
			} else if (this.flagE != other.flagE) {
				return false;
			} else {
				Object this$host = this.host;
				Object other$host = other.host;
				if (this$host == null) {
					if (other$host != null) {
						return false;
					}
				} else if (!this$host.equals(other$host)) {
					return false;
				}

				Object this$headers = this.headers;
				Object other$headers = other.headers;
				if (this$headers == null) {
					if (other$headers != null) {
						return false;
					}
				} else if (!this$headers.equals(other$headers)) {
					return false;
				}

				Object this$name = this.name;
				Object other$name = other.name;
				if (this$name == null) {
					if (other$name != null) {
						return false;
					}
				} else if (!this$name.equals(other$name)) {
					return false;
				}

				Object this$body = this.body;
				Object other$body = other.body;
				if (this$body == null) {
					if (other$body != null) {
						return false;
					}
				} else if (!this$body.equals(other$body)) {
					return false;
				}

				// Payloads compare by content, so two separate arrays holding the same bytes are
				// equal.
				if (!Arrays.equals(this.payload, other.payload)) {
					return false;
				} else {
					Object this$sink = this.sink;
					Object other$sink = other.sink;
					if (this$sink == null) {
						if (other$sink != null) {
							return false;
						}
					} else if (!this$sink.equals(other$sink)) {
						return false;
					}

					Object this$cookies = this.cookies;
					Object other$cookies = other.cookies;
					if (this$cookies == null) {
						if (other$cookies != null) {
							return false;
						}
					} else if (!this$cookies.equals(other$cookies)) {
						return false;
					}

					return true;
				}
			}
		}
	}

	@Override
	public final boolean isFlagD() {
		return this.flagD;
	}

	@Override
	public final Extra getExtra() {
		return null;
	}

	@Override
	public final boolean isStreaming() {
		return false;
	}

	@Override
	public final boolean isSecure() {
		return this.secure;
	}

	@Override
	public final boolean isCacheable() {
		return this.cacheable;
	}

	@Override
	public final boolean isChunked() {
		return this.chunked;
	}

	@Override
	public final Map getCookies() {
		return this.cookies;
	}

	@Override
	public final int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. Each flag adds 79 for true
		// or 97 for false, and each null object adds 43. Trace: 1*59+79 = 138 for cacheable true,
		// then 138*59+79 = 8221 for secure true; int overflow simply wraps.
		int result = 1;
		result = result * 59 + (this.cacheable ? 79 : 97);
		result = result * 59 + (this.secure ? 79 : 97);
		result = result * 59 + (this.chunked ? 79 : 97);
		result = result * 59 + (this.flagD ? 79 : 97);
		result = result * 59 + (this.flagE ? 79 : 97);
		Object $host = this.host;
		result = result * 59 + ($host == null ? 43 : $host.hashCode());
		Object $headers = this.headers;
		result = result * 59 + ($headers == null ? 43 : $headers.hashCode());
		Object $name = this.name;
		result = result * 59 + ($name == null ? 43 : $name.hashCode());
		Object $body = this.body;
		result = result * 59 + ($body == null ? 43 : $body.hashCode());
		result = result * 59 + Arrays.hashCode(this.payload);
		Object $sink = this.sink;
		result = result * 59 + ($sink == null ? 43 : $sink.hashCode());
		Object $cookies = this.cookies;
		result = result * 59 + ($cookies == null ? 43 : $cookies.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		// Prints cacheable, secure, chunked, flagD, flagE, host, headers, name, body, payload,
		// sink and cookies in that order, each after a label. The payload prints every byte
		// through Arrays.toString.
		return new StringBuilder(LABEL_CACHEABLE).append(this.cacheable).append(LABEL_SECURE)
				.append(this.secure).append(LABEL_CHUNKED)
				.append(this.chunked)
				.append(LABEL_FLAG_E).append(this.flagD).append(LABEL_FLAG_L).append(this.flagE).append(LABEL_HEADERS_SEP)
				.append(this.host).append(LABEL_HOST).append(this.headers).append(LABEL_HEADERS).append(this.name)
				.append(LABEL_BODY).append(this.body).append(LABEL_PAYLOAD).append(Arrays.toString(this.payload)).append(LABEL_SINK)
				.append(this.sink).append(LABEL_COOKIES).append(this.cookies).append("").toString();
	}
}
