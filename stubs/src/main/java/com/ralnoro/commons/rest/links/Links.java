/* Stand-in for the platform's REST link list holder (not served by any registry). */
package com.ralnoro.commons.rest.links;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the links of a representation or collection.
 */
public class Links {

	private List<Link> links;

	public Links() {
		this.links = new ArrayList<Link>();
	}

	public Links(List<Link> links) {
		this.links = links != null ? links : new ArrayList<Link>();
	}

	public List<Link> getLinks() {
		return links;
	}

	public void add(Link link) {
		links.add(link);
	}
}
