/*
 * Holds the fields of an alert triage request as a plain mutable bean. It is bound from XML under
 * the AlertTriageParameters root element, or from JSON under the same type name, and every
 * property is null until set.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AlertTriageParameters")
@JsonTypeName("AlertTriageParameters")
public class AlertTriageParameters {
	
	private Date suppressionEndDate;
	private String ownerUserLongId;
	private String closeReason;
	private Date reminderDate;
	/**
	 * Identifiers of the alerts the triage applies to; the setter keeps the caller's list
	 * reference, so later changes to that list show through the getter.
	 */
	private List<String> alertIds;
	private String status;

	public Date getSuppressionEndDate() {
		return suppressionEndDate;
	}
	public void setSuppressionEndDate(Date suppressionEndDate) {
		this.suppressionEndDate = suppressionEndDate;
	}
	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}
	/**
	 * The parameter name differs from the property, but the value is stored in ownerUserLongId and
	 * read back by getOwnerUserLongId.
	 */
	public void setOwnerUserLongId(String ownerUserId) {
		this.ownerUserLongId = ownerUserId;
	}
	public String getCloseReason() {
		return closeReason;
	}
	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}
	public Date getReminderDate() {
		return reminderDate;
	}
	public void setReminderDate(Date reminderDate) {
		this.reminderDate = reminderDate;
	}
	public List<String> getAlertIds() {
		return alertIds;
	}
	public void setAlertIds(List<String> alertIds) {
		this.alertIds = alertIds;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
