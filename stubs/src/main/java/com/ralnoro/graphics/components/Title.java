/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A title line of a chart.
 */
public class Title implements java.io.Serializable {

	private String text;
	private final TextStyle textStyle = new TextStyle();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}
}
