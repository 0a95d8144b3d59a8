/*
 * Wraps the remote case-management SOAP proxy for the web layer: it builds lookup, create and
 * configuration requests from the domain objects, sends them, and logs what went out and came
 * back. Every remote call starts in getECMInterfaceProxy, which builds a new proxy pointed at a
 * lazily built internal URL and gives it a security token client that has obtained a token with
 * credentials generated from the current request's user context. Lookups and configuration
 * requests carry the servlet request's locale, and every create request uses REJECT_ON_ERROR mode.
 * Report field definitions, report configuration descriptions and group memberships are cached in
 * fields, and the command registered in setLocalCacheService clears them. The setters must run
 * before any service method, since every path reads the injected services.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CasePartyRel;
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
import com.ralnoro.solutions.casemgmt.webservice.client.domain.PartyReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ReferenceTableValue;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReportReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TransactionMode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Update;
import com.ralnoro.solutions.casemgmt.webservice.proxy.CaseManagementServiceInterfaceProxy;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.registry.client.SoapRegistryInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements the ECM Service.
 */
public class ECMServiceImpl implements ECMService
{
    private static final String ECM_SOAP_SERVICE_NAME = "CaseManagement";
    /**
     * Registry entry looked up in getSecurityTokenService each time a proxy is built; its URL is
     * the one handed to the security token client.
     */
    private static final String WIP_SOAP_SERVICE_REGISTRY = "ServiceRegistry";
    /**
     * Path appended to the midtier application's internal base URL in getECMUrl to reach the web
     * service endpoint.
     */
    private static final String ECM_WEBSERVICES_URL = "/service";
    /**
     * Group whose members getECMUsers loads. getECMUsersForGroups keeps only users who are also in
     * this group.
     */
    private static final String ECM_USERS_GROUP = "Ent Case Mgmt Users";

    /**
     * Whether DEBUG is enabled on this logger decides where requests are logged: before sending at
     * DEBUG, or, when DEBUG is off, only after a failure at ERROR or WARN.
     */
    private static final Logger  logger = Logger.getLogger(ECMServiceImpl.class);

    /**
     * Filled by the first getECMUrl call and reused after that. The cache-clearing command does
     * not reset it, so a changed midtier URL is not picked up by this instance.
     */
    private String                                   ecmURL;
    /**
     * Regulatory report field definitions keyed by request locale, filled on demand by
     * getRegulatoryReportFieldLabels. The synchronized wrapper makes each single get, put or clear
     * atomic, but a miss fetches and stores without one lock held across both steps.
     */
    private final Map<Locale, List<FieldDefinition>> cachedRegulatoryReportFieldDefinitions       = Collections.synchronizedMap(new HashMap<Locale, List<FieldDefinition>>());
    /**
     * Report configuration descriptions keyed by type, category and subcategory codes, each value
     * a three-element array of display strings. The map is a plain HashMap, so every access
     * happens under this instance's monitor: in the synchronized
     * getRegulatoryReportFormDescription, or in the synchronized block of the cache command.
     */
    private final Map<ConfigKey, String[]>           cachedRegulatoryReportConfigDescriptions      = new HashMap<ConfigKey, String[]>();
    /**
     * A null value means the group has not been loaded. getECMUsers fills it, and the cache
     * command sets it back to null to force a reload.
     */
    private Set<String>                              ecmUsers; // Set of user IDs for all users that
                                                               // are part of the ECM user group
    private Map<String, Set<String>>                 ecmUsersByGroup = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    /**
     * Shared factory that creates every request, reference, entity and field object built in this
     * class.
     */
    private static final ObjectFactory               ecmObjectFactory  = new ObjectFactory();

    private ConfigurationService                     configService;
    private MetadataRepositoryService                metadataService;
    private LocalCacheService                        localCacheService;
    private SoapRegistryInterface                    soapRegistryService;
    private UrlGeneratorInterface                    urlGenerator;

    /**
     * Has no body. All collaborators arrive through the setters below and must be set before any
     * service method runs.
     */
    public ECMServiceImpl()
    {
    }

    public void setConfigService(ConfigurationService configService)
    {
        this.configService = configService;
    }

    public void setMetadataService(MetadataRepositoryService metadataService)
    {
        this.metadataService = metadataService;
    }

    public void setSoapRegistryService(SoapRegistryInterface soapRegistryService)
    {
        this.soapRegistryService = soapRegistryService;
    }

    public void setUrlGenerator(UrlGeneratorInterface urlGenerator)
    {
        this.urlGenerator = urlGenerator;
    }

    /**
     * Sets the local cache service for the ECMServiceImpl and
     * register cache commands to remove all cached data.
     *
     * @param localCacheService the local cache service for this ECMServiceImpl
     */
    public void setLocalCacheService(LocalCacheService localCacheService)
    {
        // The command registered below reads this instance's fields, so whenever the local cache
        // service runs it, only this object's caches are dropped.
        this.localCacheService = localCacheService;
        // Add update cache command to drop all cached data
        this.localCacheService.addUpdateCache(new UpdateApplicationCacheCommand()
        {
            // Empties all four caches. The field definition map and the per-group map are
            // synchronized wrappers and can be cleared directly. The config description map is a
            // plain HashMap and must be cleared under the same monitor that
            // getRegulatoryReportFormDescription holds. The cached ECM URL is left in place.
            public void update() throws Exception
            {
                cachedRegulatoryReportFieldDefinitions.clear();
                // Locks the outer instance, not the anonymous command, because that is the monitor
                // the synchronized description method holds while it fills the map. Without it a
                // clear could run in the middle of that fill loop.
                synchronized (ECMServiceImpl.this)
                {
                    cachedRegulatoryReportConfigDescriptions.clear();
                }
                // Set to null instead of cleared, because getECMUsers treats only null as "not
                // loaded". An emptied set would stay in use and never be reloaded.
                ecmUsers = null;
                ecmUsersByGroup.clear();
            }
        });
    }


    // ************************************ ECMService Methods *************************


    /**
     * {@inheritDoc}
     */
    public String pingECM(HttpServletRequest servletRequest) throws ServiceException
    {
        // Each ping builds a new proxy, which means a new token from the security token service,
        // before the remote ping. The returned string is logged at DEBUG and passed back
        // unchanged.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();
        String pingResult = ecmService.ping();
        logger.debug("ECM ping result = '" + pingResult + "'");
        return pingResult;
    }


    /**
     * {@inheritDoc}
     */
    public LookupResult lookupIncident(HttpServletRequest servletRequest, String alertId, boolean includeRelatedEntities) throws ServiceException
    {
        // Builds a single reference by alert id plus this system's source code. The refId is the
        // fixed label "incident" because only one result comes back. lookupECMObject returns that
        // first result, or null when the response has no results.
        EntityReference incidentReference = ecmObjectFactory.createEntityReference();
        incidentReference.setEntityType(EntityType.INCIDENT);
        incidentReference.setId(alertId);
        incidentReference.setSourceSystemCode(getSourceSystemCode());
        incidentReference.setRefId("incident");
        incidentReference.setReturnRelatedEntities(includeRelatedEntities);

        try
        {
            return lookupECMObject(servletRequest, incidentReference);
        }
        catch (ServiceException e)
        {
            // Logs which alert failed and then rethrows the same exception, so the caller still
            // gets the ServiceException with its original cause.
            logger.error(MessageFormat.format("Error trying to lookup existing ECM incident for alert {0}", alertId));
            throw e;
        }
    }


