/*
 * Wraps the case management web service client for the rest of the application. Each public
 * operation builds a lookup, create or configuration request stamped with the caller's locale and,
 * where an entity is identified by ID, the source system code from the metadata service. It sends
 * the request through a freshly built service proxy, logs request and response at debug level, and
 * logs them at error or warn level when the call fails or is rejected. Every call gets a security
 * token for the session user and resolves the endpoint through the configuration service, so all
 * three setters must be called before any request. Regulatory report field definitions and
 * configuration descriptions are kept in two synchronized maps that the local cache service
 * empties through the update command registered in setLocalCacheService.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Create;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateError;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestError;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateWarning;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityConfigurationRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityConfigurationResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityType;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldContainer;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.GroupName;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.IncidentReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ObjectFactory;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ReferenceTableValue;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReportReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TransactionMode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;
import com.ralnoro.solutions.casemgmt.webservice.proxy.CaseManagementServiceInterfaceProxy;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.config.client.ApplicationNotFoundException;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The ECM service provides access to the web services provided by the SAS Enterprise Case Management server.
 */
public class ECMServiceImpl implements ECMService {

    /**
     * Application name given to the configuration service to find the base URL of the case
     * management web services; getECMUrl appends ECM_WEBSERVICES_URL to whatever URL it returns.
     */
    private static final String ECM_APP_NAME = "Ent Case Mgmt Mid-Tier 3.1";

    /**
     * Application name whose resolved URL, with SERVICE_REGISTRY_URL appended, is handed to every
     * security token client built by getSecurityTokenService.
     */
    private static final String WIP_SOAP_SERVICES_APP_NAME = "Web Infra Platfrm Soap Svcs 9.3";

    private static final String SERVICE_REGISTRY_URL = "/services/ServiceRegistry";
    private static final String ECM_WEBSERVICES_URL = "/service";

    private static final Logger logger = Logger.getLogger(ECMServiceImpl.class);

    /**
     * Endpoint resolved lazily by getECMUrl and then reused for the life of this object; it stays
     * null while the configuration service cannot find the application, so each later call tries
     * the lookup again.
     */
    private String ecmURL;

    /**
     * Field definitions keyed by request locale, so each language's labels are fetched from the
     * server once; an empty list is cached like any other, so a locale with no definitions is not
     * queried again until the cache is cleared.
     */
    private final Map<Locale, List<FieldDefinition>> cachedRegulatoryReportFieldDefinitions = Collections.synchronizedMap(new HashMap<Locale, List<FieldDefinition>>());
    /**
     * Display descriptions [type, category, subcategory] keyed by their three codes. The whole map
     * is filled in one batch from all configurations and counts as loaded as soon as it holds any
     * entry.
     */
    private final Map<ConfigKey, String[]> cachedRegulatoryReportConfigDescriptions = Collections.synchronizedMap(new HashMap<ConfigKey, String[]>());

    /**
     * Single factory shared by all methods for building request, reference and wrapper objects
     * sent to the service.
     */
    private final static ObjectFactory ecmObjectFactory = new ObjectFactory();

    /**
     * Injected collaborators: configService supplies both endpoint URLs and metadataService the
     * source system code; both are read on use, so they must be set before the first request.
     */
    private ConfigurationService configService;
    private MetadataRepositoryService metadataService;
    private LocalCacheService localCacheService;

    public void setConfigService(ConfigurationService configService) {
        this.configService = configService;
    }

    public void setMetadataService(MetadataRepositoryService metadataService) {
        this.metadataService = metadataService;
    }

    /**
     * Besides storing the service, registers an update command whose only work is emptying both
     * caches; later calls then reload field definitions and configuration descriptions from the
     * server.
     */
    public void setLocalCacheService(LocalCacheService localCacheService) {
        this.localCacheService = localCacheService;
        localCacheService.addUpdateCache(new UpdateApplicationCacheCommand() {
            @Override
            public void update() throws Exception {
                // clear all cached configuration data
                cachedRegulatoryReportFieldDefinitions.clear();
                cachedRegulatoryReportConfigDescriptions.clear();
            }
        });
    }

    @Override
    public String pingECM(HttpServletRequest servletRequest) {
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        String pingResult = ecmService.ping();
        logger.debug("ECM ping result = \'" + pingResult + "\'");
        return pingResult;
    }

    @Override
    public LookupResult lookupIncident(HttpServletRequest servletRequest, String alertId, boolean includeRelatedEntities) throws ServiceException {
        LookupResult lookupResult;

        EntityReference incidentReference = ecmObjectFactory.createEntityReference();
        incidentReference.setEntityType(EntityType.INCIDENT);
        incidentReference.setId(alertId);
        incidentReference.setSourceSystemCode(getSourceSystemCode());
        // With a single reference in the request, the fixed refId only needs to be non-empty, not
        // unique.
        incidentReference.setRefId("incident");
        incidentReference.setReturnRelatedEntities(includeRelatedEntities);

        try {
            lookupResult = lookupECMObject(servletRequest, incidentReference);
        } catch (ServiceException e) {
            logger.error(MessageFormat.format("Error trying to lookup existing ECM incident for alert {0}", alertId));
            throw e;
        }

        return lookupResult;
    }

