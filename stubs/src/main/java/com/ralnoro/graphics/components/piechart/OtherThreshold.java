/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.piechart;

/**
 * Below which share categories are folded into one "Other" slice, e.g. "5 percent".
 */
public class OtherThreshold implements java.io.Serializable {

	/** The plain chart stand-in writes every category as it is. */
	public OtherThreshold(String threshold) {
	}
}
