/*
 * Holds the alert filter values bound from request parameters: identifiers, a date range, from/to
 * bounds for two risk scores, scenario and description text, and a multi-valued availability list.
 * Every value is an unconverted string and no range check is made, so a from bound above its to
 * bound passes through unchanged. reset() sets each field to null.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the alert filter dialog; the fields mirror the filter content of the alert lists.
 */
public class FilterDialogForm extends ActionForm {

	private String alertId;
	private String subject;
	private String subjectNumber;
	private String name;
	private String startDate;
	private String endDate;
	/**
	 * The risk bounds are strings; turning them into numbers and comparing them is left to whoever
	 * reads this bean.
	 */
	private String mlRiskFrom;
	private String mlRiskTo;
	private String tfRiskFrom;
	private String tfRiskTo;
	private String scenario;
	private String description;
	private String trValues;
	private String[] availability;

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
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	/**
	 * The lowercase letters after get/set are kept as they are; JavaBeans introspection derives
	 * the property name mlRiskFrom from getmlRiskFrom, matching the field, so a request parameter
	 * named mlRiskFrom binds here. The tf accessors follow the same pattern.
	 */
	public String getmlRiskFrom() {
		return mlRiskFrom;
	}
	public void setmlRiskFrom(String mlRiskFrom) {
		this.mlRiskFrom = mlRiskFrom;
	}
	public String getmlRiskTo() {
		return mlRiskTo;
	}
	public void setmlRiskTo(String mlRiskTo) {
		this.mlRiskTo = mlRiskTo;
	}
	public String gettfRiskFrom() {
		return tfRiskFrom;
	}
	public void settfRiskFrom(String tfRiskFrom) {
		this.tfRiskFrom = tfRiskFrom;
	}
	public String gettfRiskTo() {
		return tfRiskTo;
	}
	public void settfRiskTo(String tfRiskTo) {
		this.tfRiskTo = tfRiskTo;
	}
	public String getScenario() {
		return scenario;
	}
	public void setScenario(String scenario) {
		this.scenario = scenario;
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

	/**
	 * Re-initialize form attributes
	 */
	public void reset() {
		// Clears only when called directly, because the reset hooks Struts calls take a mapping
		// and request.
		this.alertId = null;
		this.subject = null;
		this.subjectNumber = null;
		this.name = null;
		this.startDate = null;
		this.endDate = null;
		this.mlRiskFrom = null;
		this.mlRiskTo = null;
		this.tfRiskFrom = null;
		this.tfRiskTo = null;
		this.scenario = null;
		this.description = null;
		this.trValues = null;
		this.availability = null;
	}
}
