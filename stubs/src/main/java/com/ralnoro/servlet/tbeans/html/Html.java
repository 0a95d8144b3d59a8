/* Stand-in for the platform's servlet tag beans (HTML) (not served by any registry). */
package com.ralnoro.servlet.tbeans.html;

/**
 * Escapes text for HTML.
 */
public final class Html {

	private Html() {
	}

	public static String escape(Object o) {
		if (o == null) {
			return "";
		}
		String s = String.valueOf(o);
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
