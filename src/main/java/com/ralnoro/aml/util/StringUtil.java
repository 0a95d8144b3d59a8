/*
 * Static string helpers that pick or split out tokens on a set of delimiter characters, join an
 * array with a separator, test whether values are empty, escape text for XML, and find the first
 * character outside an allowed set. The methods share no state. The two-argument scan passes a
 * single space as the delimiter set to the three-argument scan.
 */
package com.ralnoro.aml.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

public class StringUtil {
	
	/**
	 * Positions count from 1, and negative ones count from the end: "a b c" with loc -1 gives
	 * count 3, loc 3-1+1=3, so "c". Returns null for loc 0, null or empty input, or a position out
	 * of range.
	 */
	public static String scan(String str, int loc, String dim) {

		String rStr = null;

		if (loc == 0)
			return rStr;

		if (str == null || str.length() == 0)
			return rStr;

		StringTokenizer st = new StringTokenizer(str, dim);
		int count = st.countTokens();

		if (loc < 0) {
			if (-1 * loc > count)
				return rStr;
			else
				loc = count + loc + 1;
		} else {
			if (loc > count)
				return rStr;
		}

		// The tokenizer only reads forward, so it advances loc times and keeps the last token.
		for (int ii = 1; ii <= loc; ii++) {
			rStr = st.nextToken();
		}

		return rStr;

	}

	public static String scan(String str, int loc) {
		return scan(str, loc, " ");
	}

	/**
	 * Runs of delimiters yield no empty tokens, so "a,,b" with "," gives two elements.
	 */
	public static String[] split(String str, String dim) {

		if (str == null || str.length() == 0)
			return new String[0];

		StringTokenizer st = new StringTokenizer(str, dim);

		int count = st.countTokens();
		String[] strArray = new String[count];
		for (int ii = 0; ii < count; ii++) {
			strArray[ii] = st.nextToken();
		}

		return strArray;

	}

	/**
	 * The separator goes only between elements, never before the first or after the last.
	 */
	public static String concatenate(String[] strArray, String dim) {
		if (strArray == null || strArray.length == 0)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int ii = 0; ii < strArray.length; ii++) {
			if (ii != 0) {
				sb.append(dim);
			}
			sb.append(strArray[ii]);
		}
		return sb.toString();
	}

	/**
	 * Strings of only whitespace count as empty. Maps other than HashMap, and other types, are
	 * never empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		else if (obj instanceof String) {
			if (((String) obj).trim().length() == 0)
				return true;
		} else if (obj instanceof ArrayList) {
			if (((ArrayList<?>) obj).size() == 0)
				return true;
		} else if (obj instanceof HashMap) {
			if (((HashMap<?, ?>) obj).size() == 0)
				return true;
		} else if (obj instanceof Collection) {
			if (((Collection<?>) obj).size() == 0)
				return true;
		}
				
		
		return false;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}
	
	public static String getXmlEncode(String notEncoded) {

		int len = notEncoded.length();
		char c;										   // Current character
		    StringBuffer encoded = new StringBuffer(notEncoded.length());
		    	    
		for (int i = 0; i < len; i++) {
			c = notEncoded.charAt(i);
			switch (c) {
			case '<':
				encoded.append("&lt;");
				break;
			case '>':
				encoded.append("&gt;");
				break;
			case '&':
				encoded.append("&amp;");
				break;
			case '"':
				encoded.append("&quot;");
				break;
			// The apostrophe is written as a numeric reference, giving "&#39;".
			case '\'':
				encoded.append("&#" + (int) c + ";");
				break;
			default:
				// Characters from 128 up become decimal references, e.g. 'é' gives "&#233;"; each
				// UTF-16 unit is encoded separately.
				if (c >= 128) {
					encoded.append("&#" + (int) c + ";");
				} else {
					encoded.append(c);
				}
			}
		}
		return encoded.toString();
	}
	
	/**
	 * Returns the index of the first haystack character absent from needles, or -1 if there is
	 * none; verify("12a3", "0123456789") gives 2.
	 */
	public static int verify(String haystack, String needles) {
		for (int i = 0; i < haystack.length(); i++) {
			if( needles.indexOf( haystack.charAt(i) )<0 ) return i;
		}
		return -1;
	}	
}
