/*
 * Holds the criteria of an alert list filter as a mutable bean. The criteria are identifiers and
 * names, a date range kept both as Date objects and as strings, from/to bounds for two risk
 * scores, scenario and category text, and a set of availability values. A fixed serialVersionUID
 * lets instances be written out with session state and read back after compatible changes to the
 * class. reset() nulls every criterion in one call, returning the filter to its unset state
 * without a new object.
 */
package com.ralnoro.aml.content;

import java.io.Serializable;
import java.util.Date;

/**
 * The alert list filter that a user sets in the filter dialog; kept in the session.
 */
public class FilterContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alertId;
	private String subject;
	private String subjectNumber;
	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * The string forms live alongside startDate and endDate, and setting one form never updates
	 * the other, so callers must set both when the two need to agree.
	 */
	private String startDateString;
	private String endDateString;
	/**
	 * Risk bounds are kept as strings; nothing here parses them or checks that a from value is not
	 * above its to value.
	 */
	private String mlRiskFrom;
	private String mlRiskTo;
	private String tfRiskFrom;
	private String tfRiskTo;
	private String scenario;
	private String category;
	private String description;
	private String trValues;
	/**
	 * Stored by reference: setAvailability keeps the caller's array and getAvailability hands back
	 * that same array, so edits to it change the filter.
	 */
	private String[] availability;
	private String queryType;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getMLRiskFrom() {
		return mlRiskFrom;
	}

	public void setMLRiskFrom(String mlRiskFrom) {
		this.mlRiskFrom = mlRiskFrom;
	}

	public String getMLRiskTo() {
		return mlRiskTo;
	}

	public void setMLRiskTo(String mlRiskTo) {
		this.mlRiskTo = mlRiskTo;
	}

	public String getTFRiskFrom() {
		return tfRiskFrom;
	}

	public void setTFRiskFrom(String tfRiskFrom) {
		this.tfRiskFrom = tfRiskFrom;
	}

	public String getTFRiskTo() {
		return tfRiskTo;
	}

	public void setTFRiskTo(String tfRiskTo) {
		this.tfRiskTo = tfRiskTo;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTrValues() {
		return trValues;
	}

	public void setTrValues(String trValues) {
		this.trValues = trValues;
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
		// Any field later added to the class must also be nulled here, or it will survive a reset;
		// the static serialVersionUID is not touched.
		alertId = null;
		subject = null;
		subjectNumber = null;
		name = null;
		startDate = null;
		endDate = null;
		startDateString = null;
		endDateString = null;
		mlRiskFrom = null;
		mlRiskTo = null;
		tfRiskFrom = null;
		tfRiskTo = null;
		scenario = null;
		category = null;
		description = null;
		trValues = null;
		availability = null;
		queryType = null;
	}

	/**
	 * Same as getTFRiskTo.
	 * @return the upper bound of the terrorist financing risk
	 */
	public String getTfRiskTo() {
		// Delegates instead of reading the field, so this getter and getTFRiskTo always return the
		// same value; the other three risk bounds have only their upper-case-named getters.
		return getTFRiskTo();
	}
}
