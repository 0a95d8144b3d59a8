/*
 * Request body for bulk actions, bound from XML or JSON as ActionParameters. It holds a list of
 * ids plus option values, all kept as strings exactly as received.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "ActionParameters")
@JsonTypeName("ActionParameters")
public class ActionParameters {
    
    /**
     * Stored and returned as the same list reference; it stays null when the request gave no ids.
     */
    private List<Long> ids;
    private String runAsOfDate;
    /**
     * Kept as strings rather than parsed types, so anything that reads these options must check
     * and convert them itself.
     */
    private String displayAlerts;
    private String displayTransactions;
    private String sampleSize;
    private String msgEncoding;
	private String headerAction;
    
	public List<Long> getIds() {
		return ids;
	}
	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
	public String getRunAsOfDate() {
		return runAsOfDate;
	}
	public void setRunAsOfDate(String runAsOfDate) {
		this.runAsOfDate = runAsOfDate;
	}
	public String getDisplayAlerts() {
		return displayAlerts;
	}
	public void setDisplayAlerts(String displayAlerts) {
		this.displayAlerts = displayAlerts;
	}
	public String getDisplayTransactions() {
		return displayTransactions;
	}
	public void setDisplayTransactions(String displayTransactions) {
		this.displayTransactions = displayTransactions;
	}

	public String getSampleSize() {
		return sampleSize;
	}
	public void setSampleSize(String sampleSize) {
		this.sampleSize = sampleSize;
	}
	public String getMsgEncoding() {
		return msgEncoding;
	}
	public void setMsgEncoding(String msgEncoding) {
		this.msgEncoding = msgEncoding;
	}
	public String getHeaderAction() {
		return headerAction;
	}
	/**
	 * The parameter is named header, but it sets headerAction, the value that getHeaderAction
	 * returns.
	 */
	public void setHeaderAction(String header) {
		this.headerAction = header;
	}

}
