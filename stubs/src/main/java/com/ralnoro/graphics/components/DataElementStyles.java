/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The styles given in turn to the series of a chart (the plain chart stand-in draws no lines).
 */
public class DataElementStyles implements java.io.Serializable {

	private MarkerStyle[] markerStyles = new MarkerStyle[] { new MarkerStyle(), new MarkerStyle(),
			new MarkerStyle(), new MarkerStyle(), new MarkerStyle(), new MarkerStyle(), new MarkerStyle() };

	public void setLineStyles(LineStyle[] lineStyles) {
	}

	public MarkerStyle[] getMarkerStyles() {
		return markerStyles;
	}

	public void setMarkerStyles(MarkerStyle[] markerStyles) {
		this.markerStyles = markerStyles;
	}
}
