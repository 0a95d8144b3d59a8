package com.ralnoro.aml.service;

import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.GroupName;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface specifies expected behavior for an ECM Service
 */
public interface ECMService {

	/**
	 * Bean name for the ECM Service
	 */
	public static final String BEAN_NAME = "ecmService";

	/**
	 * lookupIncident - Search for an incident that matches a specific incident number.
	 * 
	 * @param request - the HttpServletRequest object
	 * @param incidentNumber - the incident number to lookup
	 * @param exactMatch - set to true to return only a single instance when found or null if not found
	 * @return LookupResult - the matched result. 
	 * @throws ServiceException a general exception.
	 */
	public LookupResult lookupIncident(HttpServletRequest request, String incidentNumber, boolean exactMatch) throws ServiceException;
	
	/**
	 * lookupIncidents - Search for a list of incidents that match a specific incident number. If exactMatch = false, then return the list of matched results.
	 * 
	 * @param request - the HttpServletRequest object
	 * @param incidentNumbers - the incident number to lookup
	 * @param exactMatch - set to true to return only a single instance when found or null if not found
	 * @return List<LookupResult> - return the list of matched results or a single instance when exactMatch = true. 
	 * @throws ServiceException a general exception.
	 */
	public List<LookupResult> lookupIncidents(HttpServletRequest request, String[] incidentNumbers, boolean exactMatch) throws ServiceException;

	/**
	 * Gets the base URL to connect to ECM.
	 * @return String - the base ECM URL
	 */
    public String getBaseECMUrl();

	/**
	 * lookupCase - Search for a case that matches a specific case number.
	 * 
	 * @param request - the HttpServletRequest object
	 * @param caseNumber - the case number to lookup
	 * @param exactMatch - set to true to return only a single instance when found or null if not found
	 * @return LookupResult - the matched result. 
	 * @throws ServiceException a general exception.
	 */
	public LookupResult lookupCase(HttpServletRequest request, String caseNumber, boolean exactMatch) throws ServiceException;
	
	/**
	 * lookupCases - Search for a list of cases that match a specific case numbers. If exactMatch = false, then return the list of matched results.
	 * 
	 * @param request - the HttpServletRequest object
	 * @param caseNumbers - the case number to lookup
	 * @param exactMatch - set to true to return only a single instance when found or null if not found
	 * @return List<LookupResult> - return the list of matched results or a single instance when exactMatch = true. 
	 * @throws ServiceException a general exception.
	 */
	public List<LookupResult> lookupCases(HttpServletRequest request, String[] caseNumbers, boolean exactMatch) throws ServiceException;

	/**
	 * lookupParties - Look up the parties with the given party numbers in ECM, with their related
	 * entities when asked for.
	 */
	public List<LookupResult> lookupParties(HttpServletRequest request, String[] partyNumbers, boolean includeRelatedEntities) throws ServiceException;

	/**
	 * Get an Incident from ECM
	 * @param request - the HttpServletRequest object
	 * @param incidentId - the Incident identifier
	 * @return Incident - the Incident object
	 * @throws ServiceException a general exception.
	 */
	public Incident getIncident( HttpServletRequest request, String incidentId ) throws ServiceException ;

	/**
	 * Get a Case from ECM
	 * @param request - the HttpServletRequest object
	 * @param caseId - the Case identifier
	 * @return Case - the Case object
	 * @throws ServiceException a general exception.
	 */
	public Case getCase( HttpServletRequest request, String caseId ) throws ServiceException ;

	/**
	 * Get a List of RegulatoryReports based on the ids.
	 * @param request - the HttpServletRequest object
	 * @param reportIds a List of regulatory report ids.
	 * @return List<RegulatoryReport> - the regulatory reports
	 * @throws ServiceException a general exception.
	 */
	public List<RegulatoryReport> getRegulatoryReports( HttpServletRequest request, List<Long> reportIds ) throws ServiceException ;
	
	/**
	 * Retrieve the list of configurations for regulatory reports.
	 * @param request - the HttpServletRequest object
	 * @return List<ConfigurationDefinition> of regulatory report configurations.
	 * @throws ServiceException a general exception.
	 */
	public List<ConfigurationDefinition> getAvailableRegulatoryReportConfigurations( HttpServletRequest request ) throws ServiceException ;
	
	/**
	 * Creates entities and references in ECM.
	 * @param request - the HttpServletRequest object
	 * @param entities the List of Entity objects
	 * @param references the List of Reference objects
	 * @return CreateResponse object representing ECM's response to the create request.
	 */
	public CreateResponse createECMObjects( HttpServletRequest request, List<Entity> entities, List<Reference> references ) throws ServiceException ;

	/**
	 * Creates a case in ECM for the party (may be null) with the given incidents, which are closed
	 * by the case.
	 * @return CreateResponse object representing ECM's response to the create request.
	 * @throws ServiceException when ECM cannot be called or does not create the case.
	 */
	public CreateResponse createCase(String partyId, List<String> incidentIds, String description, String priorityCode, String investigator, String category,
			String subcategory, String caseDetails, String localeCountry, String localeLanguage) throws ServiceException;

	/**
	 * Retrieves the i18n Labels for the field names.
	 * @param request - the HttpServletRequest object
	 * @param fieldNames an array of fieldnames
	 * @return a Map where the key is a fieldname with the value being the field's label.
	 */
	public Map<String, String> getRegulatoryReportFieldLabels(HttpServletRequest request, String[] fieldNames) throws ServiceException;

	/**
	 * Retrieves the form definition for an underlying regulatory report, serialized as an xml string.
	 * @param request - the HttpServletRequest object
	 * @param reportType - the type id for the report
	 * @param reportVersion - the version id for the report
	 * @param locale - the locale
	 * @return a String array of xml form definitions.
	 */
	public String[] getRegulatoryReportFormDescription( HttpServletRequest request, String reportType, String reportVersion, String locale ) throws ServiceException;
	
	/**
	 * Retrieves the ECM Incident Configuration definitions for this instance of ECM.
	 * @param request - the HttpServletRequest object
	 * @return List<ConfigurationDefinition> representing the ECM Incident configuration records.
	 * @throws ServiceException a generic exception.
	 */
	public List<ConfigurationDefinition> getIncidentConfigurations( HttpServletRequest request ) throws ServiceException ;

	/**
	 * Retrieves a list of ECM Users for the provided group names.
	 * @param groupNames a List of GroupName objects.
	 * @return a list of ECM Users represented by their login id.
	 */
	public List<String> getECMUsersForGroups( List<GroupName> groupNames ) throws ServiceException;

}
