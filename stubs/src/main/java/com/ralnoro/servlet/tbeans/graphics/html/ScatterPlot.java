/* Stand-in for the platform's chart tag beans (server-side chart renderer); this plain stand-in writes the chart's data as an HTML table (not served by any registry). */
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;

/**
 * A ScatterPlot bean.
 */
public class ScatterPlot extends Graph<ScatterPlotModel, ScatterPlotTableDataModel> {

	public ScatterPlot(ScatterPlotTableDataModel dataModel) {
		super(new ScatterPlotModel(), dataModel);
	}
}
