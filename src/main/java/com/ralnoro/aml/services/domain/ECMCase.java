package com.ralnoro.aml.services.domain;

/**
 * A case created in the case management system: its id, its key there, its priority and its
 * description.
 */
public class ECMCase {

	private String id;
	/**
	 * Kept apart from id; the setters store each value as given and never derive one from the
	 * other.
	 */
	private String caseRk;
	private String priorityCode;
	private String description;

	public ECMCase() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaseRk() {
		return caseRk;
	}

	public void setCaseRk(String caseRk) {
		this.caseRk = caseRk;
	}

	public String getPriorityCode() {
		return priorityCode;
	}

	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
