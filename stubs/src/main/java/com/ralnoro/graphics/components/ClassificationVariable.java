/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable whose values group the rows (categories, subgroups, panels).
 */
public class ClassificationVariable extends Variable {

	public ClassificationVariable(String name) {
		super(name);
	}

	/** With a sort order; the plain chart stand-in keeps the rows in the table's order. */
	public ClassificationVariable(String name, int sortOrder) {
		super(name);
	}
}
