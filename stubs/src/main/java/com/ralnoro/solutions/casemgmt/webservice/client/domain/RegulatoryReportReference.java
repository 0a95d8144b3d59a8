/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference to a regulatory report by its key.
 */
public class RegulatoryReportReference extends Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected Long regulatoryReportKey;

	public Long getRegulatoryReportKey() {
		return regulatoryReportKey;
	}

	public void setRegulatoryReportKey(Long regulatoryReportKey) {
		this.regulatoryReportKey = regulatoryReportKey;
	}

	protected String regulatoryReportId;
	protected String regulatoryReportSourceSystemCode;

	public String getRegulatoryReportId() {
		return regulatoryReportId;
	}

	public void setRegulatoryReportId(String regulatoryReportId) {
		this.regulatoryReportId = regulatoryReportId;
	}

	public String getRegulatoryReportSourceSystemCode() {
		return regulatoryReportSourceSystemCode;
	}

	public void setRegulatoryReportSourceSystemCode(String regulatoryReportSourceSystemCode) {
		this.regulatoryReportSourceSystemCode = regulatoryReportSourceSystemCode;
	}
}
