/* Stand-in for the platform's action provider (chart drill-down links) (not served by any registry). */
package com.ralnoro.actionprovider;

/**
 * A kind of area of a viewer that an action is bound to, e.g. "DATA_VALUE_AREA".
 */
public class Area implements java.io.Serializable {

	private final String name;

	public Area(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		return o instanceof Area && name != null && name.equals(((Area) o).name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
