/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;
import java.awt.Font;

/**
 * How text is drawn: font, colour and shadow.
 */
public class TextStyle implements java.io.Serializable {

	private Font font;
	private Color color = Color.black;
	private final ShadowStyle shadowStyle = new ShadowStyle();

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ShadowStyle getShadowStyle() {
		return shadowStyle;
	}
}
