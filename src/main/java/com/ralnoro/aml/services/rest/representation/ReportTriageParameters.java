/*
 * A plain bean holding the input of a report triage request: the report numbers to act on, the
 * owner's long user id and a queue code.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "ReportTriageParameters")
@JsonTypeName("ReportTriageParameters")
public class ReportTriageParameters
{

	private List <String> reportNumbers;
	
	private String ownerUserLongId;

	private String queueCode;

	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}
	
	public ReportTriageParameters(){
		
	}

	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	public void setOwnerUserLongId(String ownerId) {
		this.ownerUserLongId = ownerId;
	}

	public List<String> getReportNumbers() {
		return reportNumbers;
	}

	/**
	 * Stores the caller's list itself without copying, so later changes to that list show here;
	 * null is accepted.
	 */
	public void setReportNumbers(List<String> reportIds) {
		this.reportNumbers = reportIds;
	}
}
