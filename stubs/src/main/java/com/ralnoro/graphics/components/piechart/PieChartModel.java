/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphModel;

/**
 * The look of a pie chart (the plain chart stand-in draws no slices).
 */
public class PieChartModel extends GraphModel {

	public void setOtherThreshold(OtherThreshold otherThreshold) {
	}

	public void setOutsideSliceLabelContent(int outsideSliceLabelContent) {
	}
}
