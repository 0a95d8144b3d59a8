/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

import java.awt.Color;

/**
 * How a line is drawn: colour, thickness and line type (the plain chart stand-in keeps the colour
 * only).
 */
public class LineStyle implements java.io.Serializable {

	private Color color;

	public LineStyle(Color color, BaseLength thickness, int lineType) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
