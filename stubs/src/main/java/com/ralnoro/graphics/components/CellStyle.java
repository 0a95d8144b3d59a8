/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Color;

/**
 * How the cells of a panel axis are drawn: their background colours, used in turn (the plain chart
 * stand-in draws no panels).
 */
public class CellStyle implements java.io.Serializable {

	public void setBackgroundColors(Color[] backgroundColors) {
	}
}
