/* Stand-in for the platform's action provider (chart drill-down links) (not served by any registry). */
package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the actions bound to areas of viewers. Its name prefixes the request parameters of the
 * viewers that use it.
 */
public class HttpActionProvider implements java.io.Serializable {

	private String name;
	private final List<Binding> bindings = new ArrayList<Binding>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAction(HttpAction action, Collection<?> viewers, Area area) {
		bindings.add(new Binding(action, viewers, area));
	}

	/** The action bound to this area of this viewer, or null. */
	public HttpAction getAction(Object viewer, Area area) {
		for (Binding b : bindings) {
			if ((b.viewers == null || b.viewers.contains(viewer)) && b.area.equals(area)) {
				return b.action;
			}
		}
		return null;
	}

	private static class Binding implements java.io.Serializable {
		final HttpAction action;
		final Collection<?> viewers;
		final Area area;

		Binding(HttpAction action, Collection<?> viewers, Area area) {
			this.action = action;
			this.viewers = viewers;
			this.area = area;
		}
	}
}