    @Override
    public List<LookupResult> lookupIncidents(HttpServletRequest servletRequest, String[] alertIds, boolean includeRelatedEntities) throws ServiceException {
        List<LookupResult> lookupResults;

        // A null or empty array returns null rather than an empty list, and no token or server
        // call is made.
        if (alertIds != null && alertIds.length > 0) {
            List<EntityReference> incidentLookupList = new ArrayList<EntityReference>();

            for (int i = 0; i < alertIds.length; ++i) {
                EntityReference incidentReference = ecmObjectFactory.createEntityReference();
                incidentReference.setEntityType(EntityType.INCIDENT);
                incidentReference.setId(alertIds[i]);
                incidentReference.setSourceSystemCode(getSourceSystemCode());
                // Using the ID as refId relies on the IDs in the array being distinct within one
                // request.
                incidentReference.setRefId(alertIds[i]);
                incidentReference.setReturnRelatedEntities(includeRelatedEntities);
                incidentLookupList.add(incidentReference);
            }

            try {
                lookupResults = lookupECMObjects(servletRequest, incidentLookupList);
            } catch (ServiceException e) {
                logger.error(MessageFormat.format("Error trying to lookup existing ECM incidents for alerts {0}", Arrays.toString(alertIds)));
                throw e;
            }
        } else {
            lookupResults = null;
        }

        return lookupResults;
    }

    @Override
    public LookupResult lookupCase(HttpServletRequest servletRequest, String caseId, boolean includeRelatedEntities) throws ServiceException {
        LookupResult lookupResult;

        EntityReference caseReference = ecmObjectFactory.createEntityReference();
        caseReference.setEntityType(EntityType.CASE);
        caseReference.setId(caseId);
        caseReference.setSourceSystemCode(getSourceSystemCode());
        caseReference.setRefId("case");
        caseReference.setReturnRelatedEntities(includeRelatedEntities);

        try {
            lookupResult = lookupECMObject(servletRequest, caseReference);
        } catch (ServiceException e) {
            logger.error(MessageFormat.format("Error trying to lookup existing ECM case for case {0}", caseId));
            throw e;
        }

        return lookupResult;
    }

    @Override
    public List<LookupResult> lookupCases(HttpServletRequest servletRequest, String[] caseIds, boolean includeRelatedEntities) throws ServiceException {
        List<LookupResult> lookupResults;

        if (caseIds != null && caseIds.length > 0) {
            List<EntityReference> caseLookupList = new ArrayList<EntityReference>();

            for (int i = 0; i < caseIds.length; ++i) {
                EntityReference caseReference = ecmObjectFactory.createEntityReference();
                caseReference.setEntityType(EntityType.CASE);
                caseReference.setId(caseIds[i]);
                caseReference.setSourceSystemCode(getSourceSystemCode());
                caseReference.setRefId(caseIds[i]);
                caseReference.setReturnRelatedEntities(includeRelatedEntities);
                caseLookupList.add(caseReference);
            }

            try {
                lookupResults = lookupECMObjects(servletRequest, caseLookupList);
            } catch (ServiceException e) {
                logger.error(MessageFormat.format("Error trying to lookup existing ECM incidents for cases {0}", Arrays.toString(caseIds)));
                throw e;
            }
        } else {
            lookupResults = null;
        }

        return lookupResults;
    }

    @Override
    public Incident getIncident(HttpServletRequest servletRequest, String alertId) throws ServiceException {
        Incident incident;

        try {
            incident = (Incident) getECMObject(servletRequest, EntityType.INCIDENT, alertId);
        } catch (ServiceException e) {
            logger.error(MessageFormat.format("Error trying to retrieve existing ECM incident for alert {0}", alertId));
            throw e;
        }

        return incident;
    }

    @Override
    public Case getCase(HttpServletRequest servletRequest, String caseId) throws ServiceException {
        Case ecmCase;

        try {
            ecmCase = (Case) getECMObject(servletRequest, EntityType.CASE, caseId);
        } catch (ServiceException e) {
            logger.error(MessageFormat.format("Error trying to retrieve existing ECM case for AML case {0}", caseId));
            throw e;
        }

        return ecmCase;
    }

    @Override
    public List<RegulatoryReport> getRegulatoryReports(HttpServletRequest servletRequest, List<Long> reportKeys) throws ServiceException {
        List<EntityReference> reportLookupList = new ArrayList<EntityReference>();
        List<Entity> results = null;
        List<RegulatoryReport> reports = null;

        if (reportKeys != null && !reportKeys.isEmpty()) {
            int reportCount = 0;
            for (Long reportKey : reportKeys) {
                ++reportCount;
                EntityReference reportReference = ecmObjectFactory.createEntityReference();
                // refIds are numbered from one to keep references distinct within the request; for
                // example keys [42, 7] get refIds "report1" and "report2".
                reportReference.setRefId("report" + reportCount);
                reportReference.setEntityType(EntityType.REGULATORY_REPORT);
                reportReference.setKey(reportKey);
                reportLookupList.add(reportReference);
            }

            try {
                results = getECMObjects(servletRequest, reportLookupList);
            } catch (ServiceException e) {
                logger.error(MessageFormat.format("Error trying to retrieve ECM regulatory reports with keys {0}", Arrays.toString(reportKeys
                    .toArray(new Long[reportKeys.size()]))));
                throw e;
            }

            reports = new ArrayList<RegulatoryReport>();
            // Entities of any other type in a found result are skipped by the instanceof test.
            for (Entity entity : results) {
                if (entity instanceof RegulatoryReport) {
                    reports.add((RegulatoryReport) entity);
                }
            }
        }
        return reports;
    }

    @Override
    public List<ConfigurationDefinition> getAvailableRegulatoryReportConfigurations(HttpServletRequest servletRequest) throws ServiceException {
        return getRegulatoryReportConfigurations(servletRequest, ConfigsSelection.USER);
    }

