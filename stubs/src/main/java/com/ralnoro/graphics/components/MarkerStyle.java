/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How the data points of a line are marked: symbol (a negative symbol draws none), colour and
 * interpolation.
 */
public class MarkerStyle implements java.io.Serializable {

	private int symbol;
	private Color color;
	private int interpolation;

	public MarkerStyle() {
	}

	public MarkerStyle(int symbol, Color color) {
		this.symbol = symbol;
		this.color = color;
	}

	public int getSymbol() {
		return symbol;
	}

	public void setSymbol(int symbol) {
		this.symbol = symbol;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getInterpolation() {
		return interpolation;
	}

	public void setInterpolation(int interpolation) {
		this.interpolation = interpolation;
	}
}
