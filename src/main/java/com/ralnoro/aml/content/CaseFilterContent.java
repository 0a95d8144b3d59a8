/*
 * Stores the criteria of a case-list filter as a serializable bean, so it can be written out along
 * with the session that holds it. Callers fill fields through setters and read them back through
 * getters, and reset returns the object to its freshly built state.
 */
package com.ralnoro.aml.content;

import java.io.Serializable;
import java.util.Date;

/**
 * The case list filter that a user sets in the filter dialog; kept in the session.
 */
public class CaseFilterContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String caseId;
	private String subjectNumber;
	private String name;
	private String type;
	/**
	 * Each date bound is held both as a Date and as a String, and the two are independent; nothing
	 * here parses one into the other, so they can disagree unless the caller sets both.
	 */
	private Date startDate;
	private Date endDate;
	private String startDateString;
	private String endDateString;
	/**
	 * availability is stored and returned as the same array reference, so any change the caller
	 * makes to that array shows through in the filter.
	 */
	private String[] availability;
	private String queryType;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getSubjectNumber() {
		return subjectNumber;
	}

	public void setSubjectNumber(String subjectNumber) {
		this.subjectNumber = subjectNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	public String[] getAvailability() {
		return availability;
	}

	public void setAvailability(String[] availability) {
		this.availability = availability;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	/**
	 * Clears every criterion of the filter.
	 */
	public void reset() {
		caseId = null;
		subjectNumber = null;
		name = null;
		type = null;
		startDate = null;
		endDate = null;
		startDateString = null;
		endDateString = null;
		availability = null;
		queryType = null;
	}
}
