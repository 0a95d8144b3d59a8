/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.TableDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a line chart.
 */
public class LineChartTableDataModel extends TableDataModel {

	public LineChartTableDataModel(TableModel model) {
		super(model);
	}
}
