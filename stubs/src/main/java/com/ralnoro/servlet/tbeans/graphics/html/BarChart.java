/* Stand-in for the platform's chart tag beans (server-side chart renderer); this plain stand-in writes the chart's data as an HTML table (not served by any registry). */
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;

/**
 * A BarChart bean.
 */
public class BarChart extends Graph<GraphModel, BarChartTableDataModel> {

	public BarChart(BarChartTableDataModel dataModel) {
		super(new GraphModel(), dataModel);
	}
}
