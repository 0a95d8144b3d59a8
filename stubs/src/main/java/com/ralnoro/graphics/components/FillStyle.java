/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How an area is filled: the fill type and its solid colour.
 */
public class FillStyle implements java.io.Serializable {

	private int fillType;
	private Color solidFillColor;

	public int getFillType() {
		return fillType;
	}

	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	public Color getSolidFillColor() {
		return solidFillColor;
	}

	public void setSolidFillColor(Color solidFillColor) {
		this.solidFillColor = solidFillColor;
	}
}
