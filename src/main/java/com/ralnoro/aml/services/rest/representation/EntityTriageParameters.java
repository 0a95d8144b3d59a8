package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * Parameters for triaging entities in bulk
 */
@Entity
@XmlRootElement(name = "EntityTriageParameters")
@JsonTypeName("EntityTriageParameters")
public class EntityTriageParameters {

	/**
	 * @return boolean to replace current queue
	 */
	public Boolean getReplaceCurrentQueue() {
		return replaceCurrentQueue;
	}

	/**
	 * @param replace the current queue
	 */
	public void setReplaceCurrentQueue(Boolean replace) {
		replaceCurrentQueue = replace;
	}

	/**
	 * @return string containing the queue code
	 */
	public String getQueueCode() {
		return queueCode;
	}

	/**
	 * @param newQueueCode queue (or workflow) code
	 */
	public void setQueueCode(String newQueueCode) {
		queueCode = newQueueCode;
	}

	/**
	 * @return string containing the new owner
	 */
	public String getOwnerUserId() {
		return ownerUserId;
	}

	/**
	 * @param newOwnerUserId new owner user id
	 */
	public void setOwnerUserId(String newOwnerUserId) {
		ownerUserId = newOwnerUserId;
	}

	/**
	 * @return collection of entity ids
	 */
	public List<EntityId> getEntityIds() {
		return entityIds;
	}

	/**
	 * @param customerNumbers entity ids
	 */
	public void setEntityIds(List<EntityId> customerNumbers) {
		// Stores the caller's list itself, not a copy; later changes to that list show through
		// here.
		entityIds = customerNumbers;
	}
	
	/**
	 * @return the last update date
	 */
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * @param newLastUpdateDate new lastUpdateDate to set
	 */
	public void setLastUpdateDate(Date newLastUpdateDate) {
		lastUpdateDate = newLastUpdateDate;
	}

	// instance data
	private List <EntityId> entityIds;
	private String ownerUserId;
	private String queueCode;
	/**
	 * Boxed Boolean, so a request that leaves it out gives null, which is neither true nor false.
	 */
	private Boolean replaceCurrentQueue;
	/**
	 * Exposes the mutable Date itself, so changes made by the caller show through.
	 */
	private Date lastUpdateDate;

}
