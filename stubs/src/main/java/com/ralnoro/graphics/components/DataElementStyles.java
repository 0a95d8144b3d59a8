/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The styles given in turn to the series of a chart.
 */
public class DataElementStyles implements java.io.Serializable {

	private LineStyle[] lineStyles = new LineStyle[0];
	private MarkerStyle[] markerStyles = new MarkerStyle[] { new MarkerStyle(), new MarkerStyle(),
			new MarkerStyle(), new MarkerStyle(), new MarkerStyle(), new MarkerStyle(), new MarkerStyle() };
	private FillStyle[] fillStyles = new FillStyle[0];

	public LineStyle[] getLineStyles() {
		return lineStyles;
	}

	public void setLineStyles(LineStyle[] lineStyles) {
		this.lineStyles = lineStyles;
	}

	public MarkerStyle[] getMarkerStyles() {
		return markerStyles;
	}

	public void setMarkerStyles(MarkerStyle[] markerStyles) {
		this.markerStyles = markerStyles;
	}

	public FillStyle[] getFillStyles() {
		return fillStyles;
	}

	public void setFillStyles(FillStyle[] fillStyles) {
		this.fillStyles = fillStyles;
	}
}
