/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

import java.awt.Color;

/**
 * How a line is drawn: colour, thickness and line type.
 */
public class LineStyle implements java.io.Serializable {

	private Color color;
	private BaseLength thickness;
	private int lineType;

	public LineStyle() {
	}

	public LineStyle(Color color, BaseLength thickness, int lineType) {
		this.color = color;
		this.thickness = thickness;
		this.lineType = lineType;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public BaseLength getThickness() {
		return thickness;
	}

	public void setThickness(BaseLength thickness) {
		this.thickness = thickness;
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
}
