/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import javax.swing.table.TableModel;

/**
 * The data of a chart: a table and the variables (columns, by name) that the chart draws.
 */
public class TableDataModel implements java.io.Serializable {

	private final TableModel model;
	private ClassificationVariable categoryVariable;
	private Object responseVariable;
	private ClassificationVariable subgroupVariable;
	private ClassificationVariable columnVariable;

	public TableDataModel(TableModel model) {
		this.model = model;
	}

	public TableModel getModel() {
		return model;
	}

	public void setCategoryVariable(ClassificationVariable categoryVariable) {
		this.categoryVariable = categoryVariable;
	}

	public void setResponseVariable(AnalysisVariable responseVariable) {
		this.responseVariable = responseVariable;
	}

	public void setResponseVariable(AnalysisVariableList responseVariable) {
		this.responseVariable = responseVariable;
	}

	public void setSubgroupVariable(ClassificationVariable subgroupVariable) {
		this.subgroupVariable = subgroupVariable;
	}

	public void setColumnVariable(ClassificationVariable columnVariable) {
		this.columnVariable = columnVariable;
	}

	/** The variables shown as data tips (the plain chart stand-in shows none). */
	public void setDataTipVariable(Variable[] dataTipVariable) {
	}

	/** The names of the columns drawn, in the order category, responses, subgroup, column. */
	public java.util.List<String> getVariableNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		add(names, categoryVariable);
		if (responseVariable instanceof AnalysisVariableList) {
			for (AnalysisVariable v : ((AnalysisVariableList) responseVariable).getVariables()) {
				add(names, v);
			}
		} else {
			add(names, (Variable) responseVariable);
		}
		add(names, subgroupVariable);
		add(names, columnVariable);
		return names;
	}

	protected static void add(java.util.List<String> names, Variable v) {
		if (v != null && v.getName() != null && !names.contains(v.getName())) {
			names.add(v.getName());
		}
	}
}
