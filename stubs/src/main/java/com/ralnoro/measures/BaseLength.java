/* Stand-in for the platform's measures.BaseLength (not served by any registry). */
package com.ralnoro.measures;

/**
 * A length with its unit ("pt", "px", "in", "cm", "mm"); the plain chart stand-in (Graph) draws
 * no lengths.
 */
public class BaseLength implements java.io.Serializable {

	public BaseLength(double value, String unit) {
	}
}