    @Override
    public CreateResponse createECMObjects(HttpServletRequest servletRequest, List<Entity> entities, List<Reference> references) throws ServiceException {
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        CreateRequest createRequest = ecmObjectFactory.createCreateRequest();
        createRequest.setCountryCode(servletRequest.getLocale().getCountry());
        createRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        createRequest.setSourceSystemCode(getSourceSystemCode());
        // The transaction mode is the same for every create request sent by this class.
        createRequest.setMode(TransactionMode.REJECT_ON_ERROR);
        // The references wrapper is created only when there is something to add, so null or empty
        // references leave it unset.
        if (references != null && !references.isEmpty()) {
            createRequest.setReferences(ecmObjectFactory.createReferences());
            createRequest.getReferences().getReferenceList().addAll(references);
        }

        Create createObject = ecmObjectFactory.createCreate();
        // The entity list is copied into the request as given; addAll needs a non-null list.
        createObject.getEntityList().addAll(entities);
        createRequest.setCreate(createObject);

        // With debug on the request is logged before sending; with debug off it is logged only on
        // failure, at error or warn, so a failing request appears in the log once either way.
        if (logger.isDebugEnabled()) {
            logCreateRequest(createRequest, Level.DEBUG);
        }

        CreateResponse createResponse;
        try {
            createResponse = ecmService.create(createRequest);
        } catch (RuntimeException e) {
            logger.error("Error creating objects in ECM system", e);
            if (!logger.isDebugEnabled()) {
                logCreateRequest(createRequest, Level.ERROR);
            }
            throw new ServiceException("Error creating objects in ECM system", e);
        }

        // A rejected create logs each top-level error with code, message and any non-blank stack
        // trace, then the request (unless already logged at debug) and the full response at warn
        // level.
        if (createResponse.getResultCode() != CreateRequestResultCode.SUCCESS) {
            logger.warn(MessageFormat.format("Error creating objects in ECM system : error list",
                createResponse.getResultCode().toString(), createResponse.getErrorList()));
            if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty()) {
                for (CreateRequestError error : createResponse.getErrorList()) {
                    logger
                        .warn(MessageFormat.format("    code = {0}, message = {1}", error.getErrorCode().toString(), error.getMessage()));
                    if (StringUtils.isNotBlank(error.getStackTrace())) {
                        logger.warn(MessageFormat.format("        stack trace = {0}", error.getStackTrace()));
                    }
                }
            }
            if (!logger.isDebugEnabled()) {
                logCreateRequest(createRequest, Level.WARN);
            }
            logCreateResponse(createResponse, Level.WARN);
        } else {
            if (logger.isDebugEnabled()) {
                logCreateResponse(createResponse, Level.DEBUG);
            }
        }

