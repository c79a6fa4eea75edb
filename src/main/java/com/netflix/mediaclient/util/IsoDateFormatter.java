package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class IsoDateFormatter {
	static String zoneId;

	static {initStatics(false);}


	/**
	 * Format a Unix date time long as an IsoDateTime string
	 * @param unix - an epoch time in milliseconds
	 * @return An ISO 8601 formatted date-time string; if formatting fails, the current time is formatted instead
	 */
	public static String toIsoString(long unix) {
		try {
			return Instant.ofEpochMilli(unix)
					.atZone(ZoneOffset.UTC)
					.format(DateTimeFormatter.ISO_INSTANT);
		} catch (Exception e) {
			return toIsoString(System.currentTimeMillis());
		}
	}

	/** Initialize the static strings. */
	public static void initStatics(boolean isObfuscated) {
		if (isObfuscated) initStatics(false);
		zoneId = StringDecoder.decode("");
	}
}
