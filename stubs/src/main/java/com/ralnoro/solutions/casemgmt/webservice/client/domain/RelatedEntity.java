/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.List;

import java.util.ArrayList;

/**
 * An object related to one that was looked up: its type, ID and key.
 */
public class RelatedEntity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected EntityType entityType;
	protected String id;
	protected Long key;

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	protected String sourceSystemCode;
	protected String refId;
	protected List<Relationship> relationshipList;

	public String getSourceSystemCode() {
		return sourceSystemCode;
	}

	public void setSourceSystemCode(String sourceSystemCode) {
		this.sourceSystemCode = sourceSystemCode;
	}

	public String getRefId() {
		return refId;
	}

	public List<Relationship> getRelationshipList() {
		if (relationshipList == null) {
			relationshipList = new ArrayList<Relationship>();
		}
		return relationshipList;
	}
}
