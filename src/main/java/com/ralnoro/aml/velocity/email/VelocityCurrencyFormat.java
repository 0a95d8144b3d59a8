/*
 * Formats amounts for templates as a currency symbol, a space and a number written in the
 * request's locale with exactly two decimals.
 */
package com.ralnoro.aml.velocity.email;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;

public class VelocityCurrencyFormat {

	private NumberFormat nf = null;

	// Define Global Constants
	private static final int MAX_FRACTION_DIGITS = 2;
	private static final int MIN_FRACTION_DIGITS = 2;

	/**
	 * Both limits are 2, so 1234.5 becomes "1,234.50" under a US English locale, and 3 becomes
	 * "3.00".
	 */
	public VelocityCurrencyFormat(HttpServletRequest request){
		// Create locale specific number format
		nf = DecimalFormat.getNumberInstance(request.getLocale());
		nf.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
		nf.setMinimumFractionDigits(MIN_FRACTION_DIGITS);
	}

	public String format(String aCurrencySymbol, double aDoubleValue){
		return aCurrencySymbol + " " + nf.format(aDoubleValue);
	}

	public String format(String aCurrencySymbol, String aDoubleValueStr){
		// A null or non-numeric string makes this constructor throw, and the exception reaches the
		// caller.
		Double d = new Double(aDoubleValueStr);
		return aCurrencySymbol + " " + nf.format(d.doubleValue());
	}

}