        return createResponse;
    }

    @Override
    public Map<String, String> getRegulatoryReportFieldLabels(HttpServletRequest servletRequest, String[] fields) throws ServiceException {
        Map<String, String> fieldLabels = new HashMap<String, String>();

        // Two threads missing the cache at the same time both query the server; the later put
        // replaces the earlier list.
        List<FieldDefinition> fieldDefinitions = cachedRegulatoryReportFieldDefinitions.get(servletRequest.getLocale());
        if (fieldDefinitions == null) {
            // not yet in the cache, so query ECM
            fieldDefinitions = getRegulatoryReportFieldDefinitions(servletRequest);
            // update the cache
            cachedRegulatoryReportFieldDefinitions.put(servletRequest.getLocale(), fieldDefinitions);
        }

        // Every definition is compared with every requested name, so the work is definitions times
        // fields; the array and its entries must be non-null, and a name matched by several
        // definitions keeps the last one's label.
        for (FieldDefinition fieldDefinition : fieldDefinitions) {
            for (int i = 0; i < fields.length; ++i) {
                if (fields[i].equals(fieldDefinition.getFieldName())) {
                    fieldLabels.put(fields[i], fieldDefinition.getLocalFieldName());
                }
            }
        }

        return fieldLabels;
    }

    @Override
    public String[] getRegulatoryReportFormDescription(HttpServletRequest servletRequest, String reportConfigType, String reportConfigCategory, String reportConfigSubcategory)
            throws ServiceException {
        // look up the configuration description and return it
        String[] configDescription;

        ConfigKey lookupKey = new ConfigKey(reportConfigType, reportConfigCategory, reportConfigSubcategory);

        if (cachedRegulatoryReportConfigDescriptions.isEmpty()) {
            // no cached values, so retrieve them from ECM
            // note that if no report configurations are found, the cache will remain empty (this will cause a lookup against ECM for every report form description
            // that's retrieved)
            List<ConfigurationDefinition> reportConfigurations = getRegulatoryReportConfigurations(servletRequest, ConfigsSelection.ALL);

            // Entries are gathered in a local map and added with one putAll, so readers of the
            // shared map see it go from empty to fully loaded rather than filling entry by entry.
            Map<ConfigKey, String[]> loadedDescriptions = new HashMap<ConfigKey, String[]>();
            for (ConfigurationDefinition configurationDefinition : reportConfigurations) {
                TypeLabel type = configurationDefinition.getType();
                CategoryLabel category = configurationDefinition.getCategory();
                SubcategoryLabel subcategory = configurationDefinition.getSubcategory();

                configDescription = new String[3];
                // Each element prefers the label's display value, falls back to its code when the
                // value is null, and is null when the label itself is absent; for example a type
                // with code T and no value yields T.
                configDescription[0] = type != null ? (type.getValue() != null ? type.getValue() : type.getCode()) : null;
                configDescription[1] = category != null ? (category.getValue() != null ? category.getValue() : category.getCode()) : null;
                configDescription[2] = subcategory != null ? (subcategory.getValue() != null ? subcategory.getValue() : subcategory.getCode()) : null;

                // put this result into the cache, using the type, category, and subcategory codes as the key
                ConfigKey configKey = new ConfigKey(type != null ? type.getCode() : null, category != null ? category.getCode() : null, subcategory != null ? subcategory
                    .getCode() : null);
                // Configurations sharing all three codes overwrite one another, the last in the
                // server's list winning.
                loadedDescriptions.put(configKey, configDescription);
            }
            cachedRegulatoryReportConfigDescriptions.putAll(loadedDescriptions);
        }

        // see if we had a cache hit; if not, just return the codes
        configDescription = cachedRegulatoryReportConfigDescriptions.get(lookupKey);
        // A miss, including every lookup made while the server returns no configurations, echoes
        // the caller's codes, which may themselves be null.
        if (configDescription == null) {
            configDescription = new String[] { reportConfigType, reportConfigCategory, reportConfigSubcategory };
        }

        return configDescription;
    }

    /**
     * Requests only field definitions, without configurations or permission filtering, and copies
     * them into a new list. The returned list is never null; a response with no entries or no
     * definitions gives an empty list.
     */
    private List<FieldDefinition> getRegulatoryReportFieldDefinitions(HttpServletRequest servletRequest) throws ServiceException {
        List<FieldDefinition> regulatoryReportFieldDefinitions = new ArrayList<FieldDefinition>();

        EntityConfigurationRequest request = ecmObjectFactory.createEntityConfigurationRequest();
        request.setEntityType(EntityType.REGULATORY_REPORT);
        request.setIncludeFieldDefinitions(true);
        request.setIncludeConfigurationDefinitions(false);
        request.setFilterByUserPermission(false);

        ConfigurationResponse configurationResponse;

        try {
            configurationResponse = getConfigurations(servletRequest, request);
        } catch (ServiceException e) {
            logger.error("Error trying to retrieve available regulatory report form definitions from ECM");
            throw e;
        }

        if (configurationResponse != null && configurationResponse.getResponseList() != null && !configurationResponse.getResponseList().isEmpty()) {
            // only the first configuration response in the list is handled
            EntityConfigurationResponse entityConfigurationResponse = configurationResponse.getResponseList().get(0);
            if (entityConfigurationResponse.getFieldDefinitionList() != null &&
                CollectionUtils.isNotEmpty(entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions())) {
                List<FieldDefinition> fieldDefinitions = entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions();
                for (FieldDefinition fieldDefinition : fieldDefinitions) {
                    regulatoryReportFieldDefinitions.add(fieldDefinition);
                }
            }
        }

        return regulatoryReportFieldDefinitions;
    }

    private Entity getECMObject(HttpServletRequest servletRequest, EntityType entityType, String entityId) throws ServiceException {
        // look up an entity by ID and return the entity. if no entity is found, return null
        Entity entity;

        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());

        EntityReference entityReference = ecmObjectFactory.createEntityReference();
        entityReference.setRefId("ent1");
        entityReference.setEntityType(entityType);
        entityReference.setId(entityId);
        entityReference.setSourceSystemCode(getSourceSystemCode());
        LookupResult lookupResult = lookupECMObject(servletRequest, entityReference);

        // An empty response (null result) and any code other than FOUND both give null; a FOUND
        // result yields only its first entity.
        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND) {
            entity = lookupResult.getEntities().get(0);
        } else {
            entity = null;
        }

        return entity;
    }

    /**
     * Sends all references in one lookup request and flattens the entities of every FOUND result
     * into one list. Results with any other code add nothing, so the list may be shorter than the
     * references and does not say which ones were missing.
     */
    private List<Entity> getECMObjects(HttpServletRequest servletRequest, List<EntityReference> entityReferences) throws ServiceException {
        List<Entity> entities = new ArrayList<Entity>();

        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().addAll(entityReferences);

        if (logger.isDebugEnabled()) {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }

        LookupResponse lookupResponse;
        try {
            // Only runtime exceptions from the call are caught; they are logged with the request
            // (at error level when debug is off) and rethrown as ServiceException.
            lookupResponse = ecmService.lookup(lookupRequest);
        } catch (RuntimeException e) {
            logger.error("Error looking up objects in ECM system", e);
            if (!logger.isDebugEnabled()) {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up objects in ECM system", e);
        }

        if (logger.isDebugEnabled()) {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }

        for (LookupResult lookupResult : lookupResponse.getResults()) {
            if (lookupResult.getResultCode() == LookupResultCode.FOUND) {
                entities.addAll(lookupResult.getEntities());
            }
        }

        return entities;
    }

    private LookupResult lookupECMObject(HttpServletRequest servletRequest, EntityReference entityReference) throws ServiceException {
        // look up a single ECM object and return the result
        LookupResult lookupResult;

        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().add(entityReference);

        if (logger.isDebugEnabled()) {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }

        LookupResponse lookupResponse;
        try {
            lookupResponse = ecmService.lookup(lookupRequest);
        } catch (RuntimeException e) {
            logger.error("Error looking up object in ECM system", e);
            if (!logger.isDebugEnabled()) {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up object in ECM system", e);
        }

        if (logger.isDebugEnabled()) {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }

        // The warning uses entityReferenceToString so the log shows which type, key or ID came
        // back empty.
        if (lookupResponse.getResults() == null || lookupResponse.getResults().isEmpty()) {
            lookupResult = null;
            logger.warn("ECM returned an empty response for lookup of " + entityReferenceToString(entityReference));
        } else {
            // only the first result is used
            lookupResult = lookupResponse.getResults().get(0);
        }

        return lookupResult;
    }

    /**
     * Batch form of lookupECMObject: same request building, logging and exception wrapping, but
     * the server's result list is returned unchanged, in the server's order, without an
     * empty-response check.
     */
    private List<LookupResult> lookupECMObjects(HttpServletRequest servletRequest, List<EntityReference> entityReferences) throws ServiceException {
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().addAll(entityReferences);

        if (logger.isDebugEnabled()) {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }

        LookupResponse lookupResponse;
        try {
            lookupResponse = ecmService.lookup(lookupRequest);
        } catch (RuntimeException e) {
            logger.error("Error looking up object in ECM system", e);
            if (!logger.isDebugEnabled()) {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up object in ECM system", e);
        }

        if (logger.isDebugEnabled()) {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }

        return lookupResponse.getResults();
    }

    /**
     * Wraps one entity configuration request in a configuration request stamped with the caller's
     * locale and returns the raw response; runtime failures of the call are logged and rethrown as
     * ServiceException.
     */
    private ConfigurationResponse getConfigurations(HttpServletRequest servletRequest, EntityConfigurationRequest request) throws ServiceException {
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy(servletRequest);

        ConfigurationRequest configurationRequest = ecmObjectFactory.createConfigurationRequest();
        configurationRequest.setCountryCode(servletRequest.getLocale().getCountry());
        configurationRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        configurationRequest.getRequests().add(request);

        if (logger.isDebugEnabled()) {
            logConfigurationRequest(configurationRequest, Level.DEBUG);
        }

        ConfigurationResponse configurationResponse;
        try {
            configurationResponse = ecmService.getConfiguration(configurationRequest);
        } catch (RuntimeException e) {
            logger.error("Error getting available configurations from ECM system", e);
            if (!logger.isDebugEnabled()) {
                logConfigurationRequest(configurationRequest, Level.ERROR);
            }
            throw new ServiceException("Error getting available configurations from in ECM system", e);
        }

        if (logger.isDebugEnabled()) {
            logConfigurationResponse(configurationResponse, Level.DEBUG);
        }

        return configurationResponse;
    }

    /**
     * ALL asks for every configuration; USER has the server filter them by the current user's
     * permissions.
     */
    private enum ConfigsSelection {
        ALL, USER
    }

    /**
     * Requests configuration definitions only, without field definitions, and copies them into a
     * new list that is never null; an empty response or a missing configuration list gives an
     * empty list.
     */
    private List<ConfigurationDefinition> getRegulatoryReportConfigurations(HttpServletRequest servletRequest, ConfigsSelection configsSelection)
            throws ServiceException {
        List<ConfigurationDefinition> regulatoryReportConfigurations = new ArrayList<ConfigurationDefinition>();

        EntityConfigurationRequest request = ecmObjectFactory.createEntityConfigurationRequest();
        request.setEntityType(EntityType.REGULATORY_REPORT);
        request.setIncludeFieldDefinitions(false);
        request.setIncludeConfigurationDefinitions(true);
        // Only USER turns on permission filtering; ALL sends false.
        request.setFilterByUserPermission(configsSelection == ConfigsSelection.USER);

        ConfigurationResponse configurationResponse;

        try {
            configurationResponse = getConfigurations(servletRequest, request);
        } catch (ServiceException e) {
            logger.error("Error trying to retrieve regulatory report form definitions from ECM");
            throw e;
        }

        if (configurationResponse != null && configurationResponse.getResponseList() != null && !configurationResponse.getResponseList().isEmpty()) {
            // only the first configuration response in the list is handled
            EntityConfigurationResponse entityConfigurationResponse = configurationResponse.getResponseList().get(0);
            if (entityConfigurationResponse.getConfigurationList() != null &&
                entityConfigurationResponse.getConfigurationList().getConfigurations() != null &&
                !entityConfigurationResponse.getConfigurationList().getConfigurations().isEmpty()) {
                List<ConfigurationDefinition> configurationDefinitions = entityConfigurationResponse.getConfigurationList().getConfigurations();
                for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
                    regulatoryReportConfigurations.add(configurationDefinition);
                }
            }
        }

        return regulatoryReportConfigurations;
    }

    /**
     * Read from the metadata service on every call rather than kept in a field, so a change there
     * is picked up by the next request.
     */
    private String getSourceSystemCode() {
        return metadataService.getECMSourceSystemCode();
    }

    /**
     * Builds a new proxy on every call, each with its own token client that has already obtained a
     * token, so every operation in this class requests a fresh token before talking to the server.
     */
    private CaseManagementServiceInterfaceProxy getECMInterfaceProxy(HttpServletRequest servletRequest) {
        SecurityTokenServiceClient stsClient = getSecurityTokenService(servletRequest);
        // obtain a security token
        stsClient.obtainToken();

        CaseManagementServiceInterfaceProxy ecmService = new CaseManagementServiceInterfaceProxy(getECMUrl());
        ecmService.setStsClient(stsClient);

        return ecmService;
    }

    /**
     * Reads the user context stored in the HTTP session, has its authentication server generate a
     * principal and credential, and builds a token client for the service registry with them.
     */
    private SecurityTokenServiceClient getSecurityTokenService(HttpServletRequest servletRequest) {
        String userId = null;
        String password = null;

        // get login info
        UserContextInterface userContext = (UserContextInterface) servletRequest.getSession().getAttribute("sas.framework.UserContext");
        UserIdentityInterface identity;
        try {
            identity = userContext.getAuthServer().generatePassword(null);
            userId = (String) identity.getPrincipal();
            password = (String) identity.getCredential();
        } catch (com.ralnoro.services.ServiceException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Unlike the endpoint URL, the registry URL is resolved through the configuration service
        // on every call.
        String serviceRegistryURL = configService.getApplicationURL(WIP_SOAP_SERVICES_APP_NAME) + SERVICE_REGISTRY_URL;
        SecurityTokenServiceClient stsClient = new SecurityTokenServiceClient(serviceRegistryURL, userId, password);

        return stsClient;
    }

    /**
     * Resolves and caches the endpoint on first success. On ApplicationNotFoundException it logs a
     * warning and returns null, leaving the field null so the next call retries the lookup.
     */
    private String getECMUrl() {
        if (ecmURL == null) {
            try {
                ecmURL = configService.getApplicationURL(ECM_APP_NAME) + ECM_WEBSERVICES_URL;
            } catch (ApplicationNotFoundException e) {
                logger.warn("ECM web services not available");
                // ignore; ecmURL will be null if the application URL could not be found
            }
        }

        return ecmURL;
    }

    /**
     * Builds a short description for log messages: the entity type, then ", key=..." when a key is
     * set and ", id=..., source system=..." when an ID is set; for example an ID of C1 and no key
     * gives the type followed by ", id=C1, source system=" and the code.
     */
    private String entityReferenceToString(EntityReference entRef) {
        return entRef.getEntityType() + (entRef.getKey() != null ? ", key=" + entRef.getKey() : "") +
            (entRef.getId() != null ? ", id=" + entRef.getId() + ", source system=" + entRef.getSourceSystemCode() : "");
    }

    /**
     * Key for the description cache built from the three codes; any of them may be null, and
     * equals and hashCode treat null as matching only null.
     */
    private static class ConfigKey {
        private String type;
        private String category;
        private String subcategory;

        ConfigKey(String type, String category, String subcategory) {
            this.type = type;
            this.category = category;
            this.subcategory = subcategory;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((category == null) ? 0 : category.hashCode());
            result = prime * result + ((subcategory == null) ? 0 : subcategory.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ConfigKey)) {
                return false;
            }
            ConfigKey other = (ConfigKey) obj;
            if (category == null) {
                if (other.category != null) {
                    return false;
                }
            } else if (!category.equals(other.category)) {
                return false;
            }
            if (subcategory == null) {
                if (other.subcategory != null) {
                    return false;
                }
            } else if (!subcategory.equals(other.subcategory)) {
                return false;
            }
            if (type == null) {
                if (other.type != null) {
                    return false;
                }
            } else if (!type.equals(other.type)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Logs the header fields, then each reference and each entity indented four spaces, skipping
     * the references and entity sections when they are absent or empty.
     */
    private void logCreateRequest(CreateRequest createRequest, Level logLevel) {
        logger.log(logLevel, "ECM create request: source system code = " + createRequest.getSourceSystemCode());
        logger.log(logLevel, "                    language = " + createRequest.getLanguageCode() + ", country = " + createRequest.getCountryCode());
        logger.log(logLevel, "                    mode = " + createRequest.getMode());

        if (createRequest.getReferences() != null && !createRequest.getReferences().getReferenceList().isEmpty()) {
            List<Reference> references = createRequest.getReferences().getReferenceList();
            for (Reference reference : references) {
                logReference(reference, logLevel, "    ");
            }
        }

        if (createRequest.getCreate() != null && !createRequest.getCreate().getEntityList().isEmpty()) {
            List<Entity> entities = createRequest.getCreate().getEntityList();
            for (Entity entity : entities) {
                logEntity(entity, logLevel, "    ");
            }
        }
    }

    /**
     * Logs the overall result code and top-level errors, then for each create result its code,
     * refIds, reference, warnings and errors, all indented under the result.
     */
    private void logCreateResponse(CreateResponse createResponse, Level logLevel) {
        logger.log(logLevel, "ECM create response: result code: " + createResponse.getResultCode());

        if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty()) {
            for (CreateRequestError error : createResponse.getErrorList()) {
                logger.log(logLevel, "  Error: code = " + error.getErrorCode() + ", message = " + error.getMessage());
            }
        }

        if (createResponse.getCreateResults() != null && !createResponse.getCreateResults().getResultList().isEmpty()) {
            for (CreateResult result : createResponse.getCreateResults().getResultList()) {
                logger.log(logLevel, "  Result: code = " + result.getResultCode() + ",");
                logger.log(logLevel, "          refId = " + result.getRefId() + ",");
                logger.log(logLevel, "          failed dependency refId = " + result.getFailedDependencyRefId() + ",");
                if (result.getReference() != null) {
                    logReference(result.getReference(), logLevel, "          ");
                }
                if (result.getWarningList() != null && !result.getWarningList().isEmpty()) {
                    for (CreateWarning warning : result.getWarningList()) {
                        logger.log(logLevel, "          warning: code = " + warning.getWarningCode() + ", message = " + warning.getMessage());
                    }
                }
                if (result.getErrorList() != null && !result.getErrorList().isEmpty()) {
                    for (CreateError error : result.getErrorList()) {
                        logger.log(logLevel, "          error: code = " + error.getErrorCode() + ", message = " + error.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Logs each reference indented four spaces, or a marker line when the request has none, so an
     * empty request is visible in the log.
     */
    private void logLookupRequest(LookupRequest lookupRequest, Level logLevel) {
        logger.log(logLevel, "ECM lookup request:");

        if (lookupRequest.getReferences() != null && !lookupRequest.getReferences().isEmpty()) {
            List<EntityReference> references = lookupRequest.getReferences();
            for (Reference reference : references) {
                logReference(reference, logLevel, "    ");
            }
        } else {
            logger.log(logLevel, "    --lookup request contains no references--");
        }
    }

    /**
     * Logs each result's refId and code, then its entities and related entities indented eight
     * spaces; sections that are absent or empty are skipped.
     */
    private void logLookupResponse(LookupResponse lookupResponse, Level logLevel) {
        List<LookupResult> results = lookupResponse.getResults();

        logger.log(logLevel, "ECM lookup results:");
        for (LookupResult lookupResult : results) {
            logger.log(logLevel, "    refId \'" + lookupResult.getRefId() + "\' : result code = " + lookupResult.getResultCode());
            if (lookupResult.getEntities() != null && !lookupResult.getEntities().isEmpty()) {
                List<Entity> entities = lookupResult.getEntities();
                for (Entity entity : entities) {
                    logEntity(entity, logLevel, "        ");
                }
            }
            if (lookupResult.getRelatedEntities() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty()) {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                for (RelatedEntity relatedEntity : relatedEntities) {
                    logRelatedEntity(relatedEntity, logLevel, "        ");
                }
            }
        }
    }

    /**
     * Always logs the entity's class and refId. The type-specific checks are independent, so an
     * entity matching several types gets each section; field values are listed only for field
     * containers, and references are nested four spaces deeper.
     */
    private void logEntity(Entity entity, Level logLevel, String indent) {
        logger.log(logLevel, indent + "entity: instanceof " + entity.getClass().getName());
        logger.log(logLevel, indent + "        refId = " + entity.getRefId());
        if (entity instanceof Incident) {
            Incident incident = (Incident) entity;
            logger.log(logLevel, indent + "        caseRefId = " + incident.getCaseRefId());
        }
        if (entity instanceof RegulatoryReport) {
            RegulatoryReport report = (RegulatoryReport) entity;
            logger.log(logLevel, indent + "        parentRefId = " + report.getParentRefId());
        }
        if (entity instanceof FieldContainer) {
            List<Field> fields = ((FieldContainer) entity).getFieldList();
            if (fields.isEmpty()) {
                logger.log(logLevel, indent + "        --entity has no fields--");
            } else {
                for (Field field : fields) {
                    logger.log(logLevel, indent + "        " + field.getName() + " = " + field.getValue());
                }
            }
        }
        if (entity.getReferences() != null && entity.getReferences().getReferenceList() != null && !entity.getReferences().getReferenceList().isEmpty()) {
            List<Reference> references = entity.getReferences().getReferenceList();
            for (Reference reference : references) {
                logReference(reference, logLevel, indent + "    ");
            }
        } else {
            logger.log(logLevel, indent + "        --entity has no references--");
        }
    }

    /**
     * Logs class and refId, then the identifying fields of each reference kind the object is an
     * instance of; each kind prints its own key, ID and source system code.
     */
    private void logReference(Reference reference, Level logLevel, String indent) {
        logger.log(logLevel, indent + "reference: instanceof " + reference.getClass().getName());
        logger.log(logLevel, indent + "           refId = " + reference.getRefId());
        if (reference instanceof IncidentReference) {
            IncidentReference incidentReference = (IncidentReference) reference;
            logger.log(logLevel, indent + "           incident key = " + incidentReference.getIncidentKey());
            logger.log(logLevel, indent + "           incident id = " + incidentReference.getIncidentId());
            logger.log(logLevel, indent + "           source system code = " + incidentReference.getIncidentSourceSystemCode());
        }
        if (reference instanceof CaseReference) {
            CaseReference caseReference = (CaseReference) reference;
            logger.log(logLevel, indent + "           case key = " + caseReference.getCaseKey());
            logger.log(logLevel, indent + "           case id = " + caseReference.getCaseId());
            logger.log(logLevel, indent + "           source system code = " + caseReference.getCaseSourceSystemCode());
        }
        if (reference instanceof RegulatoryReportReference) {
            RegulatoryReportReference regulatoryReportReference = (RegulatoryReportReference) reference;
            logger.log(logLevel, indent + "           report key = " + regulatoryReportReference.getRegulatoryReportKey());
            logger.log(logLevel, indent + "           report id = " + regulatoryReportReference.getRegulatoryReportId());
            logger.log(logLevel, indent + "           source system code = " + regulatoryReportReference.getRegulatoryReportSourceSystemCode());
        }
        // Entity references are what lookup requests carry, so these lines are what appear in
        // lookup request logs.
        if (reference instanceof EntityReference) {
            EntityReference entityReference = (EntityReference) reference;
            logger.log(logLevel, indent + "           entity type = " + entityReference.getEntityType());
            logger.log(logLevel, indent + "           entity key = " + entityReference.getKey());
            logger.log(logLevel, indent + "           entity id = " + entityReference.getId());
            logger.log(logLevel, indent + "           source system code = " + entityReference.getSourceSystemCode());
        }
    }

    /**
     * Logs the identifying fields and only the number of relationships, not their contents.
     */
    private void logRelatedEntity(RelatedEntity relatedEntity, Level logLevel, String indent) {
        logger.log(logLevel, indent + "related entity: entityType = " + relatedEntity.getEntityType());
        logger.log(logLevel, indent + "                key = " + relatedEntity.getKey());
        logger.log(logLevel, indent + "                id = " + relatedEntity.getId());
        logger.log(logLevel, indent + "                source system code = " + relatedEntity.getSourceSystemCode());
        logger.log(logLevel, indent + "                refId = " + relatedEntity.getRefId());
        if (relatedEntity.getRelationshipList().isEmpty()) {
            logger.log(logLevel, indent + "                --related entity has no relationships--");
        } else {
            logger.log(logLevel, indent + "                --related entity has " + relatedEntity.getRelationshipList().size() + " relationships--");
        }
    }

    /**
     * Logs the locale of the request, then each entity configuration request indented four spaces.
     */
    private void logConfigurationRequest(ConfigurationRequest configurationRequest, Level logLevel) {
        logger.log(logLevel, "ECM ConfigurationRequest request: language = " + configurationRequest.getLanguageCode() + ", country = " +
            configurationRequest.getCountryCode());
        if (configurationRequest.getRequests() != null && !configurationRequest.getRequests().isEmpty()) {
            List<EntityConfigurationRequest> entityConfigurationRequests = configurationRequest.getRequests();
            for (EntityConfigurationRequest entityConfigurationRequest : entityConfigurationRequests) {
                logEntityConfigurationRequest(entityConfigurationRequest, logLevel, "    ");
            }
        }
    }

    /**
     * Logs the entity type and the three flags that decide what the server returns and whether it
     * filters by user permission.
     */
    private void logEntityConfigurationRequest(EntityConfigurationRequest entityConfigurationRequest, Level logLevel, String indent) {
        logger.log(logLevel, indent + "entity configuration request: entity type = " + entityConfigurationRequest.getEntityType());
        logger.log(logLevel, indent + "                              include configuration definitions = " + entityConfigurationRequest.isIncludeConfigurationDefinitions());
        logger.log(logLevel, indent + "                              include field definitions = " + entityConfigurationRequest.isIncludeFieldDefinitions());
        logger.log(logLevel, indent + "                              filter by user permission = " + entityConfigurationRequest.isFilterByUserPermission());
    }

    /**
     * For each entity response, logs its type and any field definitions and configuration
     * definitions present, both indented eight spaces.
     */
    private void logConfigurationResponse(ConfigurationResponse configurationResponse, Level logLevel) {
        List<EntityConfigurationResponse> responseList = configurationResponse.getResponseList();

        logger.log(logLevel, "ECM ConfigurationRequest results:");
        for (EntityConfigurationResponse entityConfigurationResponse : responseList) {
            logger.log(logLevel, "    entityType = " + entityConfigurationResponse.getEntityType());
            if (entityConfigurationResponse.getFieldDefinitionList() != null && entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions() != null &&
                !entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions().isEmpty()) {
                List<FieldDefinition> fieldDefinitions = entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions();
                for (FieldDefinition fieldDefinition : fieldDefinitions) {
                    logFieldDefinition(fieldDefinition, logLevel, "        ");
                }
            }
            if (entityConfigurationResponse.getConfigurationList() != null && entityConfigurationResponse.getConfigurationList().getConfigurations() != null &&
                !entityConfigurationResponse.getConfigurationList().getConfigurations().isEmpty()) {
                List<ConfigurationDefinition> configurationDefinitions = entityConfigurationResponse.getConfigurationList().getConfigurations();
                for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
                    logConfigurationDefinition(configurationDefinition, logLevel, "        ");
                }
            }
        }
    }

    /**
     * Reference table values are listed as code = value pairs, one per line, only when the field
     * has any.
     */
    private void logFieldDefinition(FieldDefinition fieldDefinition, Level logLevel, String indent) {
        logger.log(logLevel, indent + "field definition: table name = " + fieldDefinition.getTableName());
        logger.log(logLevel, indent + "                  field name = " + fieldDefinition.getFieldName());
        logger.log(logLevel, indent + "                  localized field name = " + fieldDefinition.getLocalFieldName());
        logger.log(logLevel, indent + "                  field type = " + fieldDefinition.getFieldType());
        logger.log(logLevel, indent + "                  max char count = " + fieldDefinition.getMaxCharacterCount());
        logger.log(logLevel, indent + "                  field description = " + fieldDefinition.getFieldDescription());
        if (fieldDefinition.getReferenceTableValues() != null && CollectionUtils.isNotEmpty(fieldDefinition.getReferenceTableValues().getValues())) {
            logger.log(logLevel, indent + "                  reference table values (code = value):");
            List<ReferenceTableValue> referenceTableValues = fieldDefinition.getReferenceTableValues().getValues();
            for (ReferenceTableValue referenceTableValue : referenceTableValues) {
                logger.log(logLevel, indent + "                      " + referenceTableValue.getCode() + " = " + referenceTableValue.getValue());
            }
        }
    }

    /**
     * Category, subcategory, groups and workflow are each logged only when present; group names
     * are joined into one comma-separated line, so groups G1 and G2 give "G1, G2".
     */
    private void logConfigurationDefinition(ConfigurationDefinition configurationDefinition, Level logLevel, String indent) {
        logger.log(logLevel, indent + "configuration definition: type code = " + configurationDefinition.getType().getCode());
        logger.log(logLevel, indent + "                          type value = " + configurationDefinition.getType().getValue());
        if (configurationDefinition.getCategory() != null) {
            logger.log(logLevel, indent + "                          category code = " + configurationDefinition.getCategory().getCode());
            logger.log(logLevel, indent + "                          category value = " + configurationDefinition.getCategory().getValue());
        }
        if (configurationDefinition.getSubcategory() != null) {
            logger.log(logLevel, indent + "                          subcategory code = " + configurationDefinition.getSubcategory().getCode());
            logger.log(logLevel, indent + "                          subcategory value = " + configurationDefinition.getSubcategory().getValue());
        }
        if (configurationDefinition.getGroupList() != null && configurationDefinition.getGroupList().getGroups() != null) {
            List<GroupName> groupNames = configurationDefinition.getGroupList().getGroups();
            StringBuilder names = new StringBuilder();
            for (GroupName groupName : groupNames) {
                // The separator goes before every name except the first, so the line has no
                // leading or trailing comma.
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(groupName.getValue());
            }
            logger.log(logLevel, indent + "                          groups = " + names.toString());
        }
        if (configurationDefinition.getWorkflow() != null) {
            logger.log(logLevel, indent + "                          workflow label = " + configurationDefinition.getWorkflow().getValue());
        }
    }
}
