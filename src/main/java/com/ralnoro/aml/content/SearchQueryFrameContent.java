package com.ralnoro.aml.content;

/**
 * The rows found by the search query frame: the columns shown for each row (displayArray) and
 * the values handed back when a row is picked (valuesArray). Both are filled by the service.
 */
public class SearchQueryFrameContent {

	/** the shown columns, one array per row */
	public String[][] displayArray = new String[0][];

	/** the name, number and key of each row */
	public String[][] valuesArray = new String[0][];

	public String[][] getDisplayArray() {
		return displayArray;
	}

	public String[][] getValuesArray() {
		return valuesArray;
	}

	/**
	 * Makes a database value safe to write into a quoted JavaScript string of the frame page:
	 * backslashes and quotes get a backslash, line breaks become spaces; null becomes "".
	 * @param s the value
	 * @return the escaped value
	 */
	public String escape(String s) {
		if (s == null) {
			return "";
		}
		// Sized to the input. Each escaped character adds one more, so "a'b" (3 chars) becomes
		// "a\'b" (4) and the buffer grows.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\':
				case '\'':
				case '"':
					sb.append('\\').append(c);
					break;
				// Each break turns into its own space, so "\r\n" yields two spaces.
				case '\r':
				case '\n':
					sb.append(' ');
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
