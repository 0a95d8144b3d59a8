/* Stand-in for the platform's chart tag beans (server-side chart renderer); this plain stand-in writes the chart's data as an HTML table (not served by any registry). */
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;

/**
 * A PieChart bean.
 */
public class PieChart extends Graph<PieChartModel, PieChartTableDataModel> {

	public PieChart(PieChartTableDataModel dataModel) {
		super(new PieChartModel(), dataModel);
	}
}
