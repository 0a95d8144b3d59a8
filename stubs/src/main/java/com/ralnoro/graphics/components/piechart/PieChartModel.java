/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphModel;

/**
 * The look of a pie chart.
 */
public class PieChartModel extends GraphModel {

	private OtherThreshold otherThreshold;
	private int outsideSliceLabelContent;

	public OtherThreshold getOtherThreshold() {
		return otherThreshold;
	}

	public void setOtherThreshold(OtherThreshold otherThreshold) {
		this.otherThreshold = otherThreshold;
	}

	public int getOutsideSliceLabelContent() {
		return outsideSliceLabelContent;
	}

	public void setOutsideSliceLabelContent(int outsideSliceLabelContent) {
		this.outsideSliceLabelContent = outsideSliceLabelContent;
	}
}
