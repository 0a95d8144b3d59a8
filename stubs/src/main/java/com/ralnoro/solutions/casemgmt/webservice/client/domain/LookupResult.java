/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of looking up one object: whether it was found, the reference ID of the lookup, and its related objects.
 */
public class LookupResult implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String refId;
	protected LookupResultCode resultCode;
	protected RelatedEntities relatedEntities;
	protected List<Entity> entities;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public LookupResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(LookupResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public RelatedEntities getRelatedEntities() {
		return relatedEntities;
	}

	public void setRelatedEntities(RelatedEntities relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	/**
	 * @return the objects found (a live list, created on first use)
	 */
	public List<Entity> getEntities() {
		if (entities == null) {
			entities = new ArrayList<Entity>();
		}
		return entities;
	}
}
