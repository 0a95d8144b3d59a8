/* Stand-in for the platform's REST resource collection (not served by any registry). */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A page of items returned by a REST resource: the items, the paging values (start, limit,
 * count), the links and the media type of the items. As XML, a "collection" element with the
 * paging values, the links and an "items" element holding each item as its own class binds it.
 */
@XmlRootElement(name = "collection")
@XmlAccessorType(XmlAccessType.NONE)
public class ResourceCollection<T> {

	private List<T> items;
	@XmlElement
	private Long start;
	@XmlElement
	private Integer limit;
	@XmlElement
	private Long count;
	private Links links = new Links();
	/** the items as XML elements, made just before the collection is written as XML */
	@XmlElementWrapper(name = "items")
	@XmlAnyElement
	private List<Element> xmlItems;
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

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links.getLinks();
	}

	public String getAccept() {
		return accept;
	}

	public String getName() {
		return name;
	}

	/** JAXB's callback before the collection is written: each item bound by its own class. */
	void beforeMarshal(Marshaller marshaller) throws JAXBException {
		if (items == null)
			return;
		xmlItems = new ArrayList<Element>();
		Map<Class<?>, JAXBContext> contexts = new HashMap<Class<?>, JAXBContext>();
		for (T item : items) {
			Class<?> type = item.getClass();
			if (!contexts.containsKey(type))
				contexts.put(type, JAXBContext.newInstance(type));
			Object element = type.isAnnotationPresent(XmlRootElement.class) ? item
					: new JAXBElement<Object>(new QName("item"), Object.class, item);
			DOMResult result = new DOMResult();
			contexts.get(type).createMarshaller().marshal(element, result);
			xmlItems.add(((Document) result.getNode()).getDocumentElement());
		}
	}
}
