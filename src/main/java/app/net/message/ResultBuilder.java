package app.net.message;

import java.util.Arrays;
import java.util.Map;

import msl.crypto.CryptoContext;
import app.protocol.Headers;
import crypto.UserCredential;

public class ResultBuilder {

	static String LABEL_HEADERS_SEP,LABEL_CHUNKED, LABEL_FLAG_A, LABEL_HANDLERS, LABEL_PAYLOAD, LABEL_SECURE,
			LABEL_HOST, LABEL_COOKIES, LABEL_FLAG_L, LABEL_BODY, LABEL_HEADERS, LABEL_FLAG_K;

	public static void initStrings(boolean salt) {
		if (salt)
			initStrings(!salt);

		LABEL_COOKIES = ErrorListener.decode("");
		LABEL_BODY = ErrorListener.decode("");
		LABEL_HEADERS = ErrorListener.decode("");
		LABEL_FLAG_L = ErrorListener.decode("");
		LABEL_HANDLERS = ErrorListener.decode("");
		LABEL_HOST = ErrorListener.decode("");
		LABEL_PAYLOAD = ErrorListener.decode("");
		LABEL_CHUNKED = ErrorListener.decode("");
		LABEL_FLAG_A = ErrorListener.decode("");
		LABEL_FLAG_K = ErrorListener.decode("");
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
	private boolean flagK;
	private boolean flagL;
	private String name;
	private Boolean flagA;
	private Boolean secure;
	private Boolean chunked;

	public Result2 build() {
		return new Result2(this.flagA, this.secure, this.chunked, this.name, this.headers, this.body, this.payload,
				this.host, this.sink, this.cookies, this.flagK, this.flagL);
	}

	public ResultBuilder setSink(Sink v) {
		this.sink = v;
		return this;
	}

	public ResultBuilder setChunked(Boolean v) {
		this.chunked = v;
		return this;
	}

	public ResultBuilder setHost(String v) {
		this.host = v;
		return this;
	}

	public ResultBuilder setHeaders(Headers v) {
		this.headers = v;
		return this;
	}

	public ResultBuilder setBody(UserCredential v) {
		this.body = v;
		return this;
	}

	public ResultBuilder setFlagL(boolean v) {
		this.flagL = v;
		return this;
	}

	public ResultBuilder setPayload(byte[] v) {
		this.payload = v;
		return this;
	}

	public ResultBuilder setFlagK(boolean v) {
		this.flagK = v;
		return this;
	}

	@Override
	public String toString() {
		return new StringBuilder(LABEL_FLAG_A).append(this.flagA).append(LABEL_SECURE).append(this.secure)
				.append(LABEL_CHUNKED).append(this.chunked).append(LABEL_HEADERS).append(this.host).append(LABEL_HOST)
				.append(this.headers).append(LABEL_BODY).append(this.body).append(LABEL_PAYLOAD)
				.append(Arrays.toString(this.payload)).append(LABEL_HEADERS_SEP).append(this.name).append(LABEL_HANDLERS)
				.append(this.sink).append(LABEL_COOKIES).append(this.cookies).append(LABEL_FLAG_K).append(this.flagK)
				.append(LABEL_FLAG_L).append(this.flagL).append("").toString();
	}

}
