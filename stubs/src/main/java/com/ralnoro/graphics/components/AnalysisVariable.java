/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable whose values are summed (or otherwise summarised) per category.
 */
public class AnalysisVariable extends Variable {

	private int statistic;

	public AnalysisVariable(String name) {
		super(name);
	}

	public AnalysisVariable(String name, int statistic) {
		super(name);
		this.statistic = statistic;
	}

	public int getStatistic() {
		return statistic;
	}
}
