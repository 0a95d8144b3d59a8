/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How the cells of a panel axis are drawn: their background colours, used in turn.
 */
public class CellStyle implements java.io.Serializable {

	private Color[] backgroundColors;

	public Color[] getBackgroundColors() {
		return backgroundColors;
	}

	public void setBackgroundColors(Color[] backgroundColors) {
		this.backgroundColors = backgroundColors;
	}
}
