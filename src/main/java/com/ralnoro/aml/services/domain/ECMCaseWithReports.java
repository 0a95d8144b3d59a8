package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.RegulatoryReportListContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ECMCaseWithReports. Class added to provide Case with associated report keys
 */
public class ECMCaseWithReports
{
	
	/** The ecm case. */
	private com.ralnoro.solutions.casemgmt.webservice.client.domain.Case ecmCase;	
	
	/** The report keys. */
	private List<Long> reportKeys = new ArrayList<Long>();

	/**  The regulatory reports. */
	private List<RegulatoryReportListContent> regulatoryReports;

	/**
	 * Gets the ecm case.
	 * 
	 * @return the ecm case
	 */
	public com.ralnoro.solutions.casemgmt.webservice.client.domain.Case getEcmCase()
	{
		return ecmCase;
	}

	/**
	 * Sets the ecm case.
	 * 
	 * @param ecmCase the new ecm case
	 */
	public void setEcmCase(com.ralnoro.solutions.casemgmt.webservice.client.domain.Case ecmCase)
	{
		this.ecmCase = ecmCase;
	}

	/**
	 * Gets the report keys.
	 * 
	 * @return the report keys
	 */
	public List<Long> getReportKeys()
	{
		return reportKeys;
	}

	/**
	 * Sets the report keys.
	 * 
	 * @param reportKeys the new report keys
	 */
	public void setReportKeys(List<Long> reportKeys)
	{
		this.reportKeys = reportKeys;
	}
	
	/**
	 * Gets the regulatory reports.
	 *
	 * @return the regulatoryReports
	 */
	public List<RegulatoryReportListContent> getRegulatoryReports()
	{
		return regulatoryReports;
	}

	/**
	 * Sets the regulatory reports.
	 *
	 * @param regulatoryReports the regulatoryReports to set
	 */
	public void setRegulatoryReports(List<RegulatoryReportListContent> regulatoryReports)
	{
		this.regulatoryReports = regulatoryReports;
	}

}
