/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable whose values are summed (or otherwise summarised) per category.
 */
public class AnalysisVariable extends Variable {

	public AnalysisVariable(String name) {
		super(name);
	}

	/** With the statistic that summarises it; the plain chart stand-in shows the values as they are. */
	public AnalysisVariable(String name, int statistic) {
		super(name);
	}
}
