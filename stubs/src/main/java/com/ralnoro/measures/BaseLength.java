/* Stand-in for the platform's measures.BaseLength (not served by any registry). */
package com.ralnoro.measures;

/**
 * A length with its unit ("pt", "px", "in", "cm", "mm"); converts to points.
 */
public class BaseLength implements java.io.Serializable {

	private final double value;
	private final String unit;

	public BaseLength(double value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public double getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	/** The length in points (1/72 inch); a pixel counts as one point. */
	public double toPoints() {
		if ("in".equals(unit)) return value * 72.0;
		if ("cm".equals(unit)) return value * 72.0 / 2.54;
		if ("mm".equals(unit)) return value * 72.0 / 25.4;
		return value;
	}

	public String toString() {
		return value + unit;
	}
}
