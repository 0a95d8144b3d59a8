/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.TableDataModel;

import javax.swing.table.TableModel;

/**
 * The data of a bar chart.
 */
public class BarChartTableDataModel extends TableDataModel {

	public BarChartTableDataModel(TableModel model) {
		super(model);
	}
}
