/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.LineStyle;

import java.awt.Color;

/**
 * The look of a scatter plot: its x and y axes and needle lines.
 */
public class ScatterPlotModel extends GraphModel {

	private final AxisModel xAxisModel = new AxisModel();
	private final AxisModel yAxisModel = new AxisModel();
	private LineStyle needleLineStyle = new LineStyle(Color.black, null, 0);

	public AxisModel getXAxisModel() {
		return xAxisModel;
	}

	public AxisModel getYAxisModel() {
		return yAxisModel;
	}

	public LineStyle getNeedleLineStyle() {
		return needleLineStyle;
	}

	public void setNeedleLineStyle(LineStyle needleLineStyle) {
		this.needleLineStyle = needleLineStyle;
	}

	public void setInterpolationEnabled(boolean interpolationEnabled) {
	}

	public void setUniformEnabled(boolean uniformEnabled) {
	}
}
