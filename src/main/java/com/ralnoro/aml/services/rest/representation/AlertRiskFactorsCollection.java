/*
 * Holds risk-factor items inside the shared ResourceCollection envelope under a collection root
 * element. The seven- and six-argument constructors pass items and paging values to the
 * superclass, and the six-argument one names the collection riskFactors. The three-argument one
 * sends nulls for items, start, limit and count and stores the list in its own field, serialized
 * as riskFactors wrapping riskFactor elements.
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
public class AlertRiskFactorsCollection<T> extends ResourceCollection<T> {


	private static final String AML_COLLECTION_NAME = "riskFactors";
	/**
	 * May be null, as its accessors mark. It is separate from the superclass items and is set only
	 * by the three-argument constructor or the setter.
	 */
	private List<T>  riskFactors;
		
	public AlertRiskFactorsCollection() {
		super();
	}

	public AlertRiskFactorsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public AlertRiskFactorsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept) {
		super(items, start, limit, count, links, accept, AML_COLLECTION_NAME);
	}

	public AlertRiskFactorsCollection(List<T> riskFactors, Links links, String accept){
		super(null, null, null, null, links, accept, AML_COLLECTION_NAME);
		setRiskFactors(riskFactors);
	}

	@XmlElementWrapper(name="riskFactors")
	@XmlElement(name="riskFactor")
	@Nullable
	public List<T> getRiskFactors() {
		return riskFactors;
	}

	public void setRiskFactors(@Nullable List<T> riskFactors) {
		this.riskFactors = riskFactors;
	}
	
}
