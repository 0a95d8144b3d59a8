package com.ralnoro.aml.service;

import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Enterprise Case Management related service definition
 */
public interface ECMService {

    /**
     * Bean name of ECMService.
     */
    public static final String BEAN_NAME = "ecmService";

    /**
     * Looks up an Incident using information obtained with the current user's session.
     *
     * @param request HTTP servlet request
     * @param externalId external object identifier
     * @param includeDetails true if details are needed
     * @return result of a lookup
     * @throws ServiceException
     */
    LookupResult lookupIncident(HttpServletRequest request, String externalId, boolean includeDetails) throws ServiceException;

    /**
     * Looks up multiple Incidents using information obtained with the current user's session.
     *
     * @param request HTTP servlet request
     * @param externalIds external object identifiers
     * @param includeDetails true if details are needed
     * @return result of a lookup
     * @throws ServiceException
     */
    List<LookupResult> lookupIncidents(HttpServletRequest request, String[] externalIds, boolean includeDetails) throws ServiceException;

    /**
     * Looks up a Case using information obtained with the current user's session.
     *
     * @param request HTTP servlet request
     * @param externalId external object identifier
     * @param includeDetails true if details are needed
     * @return result of a lookup
     * @throws ServiceException
     */
    LookupResult lookupCase(HttpServletRequest request, String externalId, boolean includeDetails) throws ServiceException;

    /**
     * Looks up multiple Cases using information obtained with the current user's session.
     *
     * @param request HTTP servlet request
     * @param externalIds external object identifiers
     * @param includeDetails true if details are needed
     * @return result of a lookup
     * @throws ServiceException
     */
    List<LookupResult> lookupCases(HttpServletRequest request, String[] externalIds, boolean includeDetails) throws ServiceException;

    /**
     * Gets Incident with the current user session.
     *
     * @param request HTTP servlet request
     * @param externalId Incident's external object identifier
     * @return domain object representing the incident
     * @throws ServiceException
     */
    Incident getIncident(HttpServletRequest request, String externalId) throws ServiceException;

    /**
     * Gets Case with the current user session.
     *
     * @param request HTTP servlet request
     * @param externalId Case's external object identifier
     * @return domain object representing the case
     * @throws ServiceException
     */
    Case getCase(HttpServletRequest request, String externalId) throws ServiceException;

    /**
     * Gets regulatory report objects for the given report ids.
     * 
     * @param request HTTP servlet request
     * @param reportIds list of ECM regulatory report ids
     * @return list of regulatory reports
     * @throws ServiceException
     */
    List<RegulatoryReport> getRegulatoryReports(HttpServletRequest request, List<Long> reportIds) throws ServiceException;

    /**
     * Gets available regulatory report configurations.
     *
     * @param request HTTP servlet request
     * @return list of available regulatory report configurations
     * @throws ServiceException
     */
    List<ConfigurationDefinition> getAvailableRegulatoryReportConfigurations(HttpServletRequest request) throws ServiceException;

    /**
     * Creates the given entities and references in ECM.
     *
     * @param request HTTP servlet request
     * @param entitiesToCreate list of entities to create
     * @param referencesToCreate list of references to create
     * @return result of create
     * @throws ServiceException
     */
    CreateResponse createECMObjects(
        HttpServletRequest request, List<Entity> entitiesToCreate, List<Reference> referencesToCreate)
        throws ServiceException;

    /**
     * Get the labels for the regulatory report fields whose names are listed in the input list.
     * 
     * @param request HTTP servlet request
     * @param regulatoryReportFieldNames list of regulatory report field names
     * @return the labels of the given report fields
     * @throws ServiceException
     */
    Map<String, String> getRegulatoryReportFieldLabels(HttpServletRequest request, String[] regulatoryReportFieldNames) throws ServiceException;

    /**
     * Get the form description for the regulatory report form based on the report type, configuration and form name
     * input arguments.
     * 
     * @param request HTTP servlet request
     * @param reportType report type
     * @param configurationName report configuration name
     * @param formName report form name
     * @return form description
     * @throws ServiceException
     */
    String[] getRegulatoryReportFormDescription(HttpServletRequest request, String reportType, String configurationName, String formName)
            throws ServiceException;

}
