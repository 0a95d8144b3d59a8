/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A named look for a chart (by style number), with its background fill (the plain chart stand-in
 * draws no style).
 */
public class GraphStyle implements java.io.Serializable {

	private final FillStyle backgroundFillStyle = new FillStyle();

	public GraphStyle(int style) {
	}

	public FillStyle getBackgroundFillStyle() {
		return backgroundFillStyle;
	}
}
