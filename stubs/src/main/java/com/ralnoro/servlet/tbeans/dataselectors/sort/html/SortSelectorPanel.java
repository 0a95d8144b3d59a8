/* Stand-in for the platform's sort selector (data selectors) (not served by any registry). */
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

/**
 * The panel of a sort selector: how many sort keys it offers.
 */
public class SortSelectorPanel implements java.io.Serializable {

	private int maxSortableColumns = 3;

	public int getMaxSortableColumns() {
		return maxSortableColumns;
	}

	public void setMaxSortableColumns(int maxSortableColumns) {
		this.maxSortableColumns = maxSortableColumns;
	}
}
