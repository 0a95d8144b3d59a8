/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The look of a chart: its axes, legend, series styles and drawing options. The plain chart
 * stand-in (Graph) writes the data as a table and keeps none of the drawing options.
 */
public class GraphModel implements java.io.Serializable {

	private final AxisModel responseAxisModel = new AxisModel();
	private final AxisModel categoryAxisModel = new AxisModel();
	private final AxisModel columnAxisModel = new AxisModel();
	private final AxisModel rowAxisModel = new AxisModel();
	private final LegendModel legendModel = new LegendModel();
	private final LegendModel colorLegendModel = new LegendModel();
	private final DataElementStyles dataElementStyles = new DataElementStyles();
	private final TextStyle responseLabelTextStyle = new TextStyle();

	public AxisModel getResponseAxisModel() {
		return responseAxisModel;
	}

	public AxisModel getCategoryAxisModel() {
		return categoryAxisModel;
	}

	public AxisModel getColumnAxisModel() {
		return columnAxisModel;
	}

	public AxisModel getRowAxisModel() {
		return rowAxisModel;
	}

	public LegendModel getLegendModel() {
		return legendModel;
	}

	public LegendModel getColorLegendModel() {
		return colorLegendModel;
	}

	public DataElementStyles getDataElementStyles() {
		return dataElementStyles;
	}

	public TextStyle getResponseLabelTextStyle() {
		return responseLabelTextStyle;
	}

	public void setSkin(int skin) {
	}

	public void setUniformPolicy(int uniformPolicy) {
	}

	public void setFillAreaEnabled(boolean fillAreaEnabled) {
	}

	public void setSkipMissing(boolean skipMissing) {
	}

	public void setMissingResponseEnabled(boolean missingResponseEnabled) {
	}

	public void setMarkerEnabled(boolean markerEnabled) {
	}
}
