/* Stand-in for the platform's REST resource collection (not served by any registry). */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.List;

/**
 * A page of items returned by a REST resource: the items, the paging values (start, limit,
 * count), the links and the media type of the items.
 */
public class ResourceCollection<T> {

	private List<T> items;
	private Long start;
	private Integer limit;
	private Long count;
	private Links links = new Links();
	private String accept;
	private String name = "items";

	public ResourceCollection() {
	}

	public ResourceCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
		this.items = items;
		this.start = start;
		this.limit = limit;
		this.count = count;
		this.links = links != null ? links : new Links();
		this.accept = accept;
	}

	public ResourceCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept,
			String name) {
		this(items, start, limit, count, links, accept);
		if (name != null) {
			this.name = name;
		}
	}

	public List<T> getItems() {
		return items;
	}

	public Long getStart() {
		return start;
	}

	public Integer getLimit() {
		return limit;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public List<Link> getLinks() {
		return links.getLinks();
	}

	public String getAccept() {
		return accept;
	}

	public String getName() {
		return name;
	}
}
