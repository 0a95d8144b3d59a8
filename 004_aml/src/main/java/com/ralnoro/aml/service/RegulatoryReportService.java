/*
 * Declares the regulatory report operations: a switch telling whether the feature is on, creation
 * of a report for an alert or a case, counts and lists of existing reports for one or several
 * alerts or cases, and the content for form selection. Every operation except isEnabled takes the
 * current HTTP request and may throw ServiceException.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.RegulatoryReportFormSelectionContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface RegulatoryReportService {

    /**
     * Name callers use to look up the implementing bean.
     */
    public static final String BEAN_NAME = "regulatoryReportService";

    public boolean isEnabled();

    public String createRegulatoryReportForAlert(HttpServletRequest req, String alertId, String[] selectedAlerts) throws ServiceException;

    public String createRegulatoryReportForCase(HttpServletRequest req, String caseId, String[] selectedAlerts) throws ServiceException;

    public int getRegulatoryReportCountForAlert(HttpServletRequest req, String alertId) throws ServiceException;

    public List<RegulatoryReportListContent> getRegulatoryReportsForAlert(HttpServletRequest req, String alertId) throws ServiceException;

    /**
     * The plural variants take an array of ids and return one combined list, not one list per id.
     */
    public List<RegulatoryReportListContent> getRegulatoryReportsForAlerts(HttpServletRequest req, String[] alertIds) throws ServiceException;

    public int getRegulatoryReportCountForCase(HttpServletRequest req, String caseId) throws ServiceException;

    public List<RegulatoryReportListContent> getRegulatoryReportsForCase(HttpServletRequest req, String caseId) throws ServiceException;

    public List<RegulatoryReportListContent> getRegulatoryReportsForCases(HttpServletRequest req, String[] caseIds) throws ServiceException;

    public RegulatoryReportFormSelectionContent getRegulatoryReportFormSelectionContent(HttpServletRequest req) throws ServiceException;
}
