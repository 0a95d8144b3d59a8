/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How the data points of a line are marked: symbol (a negative symbol draws none), colour and
 * interpolation (the plain chart stand-in draws no points).
 */
public class MarkerStyle implements java.io.Serializable {

	public MarkerStyle() {
	}

	public MarkerStyle(int symbol, Color color) {
	}

	public void setSymbol(int symbol) {
	}

	public void setColor(Color color) {
	}

	public void setInterpolation(int interpolation) {
	}
}
