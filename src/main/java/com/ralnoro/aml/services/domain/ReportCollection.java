/*
 * Pairs one Report with an attachment name in a mutable holder; neither setter checks its value,
 * so both fields stay null until set.
 */
package com.ralnoro.aml.services.domain;

public class ReportCollection {
	private Report report;
	private String attachmentName;

	public Report getReport() {
		return report;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	public String getAttachmentName() {
		return attachmentName;
	}
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
	
}
