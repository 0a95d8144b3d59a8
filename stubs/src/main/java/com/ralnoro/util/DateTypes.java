/* Stand-in for the platform's date type names (not served by any registry). */
package com.ralnoro.util;

/**
 * The kinds of date value that the date widgets handle.
 */
public enum DateTypes {
	DATE,
	TIME,
	DATETIME
}
