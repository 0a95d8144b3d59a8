/* Stand-in for the platform's national-language formats library (not served by any registry). */
package com.ralnoro.text;

import java.util.Locale;

/**
 * The locale-dependent input formats (what a user types), by name, as java.text.SimpleDateFormat
 * patterns. They are read with the same patterns as the output formats of {@link NLFormats}.
 */
public final class NLInformats {

	private NLInformats() {
	}

	public static String getPattern(String informatName, Locale locale) {
		return NLFormats.getPattern(informatName, locale);
	}
}
