/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

/**
 * One axis of a chart: its label, text styles, grid lines and offsets.
 */
public class AxisModel implements java.io.Serializable {

	private String label;
	private final TextStyle labelTextStyle = new TextStyle();
	private final TextStyle valueTextStyle = new TextStyle();
	private final CellStyle valueCellStyle = new CellStyle();
	private LineStyle gridLineStyle;
	private BaseLength startOffset;
	private BaseLength endOffset;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public LineStyle getGridLineStyle() {
		return gridLineStyle;
	}

	public void setGridLineStyle(LineStyle gridLineStyle) {
		this.gridLineStyle = gridLineStyle;
	}

	public BaseLength getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(BaseLength startOffset) {
		this.startOffset = startOffset;
	}

	public BaseLength getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(BaseLength endOffset) {
		this.endOffset = endOffset;
	}
}
