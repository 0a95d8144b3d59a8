/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The legend of a chart.
 */
public class LegendModel implements java.io.Serializable {

	private boolean visible = true;
	private final TextStyle labelTextStyle = new TextStyle();
	private final TextStyle valueTextStyle = new TextStyle();

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TextStyle getLabelTextStyle() {
		return labelTextStyle;
	}

	public TextStyle getValueTextStyle() {
		return valueTextStyle;
	}
}
