/*
 * Collects the parts of a request message through chained setters and hands them all to
 * RequestMessageContext in build. Each setter stores its value and returns the same builder, so
 * calls can come in any order, and a second call to one setter replaces the first value. The label
 * strings are class-wide and are filled once when the class loads. toString places them between
 * the field values.
 */
package app.net.message;

import java.util.Arrays;
import java.util.Map;

import msl.crypto.CryptoContext;
import app.protocol.Headers;
import crypto.UserCredential;

public class RequestMessageContextBuilder {

	/**
	 * Class-wide labels shared by every builder; only initStrings writes them.
	 */
	static String LABEL_HEADERS_SEP,LABEL_CHUNKED, LABEL_CACHEABLE, LABEL_HANDLERS, LABEL_PAYLOAD, LABEL_SECURE,
			LABEL_HOST, LABEL_COOKIES, LABEL_FLAG_E, LABEL_BODY, LABEL_HEADERS, LABEL_FLAG_D;

	public static void initStrings(boolean salt) {
		// With true, the nested call with false does the assignments first and they are then done
		// again, so decode runs twice per label.
		if (salt)
			initStrings(!salt);

		LABEL_COOKIES = ErrorListener.decode("");
		LABEL_BODY = ErrorListener.decode("");
		LABEL_HEADERS = ErrorListener.decode("");
		LABEL_FLAG_E = ErrorListener.decode("");
		LABEL_HANDLERS = ErrorListener.decode("");
		LABEL_HOST = ErrorListener.decode("");
		LABEL_PAYLOAD = ErrorListener.decode("");
		LABEL_CHUNKED = ErrorListener.decode("");
		LABEL_CACHEABLE = ErrorListener.decode("");
		LABEL_FLAG_D = ErrorListener.decode("");
		LABEL_SECURE = ErrorListener.decode("");
		LABEL_HEADERS_SEP = ErrorListener.decode("");

	}

	static {
		initStrings(false);
	}

	private String host;
	private Headers headers;
	private UserCredential body;
	private byte[] payload;
	private Sink sink;
	private Map<String, CryptoContext> cookies;
	private boolean flagD;
	private boolean flagE;
	private String name;
	private Boolean cacheable;
	private Boolean secure;
	private Boolean chunked;

	/**
	 * Passes every field as it stands, with no checks: unset boxed fields arrive as null and unset
	 * flags as false.
	 */
	public RequestMessageContext build() {
		return new RequestMessageContext(this.cacheable, this.secure, this.chunked, this.name, this.headers, this.body, this.payload,
				this.host, this.sink, this.cookies, this.flagD, this.flagE);
	}

	public RequestMessageContextBuilder setSink(Sink v) {
		this.sink = v;
		return this;
	}

	public RequestMessageContextBuilder setChunked(Boolean v) {
		this.chunked = v;
		return this;
	}

	public RequestMessageContextBuilder setHost(String v) {
		this.host = v;
		return this;
	}

	public RequestMessageContextBuilder setHeaders(Headers v) {
		this.headers = v;
		return this;
	}

	public RequestMessageContextBuilder setBody(UserCredential v) {
		this.body = v;
		return this;
	}

	public RequestMessageContextBuilder setFlagE(boolean v) {
		this.flagE = v;
		return this;
	}

	public RequestMessageContextBuilder setPayload(byte[] v) {
		// Keeps the caller's array itself, so changes made to it before build are seen.
		this.payload = v;
		return this;
	}

	public RequestMessageContextBuilder setFlagD(boolean v) {
		this.flagD = v;
		return this;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the payload's bytes one by one, or null when none was set.
		return new StringBuilder(LABEL_CACHEABLE).append(this.cacheable).append(LABEL_SECURE).append(this.secure)
				.append(LABEL_CHUNKED).append(this.chunked).append(LABEL_HEADERS).append(this.host).append(LABEL_HOST)
				.append(this.headers).append(LABEL_BODY).append(this.body).append(LABEL_PAYLOAD)
				.append(Arrays.toString(this.payload)).append(LABEL_HEADERS_SEP).append(this.name).append(LABEL_HANDLERS)
				.append(this.sink).append(LABEL_COOKIES).append(this.cookies).append(LABEL_FLAG_D).append(this.flagD)
				.append(LABEL_FLAG_E).append(this.flagE).append("").toString();
	}

}
