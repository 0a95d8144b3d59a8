/*
 * Packages alert items in the ResourceCollection envelope under a collection root element. The
 * paging constructors forward items, start, limit, count, links and accept to the superclass, and
 * the name defaults to alerts when none is given. The three-argument constructor nulls the paging
 * values and keeps the list in the alerts field, written as alerts wrapping one alert element per
 * item.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="collection")
public class AlertsCollection<T> extends ResourceCollection<T> {


	private static final String AML_COLLECTION_NAME = "alerts";
	private List<T>  alerts;
		
	public AlertsCollection() {
		super();
	}

	public AlertsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public AlertsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept) {
		super(items, start, limit, count, links, accept, AML_COLLECTION_NAME);
	}

	/**
	 * The list skips the superclass items and goes only into the alerts field, which may be null.
	 */
	public AlertsCollection(List<T> alerts, Links links, String accept){
		super(null, null, null, null, links, accept, AML_COLLECTION_NAME);
		setAlerts(alerts);
	}

	@XmlElementWrapper(name="alerts")
	@XmlElement(name="alert")
	@Nullable
	public List<T> getAlerts() {
		return alerts;
	}

	public void setAlerts(@Nullable List<T> alerts) {
		this.alerts = alerts;
	}

}
