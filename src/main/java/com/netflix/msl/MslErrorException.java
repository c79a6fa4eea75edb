/*
 * Wraps an MslError in a checked exception and keeps it in the public error field. The message
 * joins the error's code, message and detail using two static strings, which are set once in the
 * static initializer.
 */
package com.netflix.msl;

import errors.MslError;

public class MslErrorException extends Exception
{
	public MslErrorException(MslError mslError)
	{
		super(formatMessage(mslError));
		this.error = mslError;
	}

	public static String formatMessage(MslError mslError)
	{
		return mslError.code + fieldSeparator
		    + mslError.message + detailLabel + mslError.detail
		    + ")";
	}

    public final MslError error;

	static String detailLabel, fieldSeparator;

	static {
		initStatics(false);
	}

	public static void initStatics(boolean isObfuscated) {
		if (isObfuscated) initStatics(false);
		detailLabel = WidevineContextException.xorDecode("");
		fieldSeparator = WidevineContextException.xorDecode("");
	}
}
