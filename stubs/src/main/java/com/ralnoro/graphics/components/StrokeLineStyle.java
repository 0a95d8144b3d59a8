/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

import java.awt.Color;

/**
 * A line style with a stroke pattern.
 */
public class StrokeLineStyle extends LineStyle {

	public StrokeLineStyle(int stroke, Color color, BaseLength thickness) {
		super(color, thickness, 0);
	}

	public StrokeLineStyle(int stroke, Color color, BaseLength thickness, int lineType) {
		super(color, thickness, lineType);
	}
}
