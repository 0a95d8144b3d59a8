package com.ralnoro.aml.services.rest.representation;

import java.util.List;

/**
 * Parameters of an action on an e-file (the reports it applies to).
 */
public class EfileActionParameters {
	/**
	 * Null until set; the setter stores the given list itself, without a copy.
	 */
	private List<Long> reportKeys;

	public EfileActionParameters() {
	}

	public List<Long> getReportKeys() {
		return reportKeys;
	}

	public void setReportKeys(List<Long> reportKeys) {
		this.reportKeys = reportKeys;
	}
}
