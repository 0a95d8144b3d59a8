/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import javax.swing.table.TableModel;

/**
 * The data of a chart: a table and the variables (columns, by name) that the chart draws.
 */
public class TableDataModel implements java.io.Serializable {

	private TableModel model;
	private ClassificationVariable categoryVariable;
	private Object responseVariable;
	private ClassificationVariable subgroupVariable;
	private ClassificationVariable columnVariable;
	private ClassificationVariable rowVariable;
	private Variable[] dataTipVariable;

	public TableDataModel(TableModel model) {
		this.model = model;
	}

	public TableModel getModel() {
		return model;
	}

	public void setModel(TableModel model) {
		this.model = model;
	}

	public ClassificationVariable getCategoryVariable() {
		return categoryVariable;
	}

	public void setCategoryVariable(ClassificationVariable categoryVariable) {
		this.categoryVariable = categoryVariable;
	}

	/** The response variable: an AnalysisVariable or an AnalysisVariableList. */
	public Object getResponseVariable() {
		return responseVariable;
	}

	public void setResponseVariable(AnalysisVariable responseVariable) {
		this.responseVariable = responseVariable;
	}

	public void setResponseVariable(AnalysisVariableList responseVariable) {
		this.responseVariable = responseVariable;
	}

	public ClassificationVariable getSubgroupVariable() {
		return subgroupVariable;
	}

	public void setSubgroupVariable(ClassificationVariable subgroupVariable) {
		this.subgroupVariable = subgroupVariable;
	}

	public ClassificationVariable getColumnVariable() {
		return columnVariable;
	}

	public void setColumnVariable(ClassificationVariable columnVariable) {
		this.columnVariable = columnVariable;
	}

	public ClassificationVariable getRowVariable() {
		return rowVariable;
	}

	public void setRowVariable(ClassificationVariable rowVariable) {
		this.rowVariable = rowVariable;
	}

	public Variable[] getDataTipVariable() {
		return dataTipVariable;
	}

	public void setDataTipVariable(Variable[] dataTipVariable) {
		this.dataTipVariable = dataTipVariable;
	}

	/** The names of the columns drawn, in the order category, responses, subgroup, column, row. */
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
		add(names, rowVariable);
		return names;
	}

	protected static void add(java.util.List<String> names, Variable v) {
		if (v != null && v.getName() != null && !names.contains(v.getName())) {
			names.add(v.getName());
		}
	}
}
