/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * A variable of a chart's data model, named by the column of the table that holds it.
 */
public class Variable implements java.io.Serializable {

	private String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