    /**
     * {@inheritDoc}
     */
    public List<LookupResult> lookupIncidents(HttpServletRequest servletRequest, String[] alertIds, boolean includeRelatedEntities) throws ServiceException
    {
        // A null or empty array returns null, not an empty list, so callers must check for null.
        // lookupParties behaves differently and returns an empty list.
        if (alertIds != null && alertIds.length > 0)
        {
            List<EntityReference> incidentLookupList = new ArrayList<EntityReference>();
            for (int i = 0; i < alertIds.length; i++)
            {
                EntityReference incidentReference = ecmObjectFactory.createEntityReference();
                incidentReference.setEntityType(EntityType.INCIDENT);
                incidentReference.setId(alertIds[i]);
                incidentReference.setSourceSystemCode(getSourceSystemCode());
                // The alert id doubles as the refId, so each returned LookupResult can be matched
                // back to its alert. For example, alert "A1" comes back as refId "A1".
                incidentReference.setRefId(alertIds[i]);
                incidentReference.setReturnRelatedEntities(includeRelatedEntities);
                incidentLookupList.add(incidentReference);
            }

            try
            {
                // All references go out in one lookup request, and the raw result list is returned
                // with one result per reference, as ECM supplies them.
                return lookupECMObjects(servletRequest, incidentLookupList);
            }
            catch (ServiceException e)
            {
                logger.error(MessageFormat.format("Error trying to lookup existing ECM incidents for alerts {0}", Arrays.toString(alertIds)));
                throw e;
            }
        }
        // Reached only when the input was null or empty.
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public LookupResult lookupCase(HttpServletRequest servletRequest, String caseId, boolean includeRelatedEntities) throws ServiceException
    {
        // Same shape as lookupIncident, but for a case id with the fixed refId "case". A null
        // return means ECM sent back no results at all. A not-found case still comes back as a
        // LookupResult carrying a non-FOUND result code.
        EntityReference caseReference = ecmObjectFactory.createEntityReference();
        caseReference.setEntityType(EntityType.CASE);
        caseReference.setId(caseId);
        caseReference.setSourceSystemCode(getSourceSystemCode());
        caseReference.setRefId("case");
        caseReference.setReturnRelatedEntities(includeRelatedEntities);

        try
        {
            return lookupECMObject(servletRequest, caseReference);
        }
        catch (ServiceException e)
        {
            logger.error(MessageFormat.format("Error trying to lookup existing ECM case for case {0}", caseId));
            throw e;
        }
    }


    /**
     * {@inheritDoc}
     */
    public List<LookupResult> lookupCases(HttpServletRequest servletRequest, String[] caseIds, boolean includeRelatedEntities) throws ServiceException
    {
        // Like lookupIncidents, this returns null for a null or empty array. Each case id is also
        // its refId, so results map back to cases.
        if (caseIds != null && caseIds.length > 0)
        {
            List<EntityReference> caseLookupList = new ArrayList<EntityReference>();
            for (int i = 0; i < caseIds.length; i++)
            {
                EntityReference caseReference = ecmObjectFactory.createEntityReference();
                caseReference.setEntityType(EntityType.CASE);
                caseReference.setId(caseIds[i]);
                caseReference.setSourceSystemCode(getSourceSystemCode());
                caseReference.setRefId(caseIds[i]);
                caseReference.setReturnRelatedEntities(includeRelatedEntities);
                caseLookupList.add(caseReference);
            }

            try
            {
                return lookupECMObjects(servletRequest, caseLookupList);
            }
            catch (ServiceException e)
            {
                logger.error(MessageFormat.format("Error trying to lookup existing ECM incidents for cases {0}", Arrays.toString(caseIds)));
                throw e;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public List<LookupResult> lookupParties(HttpServletRequest servletRequest, String[] partyIds, boolean includeRelatedEntities) throws ServiceException
    {
        // A null or empty input returns a new empty list instead of null, so callers can iterate
        // without a null check. It also avoids a remote call with no references.
        List<EntityReference> partyLookupList = new ArrayList<EntityReference>();
        if (partyIds == null || partyIds.length == 0)
        {
            return new ArrayList<LookupResult>();
        }
        for (int i = 0; i < partyIds.length; i++)
        {
            EntityReference partyReference = ecmObjectFactory.createEntityReference();
            partyReference.setEntityType(EntityType.PARTY);
            partyReference.setId(partyIds[i]);
            partyReference.setSourceSystemCode(getSourceSystemCode());
            // The party ID is the refId, so each LookupResult can be matched back to its party.
            partyReference.setRefId(partyIds[i]);
            partyReference.setReturnRelatedEntities(includeRelatedEntities);
            partyLookupList.add(partyReference);
        }

        try
        {
            return lookupECMObjects(servletRequest, partyLookupList);
        }
        catch (ServiceException e)
        {
            logger.error(MessageFormat.format("Error trying to lookup existing ECM parties {0}", Arrays.toString(partyIds)));
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Incident getIncident(HttpServletRequest servletRequest, String alertId) throws ServiceException
    {
        // getECMObject returns null both when the lookup reports a non-FOUND code and when the
        // response has no results, so callers cannot tell those two cases apart. The cast assumes
        // the first entity of an INCIDENT lookup is an Incident.
        try
        {
            return (Incident) getECMObject(servletRequest, EntityType.INCIDENT, alertId);
        }
        catch (ServiceException e)
        {
            logger.error(MessageFormat.format("Error trying to retrieve existing ECM incident for alert {0}", alertId));
            throw e;
        }
    }


    /**
     * {@inheritDoc}
     */
    public com.ralnoro.solutions.casemgmt.webservice.client.domain.Case getCase(HttpServletRequest servletRequest, String caseId) throws ServiceException
    {
        try
        {
            // The fully qualified name is the same Case type that is imported. The lookup and the
            // null-on-not-found behaviour match getIncident.
            return (com.ralnoro.solutions.casemgmt.webservice.client.domain.Case) getECMObject(servletRequest, EntityType.CASE, caseId);
        }
        catch (ServiceException e)
        {
            logger.error(MessageFormat.format("Error trying to retrieve existing ECM case for AML case {0}", caseId));
            throw e;
        }
    }


    /**
     * {@inheritDoc}
     */
    public List<RegulatoryReport> getRegulatoryReports(HttpServletRequest servletRequest, List<Long> reportKeys) throws ServiceException
    {
        // Reports are looked up by numeric key, not by id, so no source system code is set on
        // these references. A null or empty key list returns null with no remote call.
        List<EntityReference> reportLookupList = new ArrayList<EntityReference>();
        List<Entity> results = null;
        List<RegulatoryReport> reports = null;

        if (reportKeys != null && !reportKeys.isEmpty())
        {
            int reportCount = 0;
            for (Long reportKey : reportKeys)
            {
                // The counter is incremented before use, so refIds run report1, report2, and so
                // on. For example, keys [10, 42] give refIds report1 and report2.
                reportCount++;
                EntityReference reportReference = ecmObjectFactory.createEntityReference();
                reportReference.setRefId("report" + reportCount);
                reportReference.setEntityType(EntityType.REGULATORY_REPORT);
                reportReference.setKey(reportKey);
                reportLookupList.add(reportReference);
            }

            try
            {
                // getECMObjects flattens the entities of every FOUND result. Keys that are not
                // found leave no trace, so the returned list can be shorter than reportKeys.
                results = getECMObjects(servletRequest, reportLookupList);
            }
            catch (ServiceException e)
            {
                // The list is copied to an array only so Arrays.toString can format it, for
                // example "[10, 42]".
                logger.error(MessageFormat.format("Error trying to retrieve ECM regulatory reports with keys {0}", Arrays.toString(reportKeys.toArray(new Long[reportKeys.size()]))));
                throw e;
            }

            reports = new ArrayList<RegulatoryReport>();
            // The flattened list may hold entities of any type, so only RegulatoryReport instances
            // are kept. Anything else is dropped without a message.
            for (Entity entity : results)
            {
                if (entity instanceof RegulatoryReport)
                {
                    reports.add((RegulatoryReport) entity);
                }
            }
        }
        return reports;
    }


    /**
     * {@inheritDoc}
     */
    public List<ConfigurationDefinition> getAvailableRegulatoryReportConfigurations(HttpServletRequest servletRequest) throws ServiceException
    {
        // USER makes the request set filterByUserPermission, so ECM returns only the
        // configurations the current user may use. The form description cache asks for ALL
        // instead.
        return getRegulatoryReportConfigurations(servletRequest, ConfigsSelection.USER);
    }


    /**
     * {@inheritDoc}
     */
    public CreateResponse createECMObjects(HttpServletRequest servletRequest, List<Entity> entities, List<Reference> references) throws ServiceException
    {
        // The proxy is built, with its token, before the request is assembled. The request locale
        // comes from the servlet request. A non-success result is returned to the caller instead
        // of thrown, unlike createCase.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();

        // Create and submit request
        CreateRequest createRequest = ecmObjectFactory.createCreateRequest();
        createRequest.setCountryCode(servletRequest.getLocale().getCountry());
        createRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        createRequest.setSourceSystemCode(getSourceSystemCode());
        createRequest.setMode(TransactionMode.REJECT_ON_ERROR);

        // The references container is created only when there is at least one reference, so an
        // empty or null list leaves the request without one.
        if (references != null && !references.isEmpty())
        {
            createRequest.setReferences(ecmObjectFactory.createReferences());
            createRequest.getReferences().getReferenceList().addAll(references);
        }

        // Entities passed in are added to the create section in the caller's order. Nothing goes
        // into an update section on this path.
        Create createObject = ecmObjectFactory.createCreate();
        createObject.getEntityList().addAll(entities);
        createRequest.setCreate(createObject);

        // Submit the request
        CreateResponse createResponse = null;
        // Logged at DEBUG before sending. When DEBUG is off, the catch and the failure branch log
        // the request at ERROR or WARN instead, so each request is logged at most once per call.
        if (logger.isDebugEnabled())
        {
            logCreateRequest(createRequest, Level.DEBUG);
        }
        try
        {
            createResponse = ecmService.create(createRequest);
        }
        catch (RuntimeException e)
        {
            logger.error("Error creating objects in ECM system", e);
            if (!logger.isDebugEnabled())
            {
                logCreateRequest(createRequest, Level.ERROR);
            }
            throw new ServiceException("Error creating objects in ECM system", e);
        }

        // A non-SUCCESS result code is logged at WARN with every top-level error, then the request
        // and the response, but the response is still returned. The caller has to check the result
        // code itself.
        if (createResponse.getResultCode() != CreateRequestResultCode.SUCCESS)
        {
            logger.warn(MessageFormat
                        .format("Error creating objects in ECM system : error list", createResponse.getResultCode().toString(), createResponse.getErrorList()));
            if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty())
            {
                for (CreateRequestError error : createResponse.getErrorList())
                {
                    // Each top-level error is logged with its code and message. The stack trace
                    // line follows only when the service supplied a non-blank one.
                    logger.warn(MessageFormat.format("    code = {0}, message = {1}", error.getErrorCode().toString(), error.getMessage()));
                    if (StringUtils.isNotBlank(error.getStackTrace()))
                    {
                        logger.warn(MessageFormat.format("        stack trace = {0}", error.getStackTrace()));
                    }
                }
            }
            if (!logger.isDebugEnabled())
            {
                logCreateRequest(createRequest, Level.WARN);
            }
            logCreateResponse(createResponse, Level.WARN);
        }
        else if (logger.isDebugEnabled())
        {
            logCreateResponse(createResponse, Level.DEBUG);
        }

        return createResponse;
    }

    // Members used by the REST API (creating a case for the REST case resource).

    @Override
    public CreateResponse createCase(final String partyId, final List<String> incidentIds, final String description, final String priorityCode, final String investigator, final String category,
                    final String subcategory, final String caseDetails, final String localeCountry, final String localeLanguage) throws ServiceException {
        // Incidents added to the case are always closed.
        final boolean closeAddedAlerts = true;
        // The label through which the incidents and the party relationship below point at the case
        // created in this same request. It appears as caseRefId on incidents and on the
        // relationship.
        String caseRefId = "myCase";
        // Collects the party reference, if any, and one reference per incident. All of them are
        // added to the request's references container.
        ArrayList<Reference> refs = new ArrayList<Reference>();
        List<Entity> updateEntityList = null;
        String partyRefId = null;
        Update updateObject = null;

        // Wrap the party
        if (partyId != null) {
            // The party refId is the id with a prefix, for example partyId "P7" gives "party_P7".
            // The case-party relationship uses this exact string later, so the two must match.
            partyRefId = "party_" + partyId;
            PartyReference partyReference = ecmObjectFactory.createPartyReference();
            partyReference.setPartyId(partyId);
            partyReference.setPartySourceSystemCode(getSourceSystemCode());
            partyReference.setRefId(partyRefId);
            refs.add(partyReference);
            // The incidents are only updated when a party is given.
            updateObject = ecmObjectFactory.createUpdate();
            updateEntityList = updateObject.getEntityList();
        }
        
        // One timestamp is taken for the whole request, so every incident closed here gets the
        // same CLOSE_DTTM value in ISO form.
        Date now = new Date();
        String alertClosedByCaseDateTime = DateUtil.formatAsIsoString(now);
        
        // A null incident list skips the loop, and so does an empty one. The case is then created
        // with no incident references.
        if (incidentIds != null) {
            for (String incidentId : incidentIds) {
                // For example, incident "A12" gets "incident_A12". The same string is the refId of
                // both the reference and the incident entity, which ties the update to the
                // referenced incident.
                String incidentRefId = "incident_" + incidentId;

                IncidentReference incidentReference = ecmObjectFactory.createIncidentReference();
                incidentReference.setIncidentId(incidentId);
                incidentReference.setIncidentSourceSystemCode(getSourceSystemCode());
                incidentReference.setRefId(incidentRefId);
                refs.add(incidentReference);
                Incident incident = ecmObjectFactory.createIncident();
                // When partyId is null, updateEntityList is null. The incident is then built but
                // put into no list, and only its reference reaches the request.
                if (updateEntityList != null)
                    updateEntityList.add(incident);
                // Points the incident at the case being created, by the request-local label and
                // not by a real case id.
                incident.setCaseRefId(caseRefId);
                incident.setRefId(incidentRefId);
                // closeAddedAlerts is a constant true, so this block runs for every incident. Each
                // incident gets the CLC disposition code and the shared close timestamp.
                if (closeAddedAlerts) {
                    // Get a handle to the fieldList
                    List<Field> fieldList = incident.getFieldList();
                    // Set the new value for the alert disposition code.
                    Field field = ecmObjectFactory.createField();
                    field.setName("INCIDENT_DISPOSITION_CD");
                    field.setValue("CLC");
                    fieldList.add(field);
                    // Set the new value for the alert close date time value.
                    field = ecmObjectFactory.createField();
                    field.setName("CLOSE_DTTM");
                    field.setValue(alertClosedByCaseDateTime);
                    fieldList.add(field);

                }
            }
        }

        // The proxy and its token are obtained only after all request objects are built. A token
        // or registry failure therefore happens after that local work.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();

        CreateRequest createRequest = ecmObjectFactory.createCreateRequest();
        // The locale comes from parameters because this REST path has no servlet request. A null
        // country or language is passed through unchanged.
        createRequest.setCountryCode(localeCountry);
        createRequest.setLanguageCode(localeLanguage);
        createRequest.setSourceSystemCode(getSourceSystemCode());
        createRequest.setMode(TransactionMode.REJECT_ON_ERROR);
        // Add all of the incidents and party references.
        createRequest.setReferences(ecmObjectFactory.createReferences());
        createRequest.getReferences().getReferenceList().addAll(refs);

        Create createObject = ecmObjectFactory.createCreate();
        List<Entity> entityList = createObject.getEntityList();
        // The case is added to the list first and filled afterwards. This works because the list
        // holds the same object, so later field additions show up in the request.
        Case aCase = ecmObjectFactory.createCase();
        entityList.add(aCase);
        aCase.setRefId(caseRefId);
        List<Field> fieldList = aCase.getFieldList();
        Field field = ecmObjectFactory.createField();
        // The case type is fixed. Category, subcategory, description and priority follow, each as
        // a separate name/value field.
        field.setName("CASE_TYPE_CD");
        field.setValue("AMLINV");
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("CASE_CATEGORY_CD");
        // A null, empty or whitespace-only category falls back to "AML". For example, "  " gives
        // AML, while "FRD" is kept as given.
        if (StringUtils.isNotBlank(category)) {
            field.setValue(category);
        } else {
            field.setValue("AML");
        }
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("CASE_SUBCATEGORY_CD");
        // Subcategory, description and priority are always sent, even when null, as fields with a
        // null value.
        field.setValue(subcategory);
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("CASE_DESC");
        field.setValue(description);
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("PRIORITY_CD");
        field.setValue(priorityCode);
        fieldList.add(field);
        // Case details and investigator are added only when non-empty. isNotEmpty passes a
        // whitespace-only value through, whereas the category check above uses isNotBlank.
        if (StringUtils.isNotEmpty(caseDetails)) {
            field = ecmObjectFactory.createField();
            field.setName("CASE_DETAILS");
            field.setValue(caseDetails);
            fieldList.add(field);
        }
        if (StringUtils.isNotEmpty(investigator)) {
            field = ecmObjectFactory.createField();
            field.setName("INVESTIGATOR_USER_ID");
            field.setValue(investigator);
            fieldList.add(field);
        }
        // The relationship entity exists only when a party was given. It links partyRefId to
        // caseRefId with the fixed refId "case2Party" and relation type "U".
        if (partyRefId != null) {
            // Add in the party relationship, linked to the case by its refId.
            CasePartyRel casePartyRel = ecmObjectFactory.createCasePartyRel();
            entityList.add(casePartyRel);
            casePartyRel.setPartyRefId(partyRefId);
            casePartyRel.setCaseRefId(caseRefId);
            casePartyRel.setRefId("case2Party");
            List<Field> fieldList1 = casePartyRel.getFieldList();
            field = ecmObjectFactory.createField();
            field.setName("RELATION_TYPE_CD");
            field.setValue("U");
            fieldList1.add(field);
        }

        createRequest.setCreate(createObject);
        
        // An update section exists only when a party was given, so only then are the incident
        // closures sent.
        if (updateObject != null) {
            createRequest.setUpdate(updateObject);
        }

        // This DEBUG log and the XML dump below both depend on the same logger level, so in debug
        // runs the request appears twice: once in the log and once on standard output.
        if (logger.isDebugEnabled()) {
            logCreateRequest(createRequest, Level.DEBUG);
        }

        // Dump the request XML to standard output when debugging.
        if (logger.isDebugEnabled()) {
            JAXBContext xmlContext;
            try {
                // A new JAXB context is built on every debug call. A marshalling failure is logged
                // and does not stop the request from being sent.
                xmlContext = JAXBContext.newInstance(CreateRequest.class);
                Marshaller jaxbMarshaller = xmlContext.createMarshaller();
                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                // Omit the XML declaration.
                jaxbMarshaller.setProperty("jaxb.fragment", Boolean.TRUE);
                jaxbMarshaller.marshal(createRequest, System.out);
            } catch (JAXBException e) {
                logger.error("JAXBException in getActiveNodes.", e);
            }

        }

        CreateResponse createResponse;
        // As in createECMObjects, only RuntimeExceptions are caught and wrapped. Anything else the
        // proxy declares would propagate unchanged.
        try {
            // Issue the create case request to ECM.
            createResponse = ecmService.create(createRequest);
        }
        catch (RuntimeException e) {
            logger.error("Error creating objects in ECM system", e);
            // Report the request sent to ECM if we are not going to log it as DEBUG
            if (!logger.isDebugEnabled()) {
                logCreateRequest(createRequest, Level.ERROR);
            }
            throw new ServiceException("Error creating objects in ECM system", e);
        }
        // A null response is treated as success and returned as null. Any non-SUCCESS code is
        // logged like createECMObjects does, but then thrown as a ServiceException whose text
        // joins every top-level and per-entity error.
        if (createResponse != null && createResponse.getResultCode() != CreateRequestResultCode.SUCCESS) {
            logger.warn(MessageFormat.format("Error creating objects in ECM system : error list", new Object[]{createResponse.getResultCode().toString(), createResponse.getErrorList()}));
            if ((createResponse.getErrorList() != null) && (!createResponse.getErrorList().isEmpty())){
                for (CreateRequestError error : createResponse.getErrorList()) {
                    logger.warn(MessageFormat.format("    code = {0}, message = {1}", new Object[]{error.getErrorCode().toString(), error.getMessage()}));
                    if (StringUtils.isNotBlank(error.getStackTrace())) {
                        logger.warn(MessageFormat.format("        stack trace = {0}", new Object[]{error.getStackTrace()}));
                    }
                }
            }
            // Report the request and response sent to ECM if we are not going to log it as DEBUG
            if (!logger.isDebugEnabled()) {
                logCreateRequest(createRequest, Level.WARN);
            }
            logCreateResponse(createResponse, Level.WARN);
            
            // See getCreateResponseErrorMessage. The result is empty when ECM reported a failure
            // code but no error entries, and the exception text then ends after the fixed prefix.
            String createResponseErrorMessage = getCreateResponseErrorMessage(createResponse);
            
            throw new ServiceException("Error creating case in Case Management system.  " + createResponseErrorMessage.toString());
        } else {
            if (logger.isDebugEnabled()) {
                logCreateResponse(createResponse, Level.DEBUG);
            }
            return createResponse;
        }

    }

    /**
     * Builds the error message from a {@link CreateResponse} for case creation failures
     *
     * @param createResponse
     *                  The ECM CreateResponse object from which to derive the error messages.
     * @return the combined error messages.
     */
    private String getCreateResponseErrorMessage(final CreateResponse createResponse) {
        // Appends top-level errors first, then the errors of each create result, with no separator
        // between entries. For example, top-level E1 "bad" plus per-result E2 "missing" gives "E1:
        // badE2: missing".
        StringBuffer errorMessage = new StringBuffer();
        if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty()) {
            for (CreateRequestError error : createResponse.getErrorList()) {
                errorMessage.append(MessageFormat.format("{0}: {1}", new Object[]{error.getErrorCode(), error.getMessage()})); 
            }
        }
        // getCreateResults is checked for null before its result list is read. A result with no
        // errors adds nothing.
        if (createResponse.getCreateResults() != null && !createResponse.getCreateResults().getResultList().isEmpty()) {
            for (CreateResult result : createResponse.getCreateResults().getResultList()) {
                if (result.getErrorList() != null && !result.getErrorList().isEmpty()) {
                    for (CreateError error : result.getErrorList()) {
                        errorMessage.append(MessageFormat.format("{0}: {1}", new Object[]{error.getErrorCode(), error.getMessage()})); 
                    }
                }
            }
        }
        return errorMessage.toString();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    public Map<String, String> getRegulatoryReportFieldLabels(HttpServletRequest servletRequest, String[] fields) throws ServiceException
    {
        // The per-locale definitions are fetched on the first miss and cached even when empty, so
        // a locale with no definitions is not fetched again until the cache is cleared. Requested
        // names with no matching definition are absent from the returned map.
        Map<String, String> fieldLabels = new HashMap<String, String>();
        List<FieldDefinition> fieldDefinitions = cachedRegulatoryReportFieldDefinitions.get(servletRequest.getLocale());
        if (fieldDefinitions == null)
        {
            fieldDefinitions = getRegulatoryReportFieldDefinitions(servletRequest);
            cachedRegulatoryReportFieldDefinitions.put(servletRequest.getLocale(), fieldDefinitions);
        }

        // Every definition is compared with every requested name. For example, fields ["A","B"]
        // and a definition A labelled "Alpha" give {A=Alpha}, and B is left out.
        for (FieldDefinition fieldDefinition : fieldDefinitions)
        {
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i].equals(fieldDefinition.getFieldName()))
                {
                    fieldLabels.put(fields[i], fieldDefinition.getLocalFieldName());
                }
            }
        }

        return fieldLabels;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    public synchronized String[] getRegulatoryReportFormDescription(HttpServletRequest servletRequest, String reportConfigType, String reportConfigCategory,
                                                       String reportConfigSubcategory) throws ServiceException
    {
        // Synchronized because the plain description map is filled and read here. The whole map is
        // built in one pass from every configuration, not filtered by user, the first time it is
        // empty. If ECM returns no configurations the map stays empty and the next call fetches
        // again.
        ConfigKey lookupKey = new ConfigKey(reportConfigType, reportConfigCategory, reportConfigSubcategory);
        if (cachedRegulatoryReportConfigDescriptions.isEmpty())
        {
            List<ConfigurationDefinition> reportConfigurations = getRegulatoryReportConfigurations(servletRequest, ConfigsSelection.ALL);
            for (ConfigurationDefinition configurationDefinition : reportConfigurations)
            {
                TypeLabel type = configurationDefinition.getType();
                CategoryLabel category = configurationDefinition.getCategory();
                SubcategoryLabel subcategory = configurationDefinition.getSubcategory();

                String[] configDescription = new String[3];
                // Each part prefers the label's display value, falls back to its code when the
                // value is null, and is null when the label itself is absent. For example, a type
                // with code T1 and no value gives "T1".
                configDescription[0] = (type != null) ? ((type.getValue() != null) ? type.getValue() : type.getCode()) : null;
                configDescription[1] = (category != null) ? ((category.getValue() != null) ? category.getValue() : category.getCode()) : null;
                configDescription[2] = (subcategory != null) ? ((subcategory.getValue() != null) ? subcategory.getValue() : subcategory.getCode()) : null;

                // The key is built from codes, not display values, so a caller passing codes finds
                // the entry. Null parts match null parts through ConfigKey.equals.
                ConfigKey configKey = new ConfigKey((type != null) ? type.getCode() : null, (category != null) ? category.getCode() : null,
                    (subcategory != null) ? subcategory.getCode() : null);
                cachedRegulatoryReportConfigDescriptions.put(configKey, configDescription);
            }
        }

        // A cache hit returns the stored array itself, so a caller that changes an element changes
        // the cached description for everyone.
        String[] configDescription = cachedRegulatoryReportConfigDescriptions.get(lookupKey);
        if (configDescription == null)
        {
            // On a miss the caller's own codes are echoed back. Either way the caller gets a
            // three-element array in type, category, subcategory order.
            configDescription = new String[] { reportConfigType, reportConfigCategory, reportConfigSubcategory };
        }
        return configDescription;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigurationDefinition> getIncidentConfigurations(HttpServletRequest servletRequest) throws ServiceException
    {
        // Delegates with ALL, so the result is not filtered by the current user's permissions.
        return getIncidentConfigurations(servletRequest, ConfigsSelection.ALL);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    public List<String> getECMUsersForGroups(List<GroupName> groups) throws ServiceException
    {
        // Builds the union of each group's members who are also ECM users. The HashSet removes
        // users who appear in more than one group. A group whose lookup returns null or no users
        // is not cached and is queried again on every call.
        Set<String> users = new HashSet<String>();

        for (GroupName groupName : groups)
        {
            Set<String> groupUsers;
            if ((groupUsers = ecmUsersByGroup.get(groupName.getValue())) == null)
            {
                // Need to get this group's users and filter on only those users that are part
                // of the ECM user group.
                groupUsers = metadataService.getUsersInGroup(groupName.getValue());
                if (CollectionUtils.isNotEmpty(groupUsers))
                {
                    // Got some users, filter them based on ECM user list
                    groupUsers.retainAll(getECMUsers());
                    // Cache the filtered user list for the group
                    ecmUsersByGroup.put(groupName.getValue(), groupUsers);
                    users.addAll(groupUsers);
                }
            }
            else
            {
                users.addAll(groupUsers);
            }
        }
        // Call getUserDisplayName() first time for each user and remember display name for
        // comparing later at sort time.
        final Map<String, String> userNameMap = new HashMap<String, String>();
        // The map is final so the anonymous comparator below can read it. Each user's display name
        // is fetched once here, not on every comparison of the sort.
        for (String userId : users)
        {
            userNameMap.put(userId, metadataService.getUserDisplayName(userId));
        }
        // Now convert to ArrayList
        List<String> sortedUsers = new ArrayList<String>(users);
        // Sort ArrayList based on comparing user's display names.
        Collections.sort(sortedUsers, new Comparator<String>()
        {
            public int compare(String user1, String user2)
            {
                // The comparison ignores case. Collections.sort is stable, so users with equal
                // names keep the HashSet's iteration order.
                return userNameMap.get(user1).compareToIgnoreCase(userNameMap.get(user2));
            }
        });

        return sortedUsers;
    }

    private List<FieldDefinition> getRegulatoryReportFieldDefinitions(HttpServletRequest servletRequest) throws ServiceException
    {
        // Requests field definitions only, without configuration definitions and without user
        // filtering. The result is copied into a new list, and an empty list is returned when the
        // response holds no definitions.
        List<FieldDefinition> regulatoryReportFieldDefinitions = new ArrayList<FieldDefinition>();

        EntityConfigurationRequest request = ecmObjectFactory.createEntityConfigurationRequest();
        request.setEntityType(EntityType.REGULATORY_REPORT);
        request.setIncludeFieldDefinitions(true);
        request.setIncludeConfigurationDefinitions(false);
        request.setFilterByUserPermission(false);

        ConfigurationResponse configurationResponse;
        try
        {
            configurationResponse = getConfigurations(servletRequest, request);
        }
        catch (ServiceException e)
        {
            logger.error("Error trying to retrieve available regulatory report form definitions from ECM");
            throw e;
        }

        if (configurationResponse != null && configurationResponse.getResponseList() != null && !configurationResponse.getResponseList().isEmpty())
        {
            // Only the first entity response is read, because the request holds exactly one entity
            // configuration request.
            EntityConfigurationResponse entityConfigurationResponse = configurationResponse.getResponseList().get(0);
            if (entityConfigurationResponse.getFieldDefinitionList() != null &&
                CollectionUtils.isNotEmpty(entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions()))
            {
                List<FieldDefinition> fieldDefinitions = entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions();
                for (FieldDefinition fieldDefinition : fieldDefinitions)
                {
                    regulatoryReportFieldDefinitions.add(fieldDefinition);
                }
            }
        }
        return regulatoryReportFieldDefinitions;
    }

    @SuppressWarnings("unchecked")
    private Entity getECMObject(HttpServletRequest servletRequest, EntityType entityType, String entityId) throws ServiceException
    {
        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());

        // The single reference uses the fixed refId "ent1" and does not ask for related entities.
        // Only a FOUND result yields an entity; any other code, or an empty response, yields null.
        EntityReference entityReference = ecmObjectFactory.createEntityReference();
        entityReference.setRefId("ent1");
        entityReference.setEntityType(entityType);
        entityReference.setId(entityId);
        entityReference.setSourceSystemCode(getSourceSystemCode());

        LookupResult lookupResult = lookupECMObject(servletRequest, entityReference);
        if (lookupResult != null && lookupResult.getResultCode() == LookupResultCode.FOUND)
        {
            // Takes the first entity of the FOUND result and assumes the list holds at least one.
            return (Entity) lookupResult.getEntities().get(0);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Entity> getECMObjects(HttpServletRequest servletRequest, List<EntityReference> entityReferences) throws ServiceException
    {
        // Sends all references in one lookup and flattens the entities of every FOUND result into
        // one list. Results with other codes are skipped without a message, so the caller cannot
        // tell which references failed.
        List<Entity> entities = new ArrayList<Entity>();
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();
        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().addAll(entityReferences);

        LookupResponse lookupResponse;
        if (logger.isDebugEnabled())
        {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }
        try
        {
            // A RuntimeException from the proxy is logged with the request, unless DEBUG already
            // logged it, and rethrown as a ServiceException.
            lookupResponse = ecmService.lookup(lookupRequest);
        }
        catch (RuntimeException e)
        {
            logger.error("Error looking up objects in ECM system", e);
            if (!logger.isDebugEnabled())
            {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up objects in ECM system", e);
        }

        if (logger.isDebugEnabled())
        {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }
        for (LookupResult lookupResult : lookupResponse.getResults())
        {
            if (lookupResult.getResultCode() == LookupResultCode.FOUND)
            {
                entities.addAll(lookupResult.getEntities());
            }
        }
        return entities;
    }

    @SuppressWarnings("unchecked")
    private LookupResult lookupECMObject(HttpServletRequest servletRequest, EntityReference entityReference) throws ServiceException
    {
        // Single-reference lookup shared by lookupIncident, lookupCase and getECMObject. It
        // returns the first result, or null with a warning when the response has no results.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();
        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().add(entityReference);

        LookupResponse lookupResponse;
        if (logger.isDebugEnabled())
        {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }
        try
        {
            lookupResponse = ecmService.lookup(lookupRequest);
        }
        catch (RuntimeException e)
        {
            logger.error("Error looking up object in ECM system", e);
            if (!logger.isDebugEnabled())
            {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up object in ECM system", e);
        }

        if (logger.isDebugEnabled())
        {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }
        // Ensure results element is not empty, and return null if it is.
        if (CollectionUtils.isEmpty(lookupResponse.getResults()))
        {
          // entityReferenceToString names the type, key or id, so the warning shows which lookup
          // came back empty.
          logger.warn("ECM returned an empty response for lookup of " + entityReferenceToString(entityReference));
          return null;
        }
        return lookupResponse.getResults().get(0);
    }

    @SuppressWarnings("unchecked")
    private List<LookupResult> lookupECMObjects(HttpServletRequest servletRequest, List<EntityReference> entityReferences) throws ServiceException
    {
        // Batch form used by the plural lookups. Unlike lookupECMObject, it returns the response's
        // result list as is, without checking whether it is empty.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();
        LookupRequest lookupRequest = ecmObjectFactory.createLookupRequest();
        lookupRequest.setCountryCode(servletRequest.getLocale().getCountry());
        lookupRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        lookupRequest.getReferences().addAll(entityReferences);

        LookupResponse lookupResponse;
        if (logger.isDebugEnabled())
        {
            logLookupRequest(lookupRequest, Level.DEBUG);
        }
        try
        {
            lookupResponse = ecmService.lookup(lookupRequest);
        }
        catch (RuntimeException e)
        {
            logger.error("Error looking up object in ECM system", e);
            if (!logger.isDebugEnabled())
            {
                logLookupRequest(lookupRequest, Level.ERROR);
            }
            throw new ServiceException("Error looking up object in ECM system", e);
        }

        if (logger.isDebugEnabled())
        {
            logLookupResponse(lookupResponse, Level.DEBUG);
        }
        return lookupResponse.getResults();
    }

    private ConfigurationResponse getConfigurations(HttpServletRequest servletRequest, EntityConfigurationRequest request) throws ServiceException
    {
        // Wraps one entity configuration request in a request carrying the servlet locale. It is
        // shared by the field definition fetch and both configuration fetches, which all read only
        // the first response entry.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();
        ConfigurationRequest configurationRequest = ecmObjectFactory.createConfigurationRequest();
        configurationRequest.setCountryCode(servletRequest.getLocale().getCountry());
        configurationRequest.setLanguageCode(servletRequest.getLocale().getLanguage());
        configurationRequest.getRequests().add(request);

        ConfigurationResponse configurationResponse;
        if (logger.isDebugEnabled())
        {
            logConfigurationRequest(configurationRequest, Level.DEBUG);
        }
        try
        {
            configurationResponse = ecmService.getConfiguration(configurationRequest);
        }
        catch (RuntimeException e)
        {
            logger.error("Error getting available configurations from ECM system", e);
            if (!logger.isDebugEnabled())
            {
                logConfigurationRequest(configurationRequest, Level.ERROR);
            }
            throw new ServiceException("Error getting available configurations from in ECM system", e);
        }

        if (logger.isDebugEnabled())
        {
            logConfigurationResponse(configurationResponse, Level.DEBUG);
        }
        return configurationResponse;
    }

    /**
     * ALL and USER map to filterByUserPermission false and true in the configuration requests
     * below.
     */
    private enum ConfigsSelection
    {
        ALL, USER
    }

    @SuppressWarnings("unchecked")
    private List<ConfigurationDefinition> getRegulatoryReportConfigurations(HttpServletRequest servletRequest, ConfigsSelection configsSelection)
        throws ServiceException
    {
        // Asks for configuration definitions only. An absent or empty configuration list in the
        // first response yields an empty list, never null.
        List<ConfigurationDefinition> regulatoryReportConfigurations = new ArrayList<ConfigurationDefinition>();

        EntityConfigurationRequest request = ecmObjectFactory.createEntityConfigurationRequest();
        request.setEntityType(EntityType.REGULATORY_REPORT);
        request.setIncludeFieldDefinitions(false);
        request.setIncludeConfigurationDefinitions(true);
        request.setFilterByUserPermission((configsSelection == ConfigsSelection.USER));

        ConfigurationResponse configurationResponse;
        try
        {
            configurationResponse = getConfigurations(servletRequest, request);
        }
        catch (ServiceException e)
        {
            logger.error("Error trying to retrieve regulatory report form definitions from ECM");
            throw e;
        }

        if (configurationResponse != null && configurationResponse.getResponseList() != null && !configurationResponse.getResponseList().isEmpty())
        {
            EntityConfigurationResponse entityConfigurationResponse = configurationResponse.getResponseList().get(0);
            if (entityConfigurationResponse.getConfigurationList() != null && entityConfigurationResponse.getConfigurationList().getConfigurations() != null &&
                !entityConfigurationResponse.getConfigurationList().getConfigurations().isEmpty())
            {
                List<ConfigurationDefinition> configurationDefinitions = entityConfigurationResponse.getConfigurationList().getConfigurations();
                for (ConfigurationDefinition configurationDefinition : configurationDefinitions)
                {
                    regulatoryReportConfigurations.add(configurationDefinition);
                }
            }
        }
        return regulatoryReportConfigurations;
    }

    @SuppressWarnings("unchecked")
    private List<ConfigurationDefinition> getIncidentConfigurations(HttpServletRequest servletRequest, ConfigsSelection configsSelection) throws ServiceException
    {
        // Same as the regulatory report variant, but for the INCIDENT entity type.
        List<ConfigurationDefinition> incidentConfigurations = new ArrayList<ConfigurationDefinition>();

        EntityConfigurationRequest request = ecmObjectFactory.createEntityConfigurationRequest();
        request.setEntityType(EntityType.INCIDENT);
        request.setIncludeFieldDefinitions(false);
        request.setIncludeConfigurationDefinitions(true);
        request.setFilterByUserPermission((configsSelection == ConfigsSelection.USER));

        ConfigurationResponse configurationResponse;
        try
        {
            configurationResponse = getConfigurations(servletRequest, request);
        }
        catch (ServiceException e)
        {
            logger.error("Error trying to retrieve incident configuration definitions from ECM");
            throw e;
        }

        if (configurationResponse != null && configurationResponse.getResponseList() != null && !configurationResponse.getResponseList().isEmpty())
        {
            EntityConfigurationResponse entityConfigurationResponse = configurationResponse.getResponseList().get(0);
            if (entityConfigurationResponse.getConfigurationList() != null && entityConfigurationResponse.getConfigurationList().getConfigurations() != null &&
                !entityConfigurationResponse.getConfigurationList().getConfigurations().isEmpty())
            {
                List<ConfigurationDefinition> configurationDefinitions = entityConfigurationResponse.getConfigurationList().getConfigurations();
                for (ConfigurationDefinition configurationDefinition : configurationDefinitions)
                {
                    incidentConfigurations.add(configurationDefinition);
                }
            }
        }
        return incidentConfigurations;
    }

    /**
     * Asks the metadata service on every call. The plural lookup loops therefore call it once per
     * id.
     */
    private String getSourceSystemCode()
    {
        return metadataService.getECMSourceSystemCode();
    }

    /**
     * A new token and a new proxy are built for every remote call; nothing is reused between
     * calls. The proxy URL comes from getECMUrl and is cached after first use.
     */
    private CaseManagementServiceInterfaceProxy getECMInterfaceProxy() throws ServiceException
    {
        SecurityTokenServiceClient stsClient = getSecurityTokenService();
        stsClient.obtainToken();
        CaseManagementServiceInterfaceProxy ecmService = new CaseManagementServiceInterfaceProxy(getECMUrl());
        ecmService.setStsClient(stsClient);
        return ecmService;
    }

    private SecurityTokenServiceClient getSecurityTokenService()
    {
        String userId = null;
        String password = null;
        // The credentials are generated from the auth server of the current request's user
        // context, so this needs a request context bound to the thread.
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
        try
        {
            // If credential generation fails, the error is only logged, and userId and password
            // stay null when they are passed to the token client.
            UserIdentityInterface identity = userContext.getAuthServer().generatePassword(null);
            userId = (String)identity.getPrincipal();
            password = (String)identity.getCredential();
        }
        catch (com.ralnoro.services.ServiceException e)
        {
            logger.error(e);
        }
        catch (RemoteException e)
        {
            logger.error(e);
        }

        // Make sure we have the latest SOAP Service Registry URL
        String soapServiceRegistryURL = soapRegistryService.getSoapService(WIP_SOAP_SERVICE_REGISTRY).getUrl();
        // The registry URL is looked up fresh on each call, so a changed registry entry takes
        // effect on the next proxy.
        return new SecurityTokenServiceClient(soapServiceRegistryURL, userId, password);
    }

    public String getBaseECMUrl()
    {
        // The external URL with an empty path. It is generated on every call, unlike the internal
        // web service URL, which is cached.
        return urlGenerator.generateExternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), "", (String) null);
    }

    private String getECMUrl() throws ServiceException
    {
        // Built once from the midtier application name and the /service path. Later calls return
        // the stored string.
        if (ecmURL == null)
        {
            ecmURL = urlGenerator.generateInternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), ECM_WEBSERVICES_URL, (String) null);
            if (logger.isDebugEnabled())
            {
                logger.debug("Constructed ECM service URL: " + ecmURL);
            }
        }
        return ecmURL;
    }

    private String entityReferenceToString(EntityReference entRef)
    {
      // Gives the type's string form, then ", key=" when a key is set, then the id and source
      // system when an id is set. For example, a key-only reference with key 42 ends in ",
      // key=42".
      return
        entRef.getEntityType() +
          (entRef.getKey() != null ? ", key=" + entRef.getKey() : "") +
          (entRef.getId() != null ? ", id=" + entRef.getId() + ", source system=" + entRef.getSourceSystemCode() : "");
    }

    private Set<String> getECMUsers() throws ServiceException
    {
        // Loaded through ServiceLocator's metadata repository service, not the injected
        // metadataService. It stays cached until the cache command resets it to null.
        if (ecmUsers == null)
        {
            // Identify the users in the ECM user group
            ecmUsers = ServiceLocator.getMetadataRepositoryService().
                    getUsersInGroup(ECM_USERS_GROUP);
        }
        return ecmUsers;
    }

    /**
     * Value key over three nullable codes, used for the report description cache. hashCode and
     * equals use the same three fields, and two nulls count as equal.
     */
    private static class ConfigKey
    {
        private String type;
        private String category;
        private String subcategory;

        ConfigKey(String type, String category, String subcategory)
        {
            this.type = type;
            this.category = category;
            this.subcategory = subcategory;
        }

        @Override
        public int hashCode()
        {
            // Standard 31-multiplier combination with 0 for nulls. For example, all three null
            // give 31*(31*(31*1)) = 29791.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((category == null) ? 0 : category.hashCode());
            result = prime * result + ((subcategory == null) ? 0 : subcategory.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof ConfigKey))
                return false;
            ConfigKey other = (ConfigKey) obj;
            // Each field is compared with null-safe equality: both null match, and otherwise
            // String.equals decides.
            if (category == null)
            {
                if (other.category != null)
                    return false;
            }
            else if (!category.equals(other.category))
                return false;
            if (subcategory == null)
            {
                if (other.subcategory != null)
                    return false;
            }
            else if (!subcategory.equals(other.subcategory))
                return false;
            if (type == null)
            {
                if (other.type != null)
                    return false;
            }
            else if (!type.equals(other.type))
                return false;
            return true;
        }
    }


    // Following methods are used to assist in written information to log files for debugging
    // ECM SOAP request submission.

    @SuppressWarnings("unchecked")
    private void logCreateRequest(CreateRequest createRequest, Level logLevel)
    {
        // Logs the header, then references, then create entities, with four-space indents.
        // Entities in the update section that createCase adds are not logged here.
        logger.log(logLevel, "ECM create request: source system code = " + createRequest.getSourceSystemCode());
        logger.log(logLevel, "                    language = " + createRequest.getLanguageCode() + ", country = " + createRequest.getCountryCode());
        logger.log(logLevel, "                    mode = " + createRequest.getMode());
        if (createRequest.getReferences() != null && !createRequest.getReferences().getReferenceList().isEmpty())
        {
            List<Reference> references = createRequest.getReferences().getReferenceList();
            for (Reference reference : references)
            {
                logReference(reference, logLevel, "    ");
            }
        }
        if (createRequest.getCreate() != null && !createRequest.getCreate().getEntityList().isEmpty())
        {
            List<Entity> entities = createRequest.getCreate().getEntityList();
            for (Entity entity : entities)
            {
                logEntity(entity, logLevel, "    ");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void logCreateResponse(CreateResponse createResponse, Level logLevel)
    {
        // Logs the result code, the top-level errors, and for each create result its code, refId,
        // failed dependency, reference, warnings and errors.
        logger.log(logLevel, "ECM create response: result code: " + createResponse.getResultCode());
        if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty())
        {
            for (CreateRequestError error : createResponse.getErrorList())
            {
                logger.log(logLevel, "  Error: code = " + error.getErrorCode() + ", message = " + error.getMessage());
            }
        }
        if (createResponse.getCreateResults() != null && !createResponse.getCreateResults().getResultList().isEmpty())
        {
            for (CreateResult result : createResponse.getCreateResults().getResultList())
            {
                logger.log(logLevel, "  Result: code = " + result.getResultCode() + ",");
                logger.log(logLevel, "          refId = " + result.getRefId() + ",");
                logger.log(logLevel, "          failed dependency refId = " + result.getFailedDependencyRefId() + ",");
                if (result.getReference() != null)
                {
                    logReference(result.getReference(), logLevel, "          ");
                }
                if (result.getWarningList() != null && !result.getWarningList().isEmpty())
                {
                    for (CreateWarning warning : result.getWarningList())
                    {
                        logger.log(logLevel, "          warning: code = " + warning.getWarningCode() + ", message = " + warning.getMessage());
                    }
                }
                if (result.getErrorList() != null && !result.getErrorList().isEmpty())
                {
                    for (CreateError error : result.getErrorList())
                    {
                        logger.log(logLevel, "          error: code = " + error.getErrorCode() + ", message = " + error.getMessage());
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void logLookupRequest(LookupRequest lookupRequest, Level logLevel)
    {
        // Logs each reference, or a marker line when the request holds none, so an empty lookup is
        // visible in the log.
        logger.log(logLevel, "ECM lookup request:");
        if (lookupRequest.getReferences() != null && !lookupRequest.getReferences().isEmpty())
        {
            List<EntityReference> references = lookupRequest.getReferences();
            for (Reference reference : references)
            {
                logReference(reference, logLevel, "    ");
            }
        }
        else
        {
            logger.log(logLevel, "    --lookup request contains no references--");
        }
    }

    @SuppressWarnings("unchecked")
    private void logLookupResponse(LookupResponse lookupResponse, Level logLevel)
    {
        // For each result, logs its refId and code, then its entities and any related entities at
        // a deeper indent.
        List<LookupResult> results = lookupResponse.getResults();
        logger.log(logLevel, "ECM lookup results:");
        for (LookupResult lookupResult : results)
        {
            logger.log(logLevel, "    refId '" + lookupResult.getRefId() + "' : result code = " + lookupResult.getResultCode());
            if (lookupResult.getEntities() != null && !lookupResult.getEntities().isEmpty())
            {
                List<Entity> entities = lookupResult.getEntities();
                for (Entity entity : entities)
                {
                    logEntity(entity, logLevel, "        ");
                }
            }
            if (lookupResult.getRelatedEntities() != null && !lookupResult.getRelatedEntities().getEntityList().isEmpty())
            {
                List<RelatedEntity> relatedEntities = lookupResult.getRelatedEntities().getEntityList();
                for (RelatedEntity relatedEntity : relatedEntities)
                {
                    logRelatedEntity(relatedEntity, logLevel, "        ");
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void logEntity(Entity entity, Level logLevel, String indent)
    {
        // Always logs the runtime class and refId. Incidents add caseRefId, reports add
        // parentRefId, and field containers list every name/value pair or a no-fields marker.
        logger.log(logLevel, indent + "entity: instanceof " + entity.getClass().getName());
        logger.log(logLevel, indent + "        refId = " + entity.getRefId());
        if (entity instanceof Incident)
        {
            Incident incident = (Incident) entity;
            logger.log(logLevel, indent + "        caseRefId = " + incident.getCaseRefId());
        }
        if (entity instanceof RegulatoryReport)
        {
            RegulatoryReport report = (RegulatoryReport) entity;
            logger.log(logLevel, indent + "        parentRefId = " + report.getParentRefId());
        }
        if (entity instanceof FieldContainer)
        {
            List<Field> fields = ((FieldContainer) entity).getFieldList();
            if (fields.isEmpty())
            {
                logger.log(logLevel, indent + "        --entity has no fields--");
            }
            else
            {
                for (Field field : fields)
                {
                    logger.log(logLevel, indent + "        " + field.getName() + " = " + field.getValue());
                }
            }
        }
        // Each link of the reference chain is checked for null before the list is read. Entities
        // without references get a marker line.
        if (entity.getReferences() != null && entity.getReferences().getReferenceList() != null && !entity.getReferences().getReferenceList().isEmpty())
        {
            List<Reference> references = entity.getReferences().getReferenceList();
            for (Reference reference : references)
            {
                logReference(reference, logLevel, indent + "    ");
            }
        }
        else
        {
            logger.log(logLevel, indent + "        --entity has no references--");
        }
    }

    private void logReference(Reference reference, Level logLevel, String indent)
    {
        // The instanceof checks are not exclusive, so a reference matching more than one type logs
        // every matching block.
        logger.log(logLevel, indent + "reference: instanceof " + reference.getClass().getName());
        logger.log(logLevel, indent + "           refId = " + reference.getRefId());
        if (reference instanceof IncidentReference)
        {
            IncidentReference incidentReference = (IncidentReference) reference;
            logger.log(logLevel, indent + "           incident key = " + incidentReference.getIncidentKey());
            logger.log(logLevel, indent + "           incident id = " + incidentReference.getIncidentId());
            logger.log(logLevel, indent + "           source system code = " + incidentReference.getIncidentSourceSystemCode());
        }
        if (reference instanceof CaseReference)
        {
            CaseReference caseReference = (CaseReference) reference;
            logger.log(logLevel, indent + "           case key = " + caseReference.getCaseKey());
            logger.log(logLevel, indent + "           case id = " + caseReference.getCaseId());
            logger.log(logLevel, indent + "           source system code = " + caseReference.getCaseSourceSystemCode());
        }
        if (reference instanceof RegulatoryReportReference)
        {
            RegulatoryReportReference regulatoryReportReference = (RegulatoryReportReference) reference;
            logger.log(logLevel, indent + "           report key = " + regulatoryReportReference.getRegulatoryReportKey());
            logger.log(logLevel, indent + "           report id = " + regulatoryReportReference.getRegulatoryReportId());
            logger.log(logLevel, indent + "           source system code = " + regulatoryReportReference.getRegulatoryReportSourceSystemCode());
        }
        if (reference instanceof EntityReference)
        {
            EntityReference entityReference = (EntityReference) reference;
            logger.log(logLevel, indent + "           entity type = " + entityReference.getEntityType());
            logger.log(logLevel, indent + "           entity key = " + entityReference.getKey());
            logger.log(logLevel, indent + "           entity id = " + entityReference.getId());
            logger.log(logLevel, indent + "           source system code = " + entityReference.getSourceSystemCode());
        }
    }

    private void logRelatedEntity(RelatedEntity relatedEntity, Level logLevel, String indent)
    {
        // Logs the identity fields, then only the count of relationships, not their contents.
        logger.log(logLevel, indent + "related entity: entityType = " + relatedEntity.getEntityType());
        logger.log(logLevel, indent + "                key = " + relatedEntity.getKey());
        logger.log(logLevel, indent + "                id = " + relatedEntity.getId());
        logger.log(logLevel, indent + "                source system code = " + relatedEntity.getSourceSystemCode());
        logger.log(logLevel, indent + "                refId = " + relatedEntity.getRefId());
        if (relatedEntity.getRelationshipList().isEmpty())
        {
            logger.log(logLevel, indent + "                --related entity has no relationships--");
        }
        else
        {
            logger.log(logLevel, indent + "                --related entity has " + relatedEntity.getRelationshipList().size() + " relationships--");
        }
    }

    @SuppressWarnings("unchecked")
    private void logConfigurationRequest(ConfigurationRequest configurationRequest, Level logLevel)
    {
        // Logs the locale, then each entity configuration request with its three flags.
        logger.log(logLevel, "ECM ConfigurationRequest request: language = " + configurationRequest.getLanguageCode() + ", country = " +
                             configurationRequest.getCountryCode());
        if (configurationRequest.getRequests() != null && !configurationRequest.getRequests().isEmpty())
        {
            List<EntityConfigurationRequest> entityConfigurationRequests = configurationRequest.getRequests();
            for (EntityConfigurationRequest entityConfigurationRequest : entityConfigurationRequests)
            {
                logEntityConfigurationRequest(entityConfigurationRequest, logLevel, "    ");
            }
        }
    }

    private void logEntityConfigurationRequest(EntityConfigurationRequest entityConfigurationRequest, Level logLevel, String indent)
    {
        logger.log(logLevel, indent + "entity configuration request: entity type = " + entityConfigurationRequest.getEntityType());
        logger.log(logLevel, indent + "                              include configuration definitions = " +
                             entityConfigurationRequest.isIncludeConfigurationDefinitions());
        logger.log(logLevel, indent + "                              include field definitions = " +
                             entityConfigurationRequest.isIncludeFieldDefinitions());
        logger.log(logLevel, indent + "                              filter by user permission = " +
                             entityConfigurationRequest.isFilterByUserPermission());
    }

    private void logConfigurationResponse(ConfigurationResponse configurationResponse, Level logLevel)
    {
        // For each entity response, logs its type, then any field definitions, then any
        // configuration definitions, each with its own nested helper.
        List<EntityConfigurationResponse> responseList = configurationResponse.getResponseList();
        logger.log(logLevel, "ECM ConfigurationRequest results:");
        for (EntityConfigurationResponse entityConfigurationResponse : responseList)
        {
            logger.log(logLevel, "    entityType = " + entityConfigurationResponse.getEntityType());
            if (entityConfigurationResponse.getFieldDefinitionList() != null && entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions() != null
                && !entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions().isEmpty())
            {
                List<FieldDefinition> fieldDefinitions = entityConfigurationResponse.getFieldDefinitionList().getFieldDefinitions();
                for (FieldDefinition fieldDefinition : fieldDefinitions)
                {
                    logFieldDefinition(fieldDefinition, logLevel, "        ");
                }
            }
            if (entityConfigurationResponse.getConfigurationList() != null && entityConfigurationResponse.getConfigurationList().getConfigurations() != null &&
                !entityConfigurationResponse.getConfigurationList().getConfigurations().isEmpty())
            {
                List<ConfigurationDefinition> configurationDefinitions = entityConfigurationResponse.getConfigurationList().getConfigurations();
                for (ConfigurationDefinition configurationDefinition : configurationDefinitions)
                {
                    logConfigurationDefinition(configurationDefinition, logLevel, "        ");
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void logFieldDefinition(FieldDefinition fieldDefinition, Level logLevel, String indent)
    {
        // Logs the definition's descriptive fields, then each reference table entry as code =
        // value when the definition has any.
        logger.log(logLevel, indent + "field definition: table name = " + fieldDefinition.getTableName());
        logger.log(logLevel, indent + "                  field name = " + fieldDefinition.getFieldName());
        logger.log(logLevel, indent + "                  localized field name = " + fieldDefinition.getLocalFieldName());
        logger.log(logLevel, indent + "                  field type = " + fieldDefinition.getFieldType());
        logger.log(logLevel, indent + "                  max char count = " + fieldDefinition.getMaxCharacterCount());
        logger.log(logLevel, indent + "                  field description = " + fieldDefinition.getFieldDescription());
        if (fieldDefinition.getReferenceTableValues() != null && CollectionUtils.isNotEmpty(fieldDefinition.getReferenceTableValues().getValues()))
        {
            logger.log(logLevel, indent + "                  reference table values (code = value):");
            List<ReferenceTableValue> referenceTableValues = fieldDefinition.getReferenceTableValues().getValues();
            for (ReferenceTableValue referenceTableValue : referenceTableValues)
            {
                logger.log(logLevel, indent + "                      " + referenceTableValue.getCode() + " = " + referenceTableValue.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void logConfigurationDefinition(ConfigurationDefinition configurationDefinition, Level logLevel, String indent)
    {
        // Category and subcategory lines appear only when present. Group names are joined with ",
        // ", for example groups G1 and G2 give "G1, G2".
        logger.log(logLevel, indent + "configuration definition: type code = " + configurationDefinition.getType().getCode());
        logger.log(logLevel, indent + "                          type value = " + configurationDefinition.getType().getValue());
        if (configurationDefinition.getCategory() != null)
        {
            logger.log(logLevel, indent + "                          category code = " + configurationDefinition.getCategory().getCode());
            logger.log(logLevel, indent + "                          category value = " + configurationDefinition.getCategory().getValue());
        }
        if (configurationDefinition.getSubcategory() != null)
        {
            logger.log(logLevel, indent + "                          subcategory code = " + configurationDefinition.getSubcategory().getCode());
            logger.log(logLevel, indent + "                          subcategory value = " + configurationDefinition.getSubcategory().getValue());
        }
        if (configurationDefinition.getGroupList() != null && configurationDefinition.getGroupList().getGroups() != null)
        {
            List<GroupName> groupNames = configurationDefinition.getGroupList().getGroups();
            StringBuilder names = new StringBuilder();
            for (GroupName groupName : groupNames)
            {
                if (names.length() > 0)
                {
                    names.append(", ");
                }
                names.append(groupName.getValue());
            }
            logger.log(logLevel, indent + "                          groups = " + names.toString());
        }
        if (configurationDefinition.getWorkflow() != null)
        {
            logger.log(logLevel, indent + "                          workflow label = " + configurationDefinition.getWorkflow().getValue());
        }
    }

}
