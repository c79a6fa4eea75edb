package com.netflix.msl;

public class WidevineContextException extends MslInternalException
{
	public WidevineContextException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public static char[] decodeKey;

	/**
	 * Generate a decoding key once, then decode a string
	 * by XOR-ing each character with that key.
	 *
	 * @param s - A string of text
	 * @return The decoded string
	 */
	public static String xorDecode(String s) {
		if (decodeKey == null) {
			decodeKey = new char[Short.MAX_VALUE];
			int next = 3;
			for (int i = 0; i < Short.MAX_VALUE; i++) {
				next += (next ^ i) + 68;
				next %= 63;
				decodeKey[i] = (char) next;
			}
		}
		char[] decoded = new char[s.length()];
		char[] original = s.toCharArray();
		for (int i = 0; i < s.length(); i++) {
			decoded[i] += original[i] ^ decodeKey[i];
		}
		return new String(decoded);
	}
}
