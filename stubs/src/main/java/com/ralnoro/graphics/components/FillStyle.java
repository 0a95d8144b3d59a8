/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How an area is filled: the fill type and its solid colour (the plain chart stand-in fills none).
 */
public class FillStyle implements java.io.Serializable {

	public void setFillType(int fillType) {
	}

	public void setSolidFillColor(Color solidFillColor) {
	}
}
