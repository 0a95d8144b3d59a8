/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The look of a chart: its axes, legend, series styles and drawing options.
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
	private int skin;
	private int uniformPolicy;
	private boolean fillAreaEnabled;
	private boolean skipMissing;
	private boolean missingResponseEnabled;
	private boolean markerEnabled;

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

	public int getSkin() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}

	public int getUniformPolicy() {
		return uniformPolicy;
	}

	public void setUniformPolicy(int uniformPolicy) {
		this.uniformPolicy = uniformPolicy;
	}

	public boolean isFillAreaEnabled() {
		return fillAreaEnabled;
	}

	public void setFillAreaEnabled(boolean fillAreaEnabled) {
		this.fillAreaEnabled = fillAreaEnabled;
	}

	public boolean isSkipMissing() {
		return skipMissing;
	}

	public void setSkipMissing(boolean skipMissing) {
		this.skipMissing = skipMissing;
	}

	public boolean isMissingResponseEnabled() {
		return missingResponseEnabled;
	}

	public void setMissingResponseEnabled(boolean missingResponseEnabled) {
		this.missingResponseEnabled = missingResponseEnabled;
	}

	public boolean isMarkerEnabled() {
		return markerEnabled;
	}

	public void setMarkerEnabled(boolean markerEnabled) {
		this.markerEnabled = markerEnabled;
	}
}
