/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * The legend of a chart (the plain chart stand-in draws none).
 */
public class LegendModel implements java.io.Serializable {

	private final TextStyle labelTextStyle = new TextStyle();
	private final TextStyle valueTextStyle = new TextStyle();

	public void setVisible(boolean visible) {
	}

	public TextStyle getLabelTextStyle() {
		return labelTextStyle;
	}

	public TextStyle getValueTextStyle() {
		return valueTextStyle;
	}
}
