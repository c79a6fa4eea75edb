package com.netflix.mediaclient.util.l10n;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.Log;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Value class that represents a user locale.
 */
public final class UserLocale {
	/** Locale language name. */
	@SerializedName("language")
    private String language;
	/** Locale language description. */
	@SerializedName("languageDescription")
    private String languageDescription;
    /** Locale country name. */
    public String country;
    /** Locale language tag. */
    public String tag;
    /** Locale object. */
	public Locale locale;

	static String languageArgName,
			emptyArgSuffix,
			localeLabel,
			languageLabelPrefix,
			logTag,
			invalidTagPrefix,
			unknownTokenPrefix,
			localeLogPrefix,
			tagLabel,
			tagArgName,
			countryLabel,
			descriptionLabel,
			fieldSeparator;


	static {initStatics(false);}


	/**
	 * Construct the user locale from the specified language tag.
	 *
	 * @param tag language tag.
	 * @throws IllegalArgumentException if the language tag is null or empty, or has an invalid number of tokens.
	 */
	public UserLocale(String tag){
		requireNonEmpty(tag, tagArgName);
		this.tag = tag.trim();
		parseTag();
		buildLocale();
	}

	/**
	 * Construct the user locale.
	 *
	 * @param language Locale language name.
	 * @param country optional locale country code.
	 * @param languageDescription optional locale language description.
	 */
	public UserLocale(String language, String country, String languageDescription)
	{
		requireNonEmpty(language, languageArgName);

		this.language = language.trim().toLowerCase();
		this.country = country;
		if (this.country != null)
			this.country = country.trim().toUpperCase();
		if (languageDescription != null)
			this.languageDescription = languageDescription.trim();
		this.buildTag();
		this.buildLocale();
	}

	/** {@inheritDoc} */
	@Override
    public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		return result;
    }

	/** {@inheritDoc} */
	@Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof UserLocale))
            return false;
        final UserLocale other = (UserLocale)obj;
        if (tag == null) {
            if (other.tag != null)
                return false;
        } else if (!tag.equals(other.tag))
            return false;
        return true;
    }

	/** {@inheritDoc} */
	@Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder(languageLabelPrefix);
        builder.append(language).append(descriptionLabel).append(languageDescription).append(localeLabel).append(locale)
            .append(tagLabel).append(tag).append(countryLabel).append(country).append("");
        return builder.toString();
    }

	/**
	 * Determine if the user locale's language is the same as the other's language.
	 *
	 * @param other the other user locale.
	 * @return true if their languages are the same.
	 */
	public final boolean sameLanguage(final UserLocale other) {
	    if (other == null)
	        return false;
	    if (language == null) {
	        if (other.language != null)
	            return false;
	    } else if (!language.equalsIgnoreCase(other.language))
	        return false;
	    return true;
	}

	/**
	 * @return the locale language.
	 */
	public final String getLanguage() {
    	return language;
    }

	/**
	 * Build the locale tag.
	 */
	public final void buildTag() {
	    final StringBuilder builder = new StringBuilder(5);
        builder.append(language);
        if (country != null)
            builder.append("").append(country);
        tag = builder.toString();
	}

	/**
	 * Build the locale object.
	 */
	public final void buildLocale() {
	    if (country != null && !"".equals(country))
	        locale = new Locale(language, country);
        else
            locale = new Locale(language);
	}

	/**
	 * Parse the locale tag.
	 */
	public final void parseTag() {
		final StringTokenizer tokenizer = new StringTokenizer(tag, "");
		if (tokenizer.countTokens() < 1 || tokenizer.countTokens() > 3)
			throw new IllegalArgumentException(invalidTagPrefix + tag);
		int field = 0;
		final int length = tokenizer.countTokens();
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			switch (field) {
				case 0:	// language code
					language = token.toLowerCase();
				break;
				case 1: // extends the language when there are three tokens, else the country code
					if (length == 3)
						language += "" + token;
					else
						country = token.toUpperCase();
				break;
				case 2:	// country code when there are three tokens
					if (length == 3)
						country = token.toUpperCase();
					else {
						final String warn = unknownTokenPrefix + field + fieldSeparator + token;
						Log.warn(logTag, warn);
					}
				break;
				default: // unknown, logged and ignored
					final String warn = unknownTokenPrefix + field + fieldSeparator + token;
					Log.warn(logTag, warn);
				break;
			}
			++field;
		}
	}

	/** Initialize the static strings. */
	public static void initStatics(boolean isObfuscated) {
		if (isObfuscated) initStatics(false);
		languageArgName = xorDecode("");
		emptyArgSuffix = xorDecode("");
		localeLabel = xorDecode("");
		languageLabelPrefix = xorDecode("");
		logTag = xorDecode("");
		invalidTagPrefix = xorDecode("");
		unknownTokenPrefix = xorDecode("");
		localeLogPrefix = xorDecode("");
		tagLabel = xorDecode("");
		tagArgName = xorDecode("");
		countryLabel = xorDecode("");
		descriptionLabel = xorDecode("");
		fieldSeparator = xorDecode("");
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
				next += (next ^ i) + 23;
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

	/**
	 * Returns the locale tag of the application's current configuration.
	 *
	 * @param appContext Android context.
	 * @return the tag of the current locale, or null if there is none.
	 */
	public static String getLocaleTag(Context appContext) {
		Locale locale = appContext.getApplicationContext().getResources().getConfiguration().locale;
		String infoMessage = localeLogPrefix + locale;
		Log.debug(logTag, infoMessage);
		String localeTag = null;
		if (locale != null) {
			StringBuilder tagBuilder = new StringBuilder();
			tagBuilder.append(locale.getLanguage());
			if (locale.getCountry() != null && !"".equals(locale.getCountry().trim())) {
				tagBuilder.append("").append(locale.getCountry());
			}
			localeTag = tagBuilder.toString();
		}
		return localeTag;
	}

	public static void requireNonEmpty(String localeTag, String tagArg) {
		boolean invalid = (localeTag == null) || ("".equals(localeTag.trim()));
		if (invalid) {
			throw new IllegalArgumentException(tagArg.concat(emptyArgSuffix));
		}
	}
}
