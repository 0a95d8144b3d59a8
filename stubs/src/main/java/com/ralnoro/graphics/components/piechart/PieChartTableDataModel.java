/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.TableDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a pie chart.
 */
public class PieChartTableDataModel extends TableDataModel {

	public PieChartTableDataModel(TableModel model) {
		super(model);
	}
}
