/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable plotted on one axis of a scatter plot.
 */
public class PlotVariable extends Variable {

	public PlotVariable(String name) {
		super(name);
	}
}
