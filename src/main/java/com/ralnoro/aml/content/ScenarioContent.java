/*
 * Describes one scenario as a mutable bean: a numeric id, name, description, product and scenario
 * type codes, status, creation and end dates, and a list of ScenarioParameterContent parameters.
 * Setters store the given values or references unchanged and getters return them, so the Date
 * objects and the parameter list are shared with whoever set them.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;

public class ScenarioContent {

	private long scenarioID;
	private String name;
	private String description;
	private String productTypeCode;
	private String scenarioTypeCode;
	private String status;
	private Date creationDate;
	/**
	 * No check keeps endDate after creationDate; both are null until set.
	 */
	private Date endDate;
	/**
	 * Null until setParms runs, because getParms does not create an empty list.
	 */
	private ArrayList<ScenarioParameterContent> parms;

	public ScenarioContent() {
	}

	public long getScenarioID() {
		return scenarioID;
	}

	public void setScenarioID(long aScenarioID) {
		this.scenarioID = aScenarioID;
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		this.name = aName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public String getProductTypeCode() {
		return productTypeCode;
	}

	public void setProductTypeCode(String aType) {
		this.productTypeCode = aType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String aStatus) {
		this.status = aStatus;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date aCreationDate) {
		this.creationDate = aCreationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date aEndDate) {
		this.endDate = aEndDate;
	}

	public ArrayList<ScenarioParameterContent> getParms() {
		return parms;
	}

	public void setParms(ArrayList<ScenarioParameterContent> parms) {
		this.parms = parms;
	}

	public String getScenarioTypeCode() {
		return scenarioTypeCode;
	}

	public void setScenarioTypeCode(String scenarioTypeCode) {
		this.scenarioTypeCode = scenarioTypeCode;
	}
}
