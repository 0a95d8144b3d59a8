package com.ralnoro.aml.service;

import com.ralnoro.aml.content.RegulatoryReportFormSelectionContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.services.domain.ECMCaseWithReports;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Regulatory Report Service allows retrieving data and other content for Regulatory Report components
 */
public interface RegulatoryReportService
{
	/**
	 * Callers look up the implementation under this name, so it must match the name the
	 * implementation is registered under. The methods that take arrays of IDs fetch all reports in
	 * one call and replace the deprecated single-ID methods. getCasesForParties with
	 * populateRegulatoryReports true returns the cases with their report lists already filled,
	 * limited to reports for the same party, which replaces getRegulatoryReportsForCases. Report
	 * creation returns the new report's key and chooses the form from the type, category and
	 * subcategory codes given in formId.
	 */
	String BEAN_NAME = "regulatoryReportService";
	
	/**
	 * Indicate if regulatory reports are enabled
	 * 
	 * @return <code>true</code> if enabled
	 */
	boolean isEnabled();

	/**
	 * Create a regulatory report for the given alert, with the form chosen by its type, category
	 * and subcategory codes
	 *
	 * @return The key of the new report
	 */
	String createRegulatoryReportForAlert(HttpServletRequest request, String alertId, String[] formId) throws ServiceException;

	/**
	 * Create a regulatory report for the given case, with the form chosen by its type, category
	 * and subcategory codes
	 *
	 * @return The key of the new report
	 */
	String createRegulatoryReportForCase(HttpServletRequest request, String caseId, String[] formId) throws ServiceException;
	
	/**
	 * Get total number of regulatory reports found for the given alert ID
	 * 
	 * @param request The current request
	 * @param alertId The alert ID
	 * @return The total number of reports found
	 * @throws ServiceException Thrown if anything goes wrong
	 *
	 * @deprecated Use {@link #getRegulatoryReportsForAlerts(HttpServletRequest, String[])} instead
	 */
	@Deprecated
	int getRegulatoryReportCountForAlert(HttpServletRequest request, String alertId) throws ServiceException;
	
	/**
	 * Get all regulatory reports found for the given alert ID
	 * 
	 * @param request The request
	 * @param alertId The alert ID
	 * @return The list of regulatory reports related to the given alert
	 * @throws ServiceException Thrown if anything goes wrong
	 *
	 * @deprecated Use {@link #getRegulatoryReportsForAlerts(HttpServletRequest, String[])} instead
	 */
	@Deprecated
	List<RegulatoryReportListContent> getRegulatoryReportsForAlert(HttpServletRequest request, String alertId) throws ServiceException;
	
	/**
	 * Get a list of regulatory reports found for the given alert IDs. The method will make a single call to get regulatory reports for the alerts
	 * rather than doing a call for an individual alert ID.
	 * 
	 * @param request The request
	 * @param alertIds The alert IDs
	 * @return The list of regulatory reports
	 * @throws ServiceException
	 */
	List<RegulatoryReportListContent> getRegulatoryReportsForAlerts(HttpServletRequest request, String[] alertIds) throws ServiceException;
	
	/**
	 * Get cases related to the given party IDs, optionally populating case lists with associated regulatory reports for the party.
	 * The case lists associated with the cases will only contain reports that match the given party ID.
	 * 
	 * @param request The request
	 * @param partyIds The party IDs
	 * @param populateRegulatoryReports Whether to populated the regulatory reports for the case. If <code>true</code> the regulatory report lists associated
	 * with the returned cases will only contain regulatory reports for the party ID for which the caes was retrieved.
	 * @return A list of ECMCaseWithReports or an empty list
	 * @throws ServiceException
	 */
	List<ECMCaseWithReports> getCasesForParties(HttpServletRequest request, String[] partyIds, boolean populateRegulatoryReports) throws ServiceException;
	
	/**
	 * Get total number of regulatory reports for the given case ID
	 * 
	 * @param request The request
	 * @param caseId The case ID
	 * @return The total number of regulatory reports for the given case
	 * @throws ServiceException Thrown if anything goes wrong
	 *
	 * @deprecated Use {@link #getRegulatoryReportsForCases} instead
	 */
	@Deprecated
	int getRegulatoryReportCountForCase(HttpServletRequest request, String caseId) throws ServiceException;
	
	/**
	 * Get all regulatory reports found for the given case ID
	 * 
	 * @param request The request
	 * @param caseId The case ID
	 * @return The list of regulatory reports related to the given case
	 * @throws ServiceException Thrown if anything goes wrong
	 * 
	 * @deprecated Use {@link #getRegulatoryReportsForCases} instead
	 */
	@Deprecated
	List<RegulatoryReportListContent> getRegulatoryReportsForCase(HttpServletRequest request, String caseId) throws ServiceException;
	
	/**
	 * Get a list of regulatory reports found for the given case IDs. The method will make a single call to get regulatory reports for the cases
	 * rather than doing a call for an individual case ID.
	 * 
	 * @param request The request
	 * @param caseIds The case IDs
	 * @return The list of regulatory reports
	 * @throws ServiceException
	 * 
	 * @deprecated Use {@link #getCasesForParties(HttpServletRequest, String[], boolean)} with 'populateRegulatoryReports' set to
	 * <code>true</code> instead. Using that method, the list of cases returned will have the regulatory report lists associated with them
	 * that could be retrieved using this method.
	 */
	@Deprecated
	List<RegulatoryReportListContent> getRegulatoryReportsForCases(HttpServletRequest request, String[] caseIds) throws ServiceException;
	
	/**
	 * Get RegulatoryReportFormSelectionContent for the current user
	 * 
	 * @param request
	 * @return RegulatoryReportFormSelectionContent
	 * @throws ServiceException Thrown if anything goes wrong
	 * 
	 * @deprecated
	 */
	@Deprecated
	RegulatoryReportFormSelectionContent getRegulatoryReportFormSelectionContent(HttpServletRequest request) throws ServiceException;
}
