/*
 * Plain mutable bean for a report entry carrying an efileKey of the same Long type as Efile's key,
 * plus status, agency reference and sequence data, with no logic, validation or defaults.
 */
package com.ralnoro.aml.services.domain;

public class EfileReport {

  private Long efileKey;
  private Long reportKey;
  private String reportDescription;
  private String fileStatusCode;
  private String reportAgencyRefId;
  /**
   * Nullable Long; nothing here keeps sequence numbers unique or contiguous across reports that
   * share one efileKey.
   */
  private Long reportSequenceNumber;	

	public Long getReportKey() {
		return reportKey;
	}
	public void setReportKey(Long reportKey) {
		this.reportKey = reportKey;
	}
	public Long getReportSequenceNumber() {
		return reportSequenceNumber;
	}
	public void setReportSequenceNumber(Long reportSequenceNumber) {
		this.reportSequenceNumber = reportSequenceNumber;
	}
	public String getFileStatusCode() {
		return fileStatusCode;
	}
	public void setFileStatusCode(String fileStatusCode) {
		this.fileStatusCode = fileStatusCode;
	}
	public String getReportAgencyRefId() {
		return reportAgencyRefId;
	}
	public void setReportAgencyRefId(String reportAgencyRefId) {
		this.reportAgencyRefId = reportAgencyRefId;
	}
	public Long getEfileKey() {
		return efileKey;
	}
	/**
	 * The parameter is named key but is stored straight into efileKey.
	 */
	public void setEfileKey(Long key) {
		this.efileKey = key;
	}
	public String getReportDescription() {
		return reportDescription;
	}
	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}


}
