/*
 * Holds the criteria of a risk assessment list filter as a serializable bean: text criteria, a
 * date range kept both as Date values and as strings, an availability array and a query type.
 * Callers fill it through setters and clear it with reset, which returns every field to null.
 */
package com.ralnoro.aml.content;

import java.io.Serializable;
import java.util.Date;

/**
 * The risk assessment list filter that a user sets in the filter dialog; kept in the session.
 */
public class AssessmentFilterContent implements Serializable {

	/**
	 * A fixed value, so deserialization matches on it rather than on a computed one; every field
	 * type here is serializable, and any new field must be too or serialization fails.
	 */
	private static final long serialVersionUID = 1L;

	private String assessmentId;
	private String partyNumber;
	private String name;
	private String currentRC;
	private String proposedRC;
	private String triggeredRCs;
	/**
	 * The range is held twice, as Dates here and as strings below; the setters do not parse or
	 * format between the two forms, so a caller sets both to keep them in step.
	 */
	private Date startDate;
	private Date endDate;
	private String startDateString;
	private String endDateString;
	/**
	 * getAvailability returns this array itself, so a caller that changes its elements changes the
	 * filter.
	 */
	private String[] availability;
	private String queryType;

	public String getAssessmentId() {
		return assessmentId;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrentRC() {
		return currentRC;
	}

	public void setCurrentRC(String currentRC) {
		this.currentRC = currentRC;
	}

	public String getProposedRC() {
		return proposedRC;
	}

	public void setProposedRC(String proposedRC) {
		this.proposedRC = proposedRC;
	}

	public String getTriggeredRCs() {
		return triggeredRCs;
	}

	public void setTriggeredRCs(String triggeredRCs) {
		this.triggeredRCs = triggeredRCs;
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
		// Fields become null, not empty strings or empty arrays, so readers must handle null for
		// every criterion after a reset.
		assessmentId = null;
		partyNumber = null;
		name = null;
		currentRC = null;
		proposedRC = null;
		triggeredRCs = null;
		startDate = null;
		endDate = null;
		startDateString = null;
		endDateString = null;
		availability = null;
		queryType = null;
	}
}
