/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * Several analysis variables drawn in one chart (one line or bar set each).
 */
public class AnalysisVariableList implements java.io.Serializable {

	private final AnalysisVariable[] variables;

	public AnalysisVariableList(AnalysisVariable[] variables) {
		this.variables = variables;
	}

	public AnalysisVariable[] getVariables() {
		return variables;
	}
}
