/*
 * Value object naming an entity by number, level code, numeric key and queue code, readable as XML
 * root EntityId or JSON type EntityId. Constructors fill different subsets of the fields and leave
 * the rest null, and hasNumber and hasKey report which identifiers an instance carries. Equality
 * and hashing cover all four fields and treat null as a value, so two ids match only when every
 * field agrees.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement(name = "EntityId")
@JsonTypeName("EntityId")
public class EntityId {

	// constructor
	public EntityId() {
	}

	// additional constructors
	public EntityId(String entityNumber, String entityLevelCode) {
		this.entityNumber = entityNumber;
		this.entityLevelCode = entityLevelCode;
	}
	
	public EntityId(Long entityKey, String entityNumber, String entityLevelCode) {
		this.entityNumber = entityNumber;
		this.entityLevelCode = entityLevelCode;
		this.entityKey = entityKey;
	}
	
    public EntityId(Long entityKey, String entityNumber, String entityLevelCode, String queueCode) {
		this.entityNumber = entityNumber;
    	this.entityLevelCode = entityLevelCode;
    	this.entityKey = entityKey;
    	this.queueCode = queueCode;
    }

	/**
	 * Leaves entityNumber null, so hasNumber returns false on the result; only the four-argument
	 * constructor sets queueCode.
	 */
	public EntityId(Long entityKey, String entityLevelCode) {
	    this.entityLevelCode = entityLevelCode;
	    this.entityKey = entityKey;
	}
	
	/**
	 * @return String
	 */
	public String getEntityNumber() {
		return entityNumber;
	}

	/**
	 * @param newEntityNumber new entity number
	 */
	public void setEntityNumber(String newEntityNumber) {
		entityNumber = newEntityNumber;
	}
	
	/**
	 * @return String
	 */
	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	/**
	 * @param newEntityLevelCode new entity level code
	 */
	public void setEntityLevelCode(String newEntityLevelCode) {
		entityLevelCode = newEntityLevelCode;
	}
	
	/**
	 * @return Long for the entity key
	 */
	public Long getEntityKey() {
		return entityKey;
	}

	/**
	 * @param key entity key
	 */
	public void setEntityKey(Long key) {
		entityKey = key;
	}

	public String getQueueCode() {
		return queueCode;
	}
	
	/**
	 * Set the queue code.
	 */
	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	/**
	 * @return boolean
	 */
	public boolean hasNumber() {
		// Tests only for null, so an empty string still counts as a number.
		return (null != getEntityNumber());
	}

	/**
	 * @return boolean
	 */
	public boolean hasKey() {
		return (null != getEntityKey());
	}

	// instance data
	private String entityNumber;
	private String entityLevelCode;
	private Long entityKey;
	private String queueCode;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntityId entityId = (EntityId) o;

		// Each field is compared null-safely: two nulls match, but a null and a value do not, so
		// an id with key 5 and one with key 5 plus a queue code are unequal.
		if (entityNumber != null ? !entityNumber.equals(entityId.entityNumber) : entityId.entityNumber != null)
			return false;
		if (entityLevelCode != null ? !entityLevelCode.equals(entityId.entityLevelCode) : entityId.entityLevelCode != null)
			return false;
		if (entityKey != null ? !entityKey.equals(entityId.entityKey) : entityId.entityKey != null)
			return false;
		return queueCode != null ? queueCode.equals(entityId.queueCode) : entityId.queueCode == null;

	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, with 0 for null and a factor of 31 per step; with
		// only entityKey set to 5 the steps give 0, 0, 5, then 155.
		int result = entityNumber != null ? entityNumber.hashCode() : 0;
		result = 31 * result + (entityLevelCode != null ? entityLevelCode.hashCode() : 0);
		result = 31 * result + (entityKey != null ? entityKey.hashCode() : 0);
		result = 31 * result + (queueCode != null ? queueCode.hashCode() : 0);
		return result;
	}
}
