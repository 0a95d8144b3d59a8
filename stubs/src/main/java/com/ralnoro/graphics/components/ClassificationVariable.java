/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable whose values group the rows (categories, subgroups, panels), with a sort order.
 */
public class ClassificationVariable extends Variable {

	private int sortOrder;

	public ClassificationVariable(String name) {
		super(name);
	}

	public ClassificationVariable(String name, int sortOrder) {
		super(name);
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
