/* Stand-in for the platform's national-language formats library (not served by any registry). */
package com.ralnoro.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The locale-dependent output formats, by name, as java.text.SimpleDateFormat patterns.
 * Known names: NLDATE (long date), NLDATES (short date), NLDATEYM (year and month).
 */
public final class NLFormats {

	private NLFormats() {
	}

	public static String getPattern(String formatName, Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String name = formatName == null ? "" : formatName.toUpperCase(Locale.ENGLISH);
		if ("NLDATE".equals(name)) {
			return datePattern(DateFormat.LONG, locale, "MMMM d, yyyy");
		}
		if ("NLDATES".equals(name)) {
			return datePattern(DateFormat.SHORT, locale, "MM/dd/yyyy");
		}
		if ("NLDATEYM".equals(name)) {
			// the year goes where the locale's short date puts it: before the month or after it
			String shortPattern = datePattern(DateFormat.SHORT, locale, "MM/dd/yyyy");
			int y = shortPattern.indexOf('y');
			int m = shortPattern.indexOf('M');
			return (y >= 0 && m >= 0 && y < m) ? "yyyy MMM" : "MMM yyyy";
		}
		throw new IllegalArgumentException("Unknown format: " + formatName);
	}

	static String datePattern(int style, Locale locale, String fallback) {
		DateFormat format = DateFormat.getDateInstance(style, locale);
		if (format instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) format).toPattern();
		}
		return fallback;
	}
}
