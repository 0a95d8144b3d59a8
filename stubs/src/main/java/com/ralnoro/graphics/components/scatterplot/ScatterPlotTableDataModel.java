/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.ClassificationVariable;
import com.ralnoro.graphics.components.PlotVariable;
import com.ralnoro.graphics.components.TableDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a scatter plot: the x and y variables and the group of each point.
 */
public class ScatterPlotTableDataModel extends TableDataModel {

	private PlotVariable xVariable;
	private PlotVariable yVariable;
	private ClassificationVariable groupVariable;

	public ScatterPlotTableDataModel(TableModel model) {
		super(model);
	}

	public void setXVariable(PlotVariable xVariable) {
		this.xVariable = xVariable;
	}

	public void setYVariable(PlotVariable yVariable) {
		this.yVariable = yVariable;
	}

	public void setGroupVariable(ClassificationVariable groupVariable) {
		this.groupVariable = groupVariable;
	}

	public java.util.List<String> getVariableNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		add(names, xVariable);
		add(names, yVariable);
		add(names, groupVariable);
		names.addAll(super.getVariableNames());
		return new java.util.ArrayList<String>(new java.util.LinkedHashSet<String>(names));
	}
}
