/*
 * Holds the inputs of a report triage request as a plain bean bound from XML or JSON. The inputs
 * are the report numbers, the owner user long id, the queue code and a last update date. Every
 * field starts as null. Each setter stores the given value as it is, with no check, so null is
 * accepted.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * Encapsulates the parameters for a report triage request.
 * 
 *
 */
@Entity
@XmlRootElement(name = "ReportTriageParameters")
@JsonTypeName("ReportTriageParameters")
public class ReportTriageParameters {

	/**
	 * The list is stored and returned by reference. Any change the caller makes to the list after
	 * setting it also shows through getReportNumbers.
	 */
	private List<String> reportNumbers;
	private String ownerUserLongId;
	private String queueCode;
	private Date lastUpdateDate;

	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	/**
	 * @return the ownerUserLongId
	 */
	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	/**
	 * @param ownerUserLongId
	 *            the ownerUserLongId to set
	 */
	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}

	/**
	 * @return the reportNumbers
	 */
	public List<String> getReportNumbers() {
		return reportNumbers;
	}

	/**
	 * @param reportNumbers
	 *            the reportNumbers to set
	 */
	public void setReportNumbers(List<String> reportNumbers) {
		this.reportNumbers = reportNumbers;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
