/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference to a case management object by its type, ID and source system.
 */
public class EntityReference extends Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected EntityType entityType;
	protected String id;
	protected String sourceSystemCode;
	protected boolean returnRelatedEntities;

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

	public String getSourceSystemCode() {
		return sourceSystemCode;
	}

	public void setSourceSystemCode(String sourceSystemCode) {
		this.sourceSystemCode = sourceSystemCode;
	}

	public boolean isReturnRelatedEntities() {
		return returnRelatedEntities;
	}

	public void setReturnRelatedEntities(boolean returnRelatedEntities) {
		this.returnRelatedEntities = returnRelatedEntities;
	}

	protected Long key;

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}
}
