/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

/**
 * One axis of a chart: its label, text styles, grid lines and offsets. The plain chart stand-in
 * (Graph) draws no axes: it keeps none of the label, grid lines and offsets.
 */
public class AxisModel implements java.io.Serializable {

	private final TextStyle labelTextStyle = new TextStyle();
	private final TextStyle valueTextStyle = new TextStyle();
	private final CellStyle valueCellStyle = new CellStyle();

	public void setLabel(String label) {
	}

	public TextStyle getLabelTextStyle() {
		return labelTextStyle;
	}

	public TextStyle getValueTextStyle() {
		return valueTextStyle;
	}

	public CellStyle getValueCellStyle() {
		return valueCellStyle;
	}

	public void setGridLineStyle(LineStyle gridLineStyle) {
	}

	public void setStartOffset(BaseLength startOffset) {
	}

	public void setEndOffset(BaseLength endOffset) {
	}
}
