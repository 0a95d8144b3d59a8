/*
 * Creates, counts and lists regulatory reports attached to alerts and cases, working only through
 * the injected ECMService. Alerts are looked up as incidents. Field-list entities from that
 * service are turned into list content for the UI. Creation sends one request holding the report
 * and either a reference to an existing parent or a newly built parent. Fixed reference ids link
 * the two, and the new report's key is then read back from the create results. Listing looks up a
 * parent's related entities, keeps the regulatory reports, fetches them by key and adds each one's
 * form description. The enabled flag is read lazily from configuration and reloaded by a
 * cache-update callback registered when the local cache service is set.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.content.RegulatoryReportFormListContent;
import com.ralnoro.aml.content.RegulatoryReportFormSelectionContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.domain.ECMCaseWithReports;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityType;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.IncidentReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ObjectFactory;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReportReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntities;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ECMRegulatoryReportService implements RegulatoryReportService {

	/**
	 * Shared by all instances and used from the static helpers, such as createField, to build the
	 * web-service domain objects.
	 */
	private static final ObjectFactory ecmObjectFactory = new ObjectFactory();
	/**
	 * Field names used in the name/value field lists of reports, cases and incidents. They are
	 * matched by exact, case-sensitive equals, both when entities are built and when they are read
	 * back.
	 */
	private static final String REPORT_KEY = "RR_RK";
	private static final String REPORT_SOURCE_SYSTEM_CODE = "SOURCE_SYSTEM_CD";
	private static final String REPORT_ID = "RR_ID";
	private static final String REPORT_TYPE_CODE = "RR_TYPE_CD";
	private static final String REPORT_CATEGORY_CODE = "RR_CATEGORY_CD";
	private static final String REPORT_SUBCATEGORY_CODE = "RR_SUBCATEGORY_CD";
	private static final String REPORT_LAST_UPDATED_USER_ID = "UPDATE_USER_ID";
	private static final String REPORT_LAST_UPDATED_DATE = "VALID_FROM_DTTM";
	private static final String REPORT_CREATED_USER_ID = "CREATE_USER_ID";
	private static final String REPORT_CREATED_DATE = "CREATE_DTTM";
	private static final String REPORT_STATUS_CODE = "RR_STATUS_CD";
	private static final String CASE_KEY = "CASE_RK";
	private static final String CASE_ID = "CASE_ID";
	private static final String CASE_TYPE_CD = "CASE_TYPE_CD";
	private static final String CASE_CATEGORY_CD = "CASE_CATEGORY_CD";
	private static final String CASE_SUBCATEGORY_CD = "CASE_SUBCATEGORY_CD";
	private static final String INCIDENT_KEY = "INCIDENT_RK";
	private static final String INCIDENT_ID = "INCIDENT_ID";
	private static final String INCIDENT_TYPE_CD = "INCIDENT_TYPE_CD";
	private static final String INCIDENT_CATEGORY_CD = "INCIDENT_CATEGORY_CD";
	private static final String INCIDENT_SUBCATEGORY_CD = "INCIDENT_SUBCATEGORY_CD";
	/**
	 * Reference ids that tie entities together inside one create request. The report's parent
	 * reference id is set to the case or incident reference id, and the report's own reference id
	 * is how its generated key is found in the create results.
	 */
	private static final String CASE_REFERENCE = "case1";
	private static final String INCIDENT_REFERENCE = "incident1";
	private static final String REPORT_REFERENCE = "report1";
	private static final Logger logger = Logger.getLogger(ECMRegulatoryReportService.class);

	/**
	 * Null until the first isEnabled call or cache refresh loads the setting. It is volatile so
	 * that a value written by one thread's refresh is seen by readers on other threads.
	 */
	private volatile Boolean regulatoryConsoleEnabled = null;

	private ECMService ecmService;
	private ConfigurationService configService;

	private LocalCacheService localCacheService;

	private DefaultCrossSiteScriptingSanitizer htmlSanitizer = new DefaultCrossSiteScriptingSanitizer();

	/**
	 * Used only for ids placed in exception messages; the warning logs receive the raw values. The
	 * value must be non-null, because toString is called on it.
	 */
	protected String sanitizeValue(Object value) {
		return htmlSanitizer.sanitize("Error message parameter", value.toString());
	}

	public void setECMService(ECMService ecmService) {
		this.ecmService = ecmService;
	}

	public void setConfigService(ConfigurationService configService) {
		this.configService = configService;
	}

	/**
	 * Registers a callback so that each cache update rereads the enabled flag. The callback reads
	 * configService, so setConfigService must have been called before any update runs.
	 */
	public void setLocalCacheService(LocalCacheService localCacheService) {
		this.localCacheService = localCacheService;
		this.localCacheService.addUpdateCache(new UpdateApplicationCacheCommand() {

			@Override
			public void update() throws Exception {
				updateRegulatoryConsoleEnabled();
			}

		});
	}

	/**
	 * The first call loads the flag under this object's lock, and later calls return the stored
	 * value until a cache update overwrites it. Two threads that both see null will both load it,
	 * since the lock does not recheck; that only repeats the same read.
	 */
	@Override
	public boolean isEnabled() {
		if (regulatoryConsoleEnabled == null) {
			synchronized (this) {
				updateRegulatoryConsoleEnabled();
			}
		}

		return regulatoryConsoleEnabled;
	}

	/**
	 * formId holds up to three positional codes: type, category and subcategory. Each is added
	 * only when present and not blank, and the positions are independent. So {"T", "", "S"} yields
	 * a type T field and a subcategory S field with no category field, and an empty array creates
	 * a report with none of them.
	 */
	@Override
	public String createRegulatoryReportForAlert(HttpServletRequest servletRequest, String alertId, String[] formId) throws ServiceException {
		RegulatoryReport report = ecmObjectFactory.createRegulatoryReport();
		report.setRefId(REPORT_REFERENCE);

		if (formId.length > 0 && StringUtils.isNotBlank(formId[0]))
			report.getFieldList().add(createField(REPORT_TYPE_CODE, formId[0]));

		if (formId.length > 1 && StringUtils.isNotBlank(formId[1]))
			report.getFieldList().add(createField(REPORT_CATEGORY_CODE, formId[1]));

		if (formId.length > 2 && StringUtils.isNotBlank(formId[2]))
			report.getFieldList().add(createField(REPORT_SUBCATEGORY_CODE, formId[2]));

		// Passes no associated content, so only the report and its parent, or the parent
		// reference, are sent.
		return createRegulatoryReportForAlert(servletRequest, alertId, report, null);
	}

	/**
	 * Uses the same positional form-id handling as the alert variant, but the parent is a case.
	 */
	@Override
	public String createRegulatoryReportForCase(HttpServletRequest servletRequest, String caseId, String[] formId) throws ServiceException {
		RegulatoryReport report = ecmObjectFactory.createRegulatoryReport();
		report.setRefId(REPORT_REFERENCE);

		if (formId.length > 0 && StringUtils.isNotBlank(formId[0]))
			report.getFieldList().add(createField(REPORT_TYPE_CODE, formId[0]));

		if (formId.length > 1 && StringUtils.isNotBlank(formId[1]))
			report.getFieldList().add(createField(REPORT_CATEGORY_CODE, formId[1]));

		if (formId.length > 2 && StringUtils.isNotBlank(formId[2]))
			report.getFieldList().add(createField(REPORT_SUBCATEGORY_CODE, formId[2]));

		return createRegulatoryReportForCase(servletRequest, caseId, report, null);
	}

	/**
	 * Returns 0 both when the incident is not found and when it has no related regulatory reports.
	 * Related entities of any other type are not counted.
	 */
	@Override
	public int getRegulatoryReportCountForAlert(HttpServletRequest servletRequest, String alertId) throws ServiceException {
		int count = 0;
		LookupResult lookupResult = ecmService.lookupIncident(servletRequest, alertId, true);

		if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
			if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();

				for (RelatedEntity relatedEntity : relatedEntities) {
					if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
						count++;
					}
				}
			}
		} else {
			return 0;
		}

		return count;
	}

	/**
	 * Unlike the count method, a null or not-found lookup returns null here. A found alert with no
	 * related reports returns an empty list.
	 */
	public List<RegulatoryReportListContent> getRegulatoryReportsForAlert(HttpServletRequest servletRequest, String alertId) throws ServiceException {
		List<RegulatoryReportListContent> reportList = new ArrayList<RegulatoryReportListContent>();
		LookupResult lookupResult = ecmService.lookupIncident(servletRequest, alertId, true);

		if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
			if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
				
				reportList = getRelatedRegulatoryReports(servletRequest,relatedEntities);
			}
		} else {
			return null;
		}

		return reportList;
	}
	
	/**
	 * Looks up all the alerts in one call and gathers every related report across them. It fetches
	 * those reports in one batch, then stamps each with the reference id of the lookup it came
	 * from. Lookups that are not found are skipped instead of making the whole result null.
	 */
	public List<RegulatoryReportListContent> getRegulatoryReportsForAlerts(HttpServletRequest servletRequest, String[] alertIds) throws ServiceException {
		List<RegulatoryReportListContent> reportList = new ArrayList<RegulatoryReportListContent>();
		List<LookupResult> lookupResults = ecmService.lookupIncidents(servletRequest, alertIds, true);
		List<RelatedEntity> allRelatedReports = new ArrayList<RelatedEntity>();
		
		// Track which report is related to which alert, so we can populate the Alert ID field

		Map<String, String> reportAlertLookup = new HashMap<String, String>();


		for (LookupResult lookupResult : lookupResults) {
			if (lookupResult.getResultCode() == LookupResultCode.FOUND && lookupResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupResult.getRelatedEntities().getEntityList())) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
				
				for (RelatedEntity relatedEntity : relatedEntities) {
					if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
						// Keyed by the related entity id, which is later matched against the
						// report's RR_ID field. A report related to several alerts keeps the last
						// lookup processed in the map. It is also added to the fetch list once for
						// each alert it belongs to.
						reportAlertLookup.put(relatedEntity.getId(), lookupResult.getRefId());
						
						allRelatedReports.add(relatedEntity);
					}
				}
			}
		}
		
		if (!allRelatedReports.isEmpty()) {
			reportList = getRelatedRegulatoryReports(servletRequest,allRelatedReports);

			for (RegulatoryReportListContent reportContent : reportList) {
				// When no entry matches the report's id, the alert id is set to null.
				reportContent.setAlertId(reportAlertLookup.get(reportContent.getId()));
			}
		}
		
		return reportList;
	}

    /**
     * Works in two steps: party lookups supply the ids of related cases, then those cases are
     * looked up together to find their related reports. Case ids are not de-duplicated, so a case
     * linked to two requested parties is requested twice. With includeReports false, only the
     * report keys are set and the per-report fetch is avoided.
     */
    @Override
    public List<ECMCaseWithReports> getCasesForParties(HttpServletRequest servletRequest, String[] partyIds, boolean includeReports) throws ServiceException {

        List<LookupResult> lookupPartiesResults = ecmService.lookupParties(servletRequest, partyIds, true);
        List<String> caseIds = new ArrayList<>();

        for (LookupResult lookupPartiesResult : lookupPartiesResults) {
            if (lookupPartiesResult.getResultCode() == LookupResultCode.FOUND && lookupPartiesResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupPartiesResult.getRelatedEntities().getEntityList())) {
                List<RelatedEntity> relatedEntities = lookupPartiesResult.getRelatedEntities().getEntityList();

                for (RelatedEntity relatedEntity : relatedEntities) {
                    if (relatedEntity.getEntityType() == EntityType.CASE) {
                        caseIds.add(relatedEntity.getId());
                    }
                }
            }
        }

        List<ECMCaseWithReports> cases = new ArrayList<>();

        if (!caseIds.isEmpty()) {

            // Only reached when at least one case id was found, so the service is never called
            // with an empty array.
            List<LookupResult> lookupCasesResults = ecmService.lookupCases(servletRequest, caseIds.toArray(new String[0]), true);
            for (LookupResult lookupCasesResult : lookupCasesResults) {
                // Each Case entity in a lookup result receives the related reports of that whole
                // result.
                for (Entity entity : lookupCasesResult.getEntities()) {
                    if (entity instanceof Case) {
                        ECMCaseWithReports ecmCaseWithReports = new ECMCaseWithReports();
                        ecmCaseWithReports.setEcmCase((Case) entity);

                        List<Long> relatedReports = new ArrayList<>();
                        List<RelatedEntity> relatedReportEntities = new ArrayList<>();
                        RelatedEntities relatedEntities = lookupCasesResult.getRelatedEntities();
                        if (relatedEntities != null && relatedEntities.getEntityList() != null) {
                            for (RelatedEntity relatedEntity : relatedEntities.getEntityList()) {
                                if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
                                    // Keys are kept here, not ids; these are what
                                    // getRegulatoryReports receives in
                                    // getRelatedRegulatoryReports.
                                    relatedReports.add(relatedEntity.getKey());
                                    relatedReportEntities.add(relatedEntity);
                                }
                            }
                        }

                        ecmCaseWithReports.setReportKeys(relatedReports);

                        if (includeReports) {
                            List<RegulatoryReportListContent> reportList = getRelatedRegulatoryReports(servletRequest, relatedReportEntities);
                            ecmCaseWithReports.setRegulatoryReports(reportList);
                        }

                        cases.add(ecmCaseWithReports);
                    }
                }
            }
        }

        return cases;
    }

	/**
	 * Mirrors the alert count: it returns 0 for a not-found case and counts only related entities
	 * typed as regulatory reports.
	 */
	@Override
	public int getRegulatoryReportCountForCase(HttpServletRequest servletRequest, String caseId) throws ServiceException {
		int count = 0;
		LookupResult lookupResult = ecmService.lookupCase(servletRequest, caseId, true);

		if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
			if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
	
				for (RelatedEntity relatedEntity : relatedEntities) {
					if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
						count++;
					}
				}
			}
		} else {
			return 0;
		}
	
		return count;
	}

	/**
	 * Uses the same null semantics as the alert variant: null for a null or not-found lookup, and
	 * an empty list for a case without reports.
	 */
	@Override
	public List<RegulatoryReportListContent> getRegulatoryReportsForCase(HttpServletRequest servletRequest, String caseId) throws ServiceException {
		List<RegulatoryReportListContent> reportList = new ArrayList<RegulatoryReportListContent>();
		LookupResult lookupResult = ecmService.lookupCase(servletRequest, caseId, true);

		if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
			if (lookupResult.getRelatedEntities() != null && lookupResult.getRelatedEntities().getEntityList() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
				
				reportList = getRelatedRegulatoryReports(servletRequest,relatedEntities);
			}
		} else {
			return null;
		}
	
		return reportList;
	}

	/**
	 * Batch form for cases, like the alerts version. The map keeps the case reference id of the
	 * last lookup that listed each report id.
	 */
	public List<RegulatoryReportListContent> getRegulatoryReportsForCases(HttpServletRequest servletRequest, String[] caseIds) throws ServiceException {
		List<RegulatoryReportListContent> reportList = new ArrayList<RegulatoryReportListContent>();
		List<LookupResult> lookupResults = ecmService.lookupCases(servletRequest, caseIds, true);
		List<RelatedEntity> allRelatedReports = new ArrayList<RelatedEntity>();

		// Track which report is related to which case, so we can populate the Case ID field

		Map<String, String> reportCaseLookup = new HashMap<String, String>();


		for (LookupResult lookupResult : lookupResults) {
			if (lookupResult.getResultCode() == LookupResultCode.FOUND && lookupResult.getRelatedEntities() != null && CollectionUtils.isNotEmpty(lookupResult.getRelatedEntities().getEntityList())) {
				List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
				
				for (RelatedEntity relatedEntity : relatedEntities) {
					if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
						reportCaseLookup.put(relatedEntity.getId(), lookupResult.getRefId());
						
						allRelatedReports.add(relatedEntity);
					}
				}
			}
		}
		
		if (!allRelatedReports.isEmpty()) {
			reportList = getRelatedRegulatoryReports(servletRequest, allRelatedReports);

			for (RegulatoryReportListContent reportContent : reportList) {
				// Reports whose RR_ID matches no related entity id get a null case id.
				reportContent.setCaseId(reportCaseLookup.get(reportContent.getId()));
			}
		}
		
		return reportList;
	}

	/**
	 * Combines the filtered list of selectable forms with the display labels of the three form-id
	 * fields. The labels are in type, category, subcategory order to match the positional formId.
	 * A label missing from the returned map becomes a null entry.
	 */
	@Override
	public RegulatoryReportFormSelectionContent getRegulatoryReportFormSelectionContent(HttpServletRequest servletRequest) throws ServiceException {
		RegulatoryReportFormSelectionContent formSelectionContent = new RegulatoryReportFormSelectionContent();
		List<RegulatoryReportFormListContent> formsList = getRegulatoryFormsList(servletRequest);
		Map<String, String> formFieldLabelsMap = ecmService.getRegulatoryReportFieldLabels(servletRequest, new String[]{REPORT_TYPE_CODE, REPORT_CATEGORY_CODE, REPORT_SUBCATEGORY_CODE});
		String[] formFieldLabels = {formFieldLabelsMap.get(REPORT_TYPE_CODE), formFieldLabelsMap.get(REPORT_CATEGORY_CODE), formFieldLabelsMap.get(REPORT_SUBCATEGORY_CODE)};

		formSelectionContent.setFormsList(formsList);
		formSelectionContent.setFormFieldLabels(formFieldLabels);

		return formSelectionContent;
	}

	/**
	 * When the incident exists, the request carries only a reference to it by key. Otherwise a new
	 * incident is built from the incident configuration plus the alert id and sent in the same
	 * request, and references stay null. Either way the report's parent reference id points at
	 * "incident1". The new report's key is returned as a string.
	 */
	private String createRegulatoryReportForAlert(HttpServletRequest servletRequest, String alertId, RegulatoryReport report, List<Entity> associatedContent) throws ServiceException {
		List<Reference> references = null;
		Incident existingIncident = null;
		List<Entity> entities = new ArrayList<Entity>();

		if ((existingIncident = ecmService.getIncident(servletRequest, alertId)) != null) {
			references = new ArrayList<Reference>();
			IncidentReference incidentReference = ecmObjectFactory.createIncidentReference();
			incidentReference.setRefId(INCIDENT_REFERENCE);
			// Requires the existing incident to carry a numeric INCIDENT_RK field; this key, not
			// the alert id, identifies the parent.
			incidentReference.setIncidentKey(Long.valueOf(getField(existingIncident.getFieldList(), INCIDENT_KEY).getValue()));
			references.add(incidentReference);
			report.setParentRefId(incidentReference.getRefId());
		} else {
			Incident incident = ecmObjectFactory.createIncident();
			incident.setRefId(INCIDENT_REFERENCE);
			// getIncidentConfig throws when the setting is blank, so a missing configuration stops
			// creation only when a new incident has to be built.
			String[] incidentConfig = getIncidentConfig();
			if (incidentConfig.length > 0 && incidentConfig[0] != null) {
				incident.getFieldList().add(createField(INCIDENT_TYPE_CD, incidentConfig[0]));
			}
			
			if (incidentConfig.length > 1 && incidentConfig[1] != null) {
				incident.getFieldList().add(createField(INCIDENT_CATEGORY_CD, incidentConfig[1]));
			}
			
			if (incidentConfig.length > 2 && incidentConfig[2] != null) {
				incident.getFieldList().add(createField(INCIDENT_SUBCATEGORY_CD, incidentConfig[2]));
			}
			
			incident.getFieldList().add(createField(INCIDENT_ID, alertId));
			entities.add(incident);
			report.setParentRefId(incident.getRefId());
		}

		// The report is always sent; any associated content is appended after it.
		entities.add(report);
		
		if (associatedContent != null && !associatedContent.isEmpty()) {
			entities.addAll(associatedContent);
		}

		// On success, the results are scanned for the one whose reference id equals the report's,
		// and its reference is cast to read the generated key. Other results, such as that of a
		// newly built incident, are ignored.
		CreateResponse createResponse = ecmService.createECMObjects(servletRequest, entities, references);
		if (createResponse.getResultCode() == CreateRequestResultCode.SUCCESS) {
			for (CreateResult createResult : createResponse.getCreateResults().getResultList()) {
				if (createResult.getRefId().equals(report.getRefId())) {
					return ((RegulatoryReportReference) createResult.getReference()).getRegulatoryReportKey().toString();
				}
			}
			
			// Reached when the call succeeded but no result carries the report's reference id.
			throw new ServiceException("Couldn't find report to be created in create results");
		} else {
			// The log gets the raw alert id and the three form fields as returned by getField. The
			// thrown message uses the sanitized id.
			logger.warn(MessageFormat.format("Error creating regulatory report for alert {0}, report configuration {1}, {2}, {3}",
					alertId,
					getField(report.getFieldList(), REPORT_TYPE_CODE),
					getField(report.getFieldList(), REPORT_CATEGORY_CODE),
					getField(report.getFieldList(), REPORT_SUBCATEGORY_CODE)));

			throw new ServiceException(MessageFormat.format("Error creating regulatory report for alert {0}", sanitizeValue(alertId)));
		}
	}

	/**
	 * Follows the same flow as the alert variant, with a case as the parent: an existing case is
	 * referenced by its CASE_RK key, otherwise a new case is built from the case configuration.
	 */
	private String createRegulatoryReportForCase(HttpServletRequest servletRequest, String caseId, RegulatoryReport report, List<Entity> associatedContent) throws ServiceException {
		List<Reference> references = null;
		Case existingCase = null;
		List<Entity> entities = new ArrayList<Entity>();

		if ((existingCase = ecmService.getCase(servletRequest, caseId)) != null) {
			references = new ArrayList<Reference>();
			CaseReference caseReference = ecmObjectFactory.createCaseReference();
			caseReference.setRefId(CASE_REFERENCE);
			caseReference.setCaseKey(Long.valueOf(getField(existingCase.getFieldList(), CASE_KEY).getValue()));
			references.add(caseReference);
			report.setParentRefId(caseReference.getRefId());
		} else {
			Case ecmCase = ecmObjectFactory.createCase();
			ecmCase.setRefId(CASE_REFERENCE);
			// A case created here is flagged historical before it is sent.
			ecmCase.setHistorical(Boolean.TRUE);
			String[] caseConfig = getCaseConfig();
			if (caseConfig.length > 0 && caseConfig[0] != null) {
				ecmCase.getFieldList().add(createField(CASE_TYPE_CD, caseConfig[0]));
			}
			
			if (caseConfig.length > 1 && caseConfig[1] != null) {
				ecmCase.getFieldList().add(createField(CASE_CATEGORY_CD, caseConfig[1]));
			}
			
			if (caseConfig.length > 2 && caseConfig[2] != null) {
				ecmCase.getFieldList().add(createField(CASE_SUBCATEGORY_CD, caseConfig[2]));
			}
			
			ecmCase.getFieldList().add(createField(CASE_ID, caseId));
			entities.add(ecmCase);
			report.setParentRefId(ecmCase.getRefId());
		}

		entities.add(report);
		
		if (associatedContent != null && !associatedContent.isEmpty()) {
			entities.addAll(associatedContent);
		}

		CreateResponse createResponse = ecmService.createECMObjects(servletRequest, entities, references);
		if (createResponse.getResultCode() == CreateRequestResultCode.SUCCESS) {
			for (CreateResult createResult : createResponse.getCreateResults().getResultList()) {
				if (createResult.getRefId().equals(report.getRefId())) {
					return ((RegulatoryReportReference) createResult.getReference()).getRegulatoryReportKey().toString();
				}
			}
			
			// Reached when creation succeeded but no result carries the report's reference id.
			throw new ServiceException(MessageFormat.format("No report for case {0} in create results", sanitizeValue(caseId)));
		} else {
			logger.warn(MessageFormat.format("Error creating regulatory report for case {0}, report configuration {1}, {2}, {3}",
					caseId,
					getField(report.getFieldList(), REPORT_TYPE_CODE),
					getField(report.getFieldList(), REPORT_CATEGORY_CODE),
					getField(report.getFieldList(), REPORT_SUBCATEGORY_CODE)));

			throw new ServiceException(MessageFormat.format("Error creating regulatory report for case {0}", sanitizeValue(caseId)));
		}
	}
		
	/**
	 * Keeps only the regulatory reports among the given related entities and fetches them all in
	 * one call by key. Each is converted to list content and given form descriptions, at one
	 * service call per report. With no reports it returns an empty list without calling the
	 * service. A non-null description must have at least three elements, read as the type,
	 * category and subcategory descriptions.
	 */
	private List<RegulatoryReportListContent> getRelatedRegulatoryReports(HttpServletRequest servletRequest, List<RelatedEntity> relatedEntities) throws ServiceException {
		List<RegulatoryReportListContent> reportList = new ArrayList<RegulatoryReportListContent>();		
		List<Long> reportKeys = new ArrayList<Long>();
		int reportCount = 0;
		
		for (RelatedEntity relatedEntity : relatedEntities) {
			if (relatedEntity.getEntityType() == EntityType.REGULATORY_REPORT) {
				reportCount++;
				reportKeys.add(relatedEntity.getKey());
			}
		}
		
		if (reportCount > 0) {
			List<RegulatoryReport> reports = ecmService.getRegulatoryReports(servletRequest, reportKeys);
			for (RegulatoryReport regulatoryReport : reports) {
				RegulatoryReportListContent reportListContent = createRegulatoryReportListContent(regulatoryReport);
				// The lookup uses the three form codes just copied from the report's fields, any
				// of which may be null when the report lacks that field.
				String[] formDescription = ecmService.getRegulatoryReportFormDescription(servletRequest, reportListContent.getConfigType(), reportListContent.getConfigCategory(), reportListContent.getConfigSubcategory());

				if (formDescription != null) {
					reportListContent.setConfigTypeDesc(formDescription[0]);
					reportListContent.setConfigCategoryDesc(formDescription[1]);
					reportListContent.setConfigSubcategoryDesc(formDescription[2]);
				}

				reportList.add(reportListContent);
			}
		}

		return reportList;
	}

	/**
	 * Copies recognised fields onto the list content by exact name. Unknown names are ignored, and
	 * a field that appears twice leaves its later value. RR_RK must be numeric, or Long.valueOf
	 * throws NumberFormatException.
	 */
	private RegulatoryReportListContent createRegulatoryReportListContent(RegulatoryReport ecmReport) {
		RegulatoryReportListContent report = new RegulatoryReportListContent();
		// A new formatter is made per call, since SimpleDateFormat keeps parse state and is not
		// thread-safe. The pattern expects date and time separated by T, with milliseconds and a
		// numeric zone offset such as +0000.
		DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
		for (Field field : ecmReport.getFieldList()) {
			if (field.getName().equals(REPORT_KEY)) {
				report.setReportKey(Long.valueOf(field.getValue()));
			} else if (field.getName().equals(REPORT_ID)) {
				report.setId(field.getValue());
			} else if (field.getName().equals(REPORT_SOURCE_SYSTEM_CODE)) {
				report.setSourceSystemCode(field.getValue());
			} else if (field.getName().equals(REPORT_STATUS_CODE)) {
				report.setStatusCode(field.getValue());
			} else if (field.getName().equals(REPORT_CREATED_DATE)) {
				// A value that does not parse is logged and the date is left unset, instead of
				// failing the whole list.
				try {
					report.setCreatedDate(timestampFormat.parse(field.getValue()));
				} catch (ParseException e) {
					logger.warn("Unable to parse CREATE_DTTM value '" + field.getValue() + "' returned from ECM", e);
				}
			} else if (field.getName().equals(REPORT_CREATED_USER_ID)) {
				report.setCreatedBy(field.getValue());
			} else if (field.getName().equals(REPORT_LAST_UPDATED_DATE)) {
				try {
					report.setLastUpdatedDate(timestampFormat.parse(field.getValue()));
				} catch (ParseException e) {
					logger.warn("Unable to parse VALID_FROM_DTTM value '" + field.getValue() + "' returned from ECM", e);
				}
			} else if (field.getName().equals(REPORT_LAST_UPDATED_USER_ID)) {
				report.setLastUpdatedBy(field.getValue());
			} else if (field.getName().equals(REPORT_TYPE_CODE)) {
				report.setConfigType(field.getValue());
			} else if (field.getName().equals(REPORT_CATEGORY_CODE)) {
				report.setConfigCategory(field.getValue());
			} else if (field.getName().equals(REPORT_SUBCATEGORY_CODE)) {
				report.setConfigSubcategory(field.getValue());
			}
		}
		
		return report;
	}

	/**
	 * Offers only configurations whose type code equals the ECM source system code from the
	 * metadata repository. The id and description arrays of each kept form are sized to the number
	 * of non-null labels and filled in type, category, subcategory order. So a type T with
	 * category C and no subcategory gives formId {T, C}.
	 */
	private List<RegulatoryReportFormListContent> getRegulatoryFormsList(HttpServletRequest servletRequest) throws ServiceException {
		List<RegulatoryReportFormListContent> formsList = new ArrayList<RegulatoryReportFormListContent>();
		List<ConfigurationDefinition> reportConfigurations = ecmService.getAvailableRegulatoryReportConfigurations(servletRequest);
		String typeFilter = ServiceLocator.getMetadataRepositoryService().getECMSourceSystemCode();
		
		for (ConfigurationDefinition configurationDefinition : reportConfigurations) {
			RegulatoryReportFormListContent form = new RegulatoryReportFormListContent();
			TypeLabel type = configurationDefinition.getType();
			CategoryLabel category = configurationDefinition.getCategory();
			SubcategoryLabel subcategory = configurationDefinition.getSubcategory();
			int formIdComponents = (type != null ? 1 : 0) + (category != null ? 1 : 0) + (subcategory != null ? 1 : 0);
			String[] formId = new String[formIdComponents];
			String[] formDescription = new String[formIdComponents];
			int i = 0;
			
			// only include those with the correct TYPE CODE
			if (type != null && type.getCode() != null && type.getCode().equals(typeFilter)) {
				formId[i] = type.getCode();
				// A null or empty label value falls back to the label's code for the description.
				formDescription[i] = (type.getValue() != null && type.getValue().length() != 0 ? type.getValue() : type.getCode());
				i++;
				
				if (category != null) {
					formId[i] = category.getCode();
					formDescription[i] = (category.getValue() != null && category.getValue().length() != 0 ? category.getValue() : category.getCode());
					i++;
				}
				
				if (subcategory != null) {
					formId[i] = subcategory.getCode();
					formDescription[i] = (subcategory.getValue() != null && subcategory.getValue().length() != 0 ? subcategory.getValue() : subcategory.getCode());
					i++;
				}
				
				form.setFormId(formId);
				form.setFormDescription(formDescription);
				formsList.add(form);
			}
		}
		
		return formsList;
	}
	
	/**
	 * Reads the comma-separated incident type, category and subcategory through ServiceLocator's
	 * configuration service, not the injected configService. A null or empty setting is logged and
	 * rejected with a ServiceException. Because split drops trailing empty strings, "T,C,," gives
	 * two elements, while "T,,S" gives an empty category.
	 */
	private String[] getIncidentConfig() throws ServiceException {
		String config = ServiceLocator.getConfigurationService().getProperty("sasaml.regulatoryconsole.incident.config");
		String[] incidentConfig = null;
		
		if(StringUtils.isEmpty(config)){
			logger.error("Regulatory Console Incident Configuration setting is blank");
			throw new ServiceException("Regulatory Console Incident Configuration setting is blank");
		}else
			incidentConfig = config.split(",");
		
		return incidentConfig;
	}
	
	/**
	 * Reads the case type, category and subcategory the same way, from the case configuration
	 * property, with the same blank-setting rejection and split behaviour.
	 */
	private String[] getCaseConfig() throws ServiceException {
		String config = ServiceLocator.getConfigurationService().getProperty("sasaml.regulatoryconsole.case.config");
		String[] caseConfig = null;
		
		if(StringUtils.isEmpty(config)){
			logger.error("Regulatory Console Case Configuration setting is blank");
			throw new ServiceException("Regulatory Console Case Configuration setting is blank");	
		}else
			caseConfig = config.split(",");
		
		return caseConfig;
	}

	private static Field createField(String fieldName, String fieldValue) {
		Field field = ecmObjectFactory.createField();
		field.setName(fieldName);
		field.setValue(fieldValue);
		
		return field;
	}
	
	/**
	 * A linear search that returns the first field whose name is exactly equal, or null when none
	 * matches. A field with a null name makes equals throw NullPointerException.
	 */
	private static Field getField(List<Field> fields, String fieldName) {
		for (Field field : fields) {
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		
		return null;
	}
	
	/**
	 * Any value other than "enable", compared ignoring case, disables the integration; this
	 * includes a missing property. The volatile field is written directly, so isEnabled callers
	 * see the new value on their next call.
	 */
	private void updateRegulatoryConsoleEnabled() {
		String regulatoryConsoleIntegrationSetting = configService.getProperty("sasaml.regulatoryconsole.integration");
		regulatoryConsoleEnabled = StringUtils.equalsIgnoreCase(regulatoryConsoleIntegrationSetting, "enable");
		
		if (logger.isInfoEnabled())
			logger.info(MessageFormat.format("Regulatory Console integration is {0}", (regulatoryConsoleEnabled ? "enabled" : "disabled")));
	}
}
