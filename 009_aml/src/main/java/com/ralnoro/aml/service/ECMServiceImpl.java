/*
 * Creates a case in the case management web service, optionally links it to a party, and marks
 * each given incident closed in the same request. createCase builds references and entities with a
 * shared JAXB ObjectFactory and gets a SOAP proxy from getECMInterfaceProxy. That proxy carries a
 * security token built from credentials that the current request's auth server generates, plus a
 * registry URL. The method then checks the result code and logs the request and response at a
 * level chosen by the outcome. The ECM service URL is computed once and kept in a field. Two maps
 * are emptied whenever the local cache service runs its registered update commands.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.service.exception.UnauthorizedCredentialsException;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Case;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CasePartyRel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Create;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateError;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequest;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestError;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateWarning;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Entity;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.EntityReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Field;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldContainer;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.FieldDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Incident;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.IncidentReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ObjectFactory;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.PartyReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReport;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RegulatoryReportReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TransactionMode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Update;
import com.ralnoro.solutions.casemgmt.webservice.proxy.CaseManagementServiceInterfaceProxy;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.registry.client.SoapRegistryInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ECMServiceImpl implements ECMService {
    private static final String ECM_SOAP_SERVICE_NAME = "CaseManagement";
    /**
     * Service name looked up in the SOAP registry; its URL is handed to the security token client
     * in getSecurityTokenService.
     */
    private static final String WIP_SOAP_SERVICE_REGISTRY = "ServiceRegistry";
    /**
     * Path appended to the ECM mid-tier internal URL when getECMUrl builds the web service
     * endpoint.
     */
    private static final String ECM_WEBSERVICES_URL = "/service";
    private static final String ECM_USERS_GROUP = "Ent Case Mgmt Users";
    private static final Logger logger = LogManager.getLogger(ECMServiceImpl.class);
    /**
     * Null until getECMUrl first runs; after that the same URL is returned for the life of this
     * bean.
     */
    private String ecmURL;
    /**
     * Field definitions keyed by locale; emptied by the update command registered in
     * setLocalCacheService.
     */
    private final Map<Locale, List<FieldDefinition>> cachedRegulatoryReportFieldDefinitions = new HashMap<Locale, List<FieldDefinition>>();
    /**
     * Descriptions keyed by case type, category and subcategory; ConfigKey's equals and hashCode
     * make keys with equal values share one entry. Emptied together with the field definition map.
     */
    private final Map<ConfigKey, String[]> cachedRegulatoryReportConfigDescriptions = new HashMap<ConfigKey, String[]>();
    @Autowired
    private UserService userService;
    /**
     * One static factory builds every request, reference, entity and field object in this class.
     */
    private static final ObjectFactory ecmObjectFactory = new ObjectFactory();
    @Autowired
    private LocalCacheService localCacheService;
    @Autowired
    private SoapRegistryInterface soapRegistryService;
    @Autowired
    private UrlGeneratorInterface urlGenerator;

    /**
     * Separate logger for the same class, reached through getLogger; the debug XML dump reports
     * marshalling failures through it.
     */
    private Logger _log = LogManager.getLogger(ECMServiceImpl.class);

    protected Logger getLogger() {
        return _log;
    }

    public void setSoapRegistryService(final SoapRegistryInterface soapRegistryService) {
        this.soapRegistryService = soapRegistryService;
    }

    public void setUrlGenerator(final UrlGeneratorInterface urlGenerator) {
        this.urlGenerator = urlGenerator;
    }

    /**
     * Set {@code LocalCacheService}. Uses this service to register local ECM caches
     * so that they are cleared when the application caches are updated.
     *
     * @param localCacheService
     *                  Local cache service used to manage application caches.
     */
    public void setLocalCacheService(final LocalCacheService localCacheService) {
        this.localCacheService = localCacheService;
        // The anonymous command refers to this bean's two maps, so running it empties them in
        // place. addUpdateCache is called each time this setter is invoked.
        this.localCacheService.addUpdateCache(new UpdateApplicationCacheCommand() {
            @Override
            public void update() throws Exception {
                cachedRegulatoryReportFieldDefinitions.clear();
                cachedRegulatoryReportConfigDescriptions.clear();
            }
        });
    }

    /**
     * Sends one CreateRequest in REJECT_ON_ERROR mode. It carries a Create with the case and, when
     * partyId is given, a case-party relationship. With a party it also carries an Update that
     * closes each listed incident. Returns the response when its result code is SUCCESS, or when
     * the response is null. Throws ServiceException when the call throws a RuntimeException or the
     * result code is anything else.
     */
    @Override
    public CreateResponse createCase(final String partyId, final List<String> incidentIds, final String description, final String priorityCode, final String investigator, final String category,
                    final String subcategory, final String caseDetails, final String localeCountry, final String localeLanguage) throws ServiceException {
        // Incidents added to the case are always closed.
        final boolean closeAddedAlerts = true;
        // Local reference id used only inside this request to tie the incidents and the party
        // relationship to the new case entity.
        String caseRefId = "myCase";
        ArrayList<Reference> refs = new ArrayList<Reference>();
        // These stay null when partyId is null, so incidents are then sent only as references and
        // no Update is attached.
        List<Entity> updateEntityList = null;
        String partyRefId = null;
        Update updateObject = null;

        // Wrap the party
        if (partyId != null) {
            // For example, partyId "P1" gives refId "party_P1", which the CasePartyRel built
            // further down points at.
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
        
        // Taken once before the loop so every incident closed by this case gets the same
        // CLOSE_DTTM value.
        Date now = new Date();
        String alertClosedByCaseDateTime = DateUtil.formatAsIsoString(now);
        
        if (incidentIds != null) {
            for (String incidentId : incidentIds) {
                // For example, id "A7" gives "incident_A7". The reference and the Incident entity
                // share this refId, so the update is applied to the referenced incident.
                String incidentRefId = "incident_" + incidentId;

                IncidentReference incidentReference = ecmObjectFactory.createIncidentReference();
                incidentReference.setIncidentId(incidentId);
                incidentReference.setIncidentSourceSystemCode(getSourceSystemCode());
                incidentReference.setRefId(incidentRefId);
                refs.add(incidentReference);
                Incident incident = ecmObjectFactory.createIncident();
                // The Incident is always built, but it joins the update only when a party was
                // given. Without one it is dropped and only the reference is sent.
                if (updateEntityList != null)
                    updateEntityList.add(incident);
                incident.setCaseRefId(caseRefId);
                incident.setRefId(incidentRefId);
                // closeAddedAlerts is a constant true, so both closing fields are always added to
                // each incident.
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

        // The token is obtained and the proxy built before the request is assembled. A credential
        // or URL failure therefore surfaces before anything is logged or sent.
        CaseManagementServiceInterfaceProxy ecmService = getECMInterfaceProxy();

        CreateRequest createRequest = ecmObjectFactory.createCreateRequest();
        createRequest.setCountryCode(localeCountry);
        createRequest.setLanguageCode(localeLanguage);
        // getSourceSystemCode asks userService for the current user's business unit on every call.
        // Here that happens once per party, once per incident and once for the request.
        createRequest.setSourceSystemCode(getSourceSystemCode());
        createRequest.setMode(TransactionMode.REJECT_ON_ERROR);
        // Add all of the incidents and party references.
        createRequest.setReferences(ecmObjectFactory.createReferences());
        createRequest.getReferences().getReferenceList().addAll(refs);

        Create createObject = ecmObjectFactory.createCreate();
        List<Entity> entityList = createObject.getEntityList();
        // The Case is the first created entity; its fields follow, starting with the fixed type
        // code "AMLINV".
        Case aCase = ecmObjectFactory.createCase();
        entityList.add(aCase);
        aCase.setRefId(caseRefId);
        List<Field> fieldList = aCase.getFieldList();
        Field field = ecmObjectFactory.createField();
        field.setName("CASE_TYPE_CD");
        field.setValue("AMLINV");
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("CASE_CATEGORY_CD");
        // A null, empty or whitespace-only category falls back to "AML"; for example "  " sends
        // AML. Subcategory, description and priority are sent even when null.
        if (StringUtils.isNotBlank(category)) {
            field.setValue(category);
        } else {
            field.setValue("AML");
        }
        fieldList.add(field);
        field = ecmObjectFactory.createField();
        field.setName("CASE_SUBCATEGORY_CD");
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
        // isNotEmpty is used here, unlike the isNotBlank check on category, so a whitespace-only
        // details or investigator value such as " " is still sent.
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
        // partyRefId is non-null exactly when partyId was given, so the relationship and the
        // incident update appear together.
        if (partyRefId != null) {
            // Add in the party relationship, linked to the case by its refId.
            CasePartyRel casePartyRel = ecmObjectFactory.createCasePartyRel();
            entityList.add(casePartyRel);
            casePartyRel.setPartyRefId(partyRefId);
            casePartyRel.setCaseRefId(caseRefId);
            // Fixed refId; a request holds at most one case-party relationship, so it cannot
            // clash.
            casePartyRel.setRefId("case2Party");
            List<Field> fieldList1 = casePartyRel.getFieldList();
            field = ecmObjectFactory.createField();
            field.setName("RELATION_TYPE_CD");
            field.setValue("U");
            fieldList1.add(field);
        }

        createRequest.setCreate(createObject);
        
        if (updateObject != null) {
            createRequest.setUpdate(updateObject);
        }

        // The same isDebugEnabled check later decides whether the failure paths log the request
        // again, so the request is written once whatever the outcome.
        if (logger.isDebugEnabled()) {
            logCreateRequest(createRequest, Level.DEBUG);
        }

        // Dump the request XML to standard output when debugging.
        if (logger.isDebugEnabled()) {
            // Writes the request as formatted XML without a declaration to standard output. A
            // JAXBException is logged and case creation continues.
            JAXBContext xmlContext;
            try {
                xmlContext = JAXBContext.newInstance(CreateRequest.class);
                Marshaller jaxbMarshaller = xmlContext.createMarshaller();
                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                // Omit the XML declaration.
                jaxbMarshaller.setProperty("jaxb.fragment", Boolean.TRUE);
                jaxbMarshaller.marshal(createRequest, System.out);
            } catch (JAXBException e) {
                getLogger().error("JAXBException in getActiveNodes.", e);
            }

        }

        CreateResponse createResponse;
        // Only RuntimeException is caught here. It is logged with the request at ERROR, unless the
        // request was already logged at DEBUG, and is then wrapped in ServiceException.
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
        // A null response skips this branch and is returned to the caller unchanged. Any result
        // code other than SUCCESS logs every request-level error, then the request and response at
        // WARN, and throws.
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
            // The response is always logged here at WARN. The request is logged only when it was
            // not already written at DEBUG.
            logCreateResponse(createResponse, Level.WARN);
            
            // Concatenates each request-level and per-result error as "code: message" with no
            // separator; for example two errors give "E1: firstE2: second".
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
     * Returns the business unit of the current user, used as the source system code.
     * @return the source system code.
     * @throws ServiceException if the business unit cannot be determined.
     */
    private String getSourceSystemCode() throws ServiceException {
        String businessUnitForUser = null;
        // Any exception from userService, checked or runtime, is wrapped, so callers see only
        // ServiceException. A null business unit is returned as is.
        try {
            businessUnitForUser = userService.getBusinessUnitForCurrentUser();
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }

        return businessUnitForUser;
    }

    /**
     * Returns the ECM soap client interface.
     * @return the ECM soap client interface.
     * @throws ServiceException if soap proxy construction fails.
     */
    private CaseManagementServiceInterfaceProxy getECMInterfaceProxy() throws ServiceException {
        // A new token and a new proxy are made on every createCase call. Only the URL from
        // getECMUrl is reused between calls.
        SecurityTokenServiceClient stsClient = getSecurityTokenService();
        // The token is fetched before the proxy receives the client, so the proxy starts with a
        // token already in hand.
        stsClient.obtainToken();

        CaseManagementServiceInterfaceProxy ecmService = new CaseManagementServiceInterfaceProxy(getECMUrl());
        ecmService.setStsClient(stsClient);

        return ecmService;
    }

    /**
     * Returns the security token service.
     * @return the security token service.
     */
    private SecurityTokenServiceClient getSecurityTokenService() {
        // If generatePassword throws a ServiceException or RemoteException, it is logged and not
        // rethrown. These stay null and the token client is built with null credentials.
        String userId = null;
        String password = null;

        // generate login credentials for ecm
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();

        try {
            ServerInterface authServer = userContext.getAuthServer();
            if (authServer != null) {
                // The generated identity's principal and credential are cast to String and become
                // the token client's login.
                UserIdentityInterface identity = authServer.generatePassword(null);
                userId = (String)identity.getPrincipal();
                password = (String)identity.getCredential();
            } else {
                // Thrown when the user context has no auth server, so no credentials can be
                // generated.
                throw new UnauthorizedCredentialsException("Could not get Auth Server from user context");
            }
        } catch (com.ralnoro.services.ServiceException e) {
            logger.error(e);
        } catch (RemoteException e) {
            logger.error(e);
        }

        // The registry entry named by WIP_SOAP_SERVICE_REGISTRY supplies the URL the token client
        // talks to.
        String soapServiceRegistryURL = soapRegistryService.getSoapService(WIP_SOAP_SERVICE_REGISTRY).getUrl();
        SecurityTokenServiceClient stsClient = new SecurityTokenServiceClient(soapServiceRegistryURL, userId, password);
        return stsClient;
    }
    
    @Override
    public String getBaseECMUrl() {
        // Builds the external mid-tier URL with an empty path on each call, unlike getECMUrl,
        // which builds the internal URL with the "/service" path and keeps it.
        return urlGenerator.generateExternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), StringUtils.EMPTY, (String) null);
    }

    /**
     * Returns the ECM server URL.
     * @return the ECM server URL.
     * @throws ServiceException if URL retrieval fails.
     */
    private String getECMUrl() throws ServiceException {
        // Built on first use from the internal mid-tier URL plus ECM_WEBSERVICES_URL, then kept
        // for later calls.
        if (this.ecmURL == null) {
            this.ecmURL = urlGenerator.generateInternalUrl(FinancialCrimesApplication.ECM_MIDTIER.getApplicationName(), ECM_WEBSERVICES_URL, (String) null);
            if (logger.isDebugEnabled()) {
                logger.debug("Constructed ECM service URL: " + this.ecmURL);
            }
        }

        return this.ecmURL;
    }

    /**
     * This class is used as the key to a map of case configuration data.
     */
    private static class ConfigKey {
        private String type;
        private String category;
        private String subcategory;

        /**
         * Constructs a new ConfigKey for the specified config data combination.
         *
         * @param type
         *                  The case type.
         * @param category
         *                  The case category.
         * @param subcategory
         *                  The case sub category.
         */
        ConfigKey(String type, String category, String subcategory) {
            this.type = type;
            this.category = category;
            this.subcategory = subcategory;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Each null field adds 0. For example, all three null gives 31*(31*(31*1+0)+0)+0 =
            // 29791, so all-null keys always collide on one hash.
            result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
            result = prime * result + ((this.category == null) ? 0 : this.category.hashCode());
            result = prime * result + ((this.subcategory == null) ? 0 : this.subcategory.hashCode());
            return result;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            // Fields are compared in a different order than hashCode mixes them, but the set of
            // fields is the same, so equal keys always share a hash.
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ConfigKey)) {
                return false;
            }
            ConfigKey other = (ConfigKey)obj;
            if (this.category == null) {
                if (other.category != null) {
                    return false;
                }
            }
            else
                if (!this.category.equals(other.category)) {
                    return false;
                }
            if (this.subcategory == null) {
                if (other.subcategory != null) {
                    return false;
                }
            }
            else
                if (!this.subcategory.equals(other.subcategory)) {
                    return false;
                }
            if (this.type == null) {
                if (other.type != null) {
                    return false;
                }
            }
            else
                if (!this.type.equals(other.type)) {
                    return false;
                }
            return true;
        }

    }

    /**
     * Logs the payload of a {@link CreateRequest} at the given logging level, including
     * each {@link Entity} in the request.
     *
     * @param createRequest
     *                  The ECM CreateRequest object to be logged
     * @param logLevel
     *                  Log4J level at which to log the request.
     */
    private void logCreateRequest(final CreateRequest createRequest, final Level logLevel) {
        // Writes header lines, then each reference and each created entity, indented four spaces.
        // Entities in the request's Update are not printed by this method.
        logger.log(logLevel, "ECM create request: source system code = " + createRequest.getSourceSystemCode());
        logger.log(logLevel, "                    language = " + createRequest.getLanguageCode() + ", country = " + createRequest.getCountryCode());
        logger.log(logLevel, "                    mode = " + createRequest.getMode());
        // The references container is checked for null because this helper accepts any request,
        // not only those built by createCase.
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
     * Logs the payload of a {@link CreateResponse} at the given logging level, including
     * each {@link CreateResult} in the response.
     *
     * @param createResponse
     *                  The ECM CreateResponse object to be logged
     * @param logLevel
     *                  Log4J level at which to log the response.
     */
    private void logCreateResponse(final CreateResponse createResponse, final Level logLevel) {
        // Writes the result code and request-level errors. Then, for each result, it writes its
        // codes and refIds, its reference indented ten spaces, and its warnings and errors.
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
                // A result's reference is optional; logReference is called only when one is
                // present.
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
     * Builds the error message from a {@link CreateResponse} for case creation failures
     *
     * @param createResponse
     *                  The ECM CreateResponse object from which to derive the error messages.
     * @return the combined error messages.
     */
    private String getCreateResponseErrorMessage(final CreateResponse createResponse) {
        // Collects request-level errors first, then the errors of each result in order. Returns an
        // empty string when there are none.
        StringBuffer errorMessage = new StringBuffer();
        if (createResponse.getErrorList() != null && !createResponse.getErrorList().isEmpty()) {
            for (CreateRequestError error : createResponse.getErrorList()) {
                errorMessage.append(MessageFormat.format("{0}: {1}", new Object[]{error.getErrorCode(), error.getMessage()})); 
            }
        }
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
     * Logs the given {@code entity} object at the given log level.
     *
     * @param entity
     *                  The case object to be logged.
     * @param logLevel
     *                  The log level.
     * @param indent
     *                  The amount of indentation.
     */
    private void logEntity(final Entity entity, final Level logLevel, final String indent) {
        // Writes the concrete class and refId, then type-specific lines, the fields of any
        // FieldContainer, and nested references indented four more spaces.
        logger.log(logLevel, indent + "entity: instanceof " + entity.getClass().getName());
        logger.log(logLevel, indent + "        refId = " + entity.getRefId());
        // The Incident and RegulatoryReport checks are independent ifs, so an entity matching both
        // would print both lines.
        if (entity instanceof Incident) {
            Incident incident = (Incident)entity;
            logger.log(logLevel, indent + "        caseRefId = " + incident.getCaseRefId());
        }
        if (entity instanceof RegulatoryReport) {
            RegulatoryReport report = (RegulatoryReport)entity;
            logger.log(logLevel, indent + "        parentRefId = " + report.getParentRefId());
        }
        if (entity instanceof FieldContainer) {
            List<Field> fields = ((FieldContainer)entity).getFieldList();
            // The field list is used without a null check; an empty list prints a placeholder line
            // instead of nothing.
            if (fields.isEmpty()) {
                logger.log(logLevel, indent + "        --entity has no fields--");
            }
            else {
                for (Field field : fields) {
                    logger.log(logLevel, indent + "        " + field.getName() + " = " + field.getValue());
                }
            }
        }
        // Null container, null list and empty list are all treated alike and print the "no
        // references" line.
        if (entity.getReferences() != null && entity.getReferences().getReferenceList() != null && !entity.getReferences().getReferenceList().isEmpty()) {
            List<Reference> references = entity.getReferences().getReferenceList();
            for (Reference reference : references) {
                logReference(reference, logLevel, indent + "    ");
            }
        }
        else {
            logger.log(logLevel, indent + "        --entity has no references--");
        }
    }

    /**
     * Logs the given {@code reference} object at the given log level.
     *
     * @param reference
     *                  The reference object to be logged.
     * @param logLevel
     *                  The log level.
     * @param indent
     *                  The amount of indentation.
     */
    private void logReference(final Reference reference, final Level logLevel, final String indent) {
        // Each type check is a separate if, so a reference that is an instance of several of these
        // types prints every matching block.
        logger.log(logLevel, indent + "reference: instanceof " + reference.getClass().getName());
        logger.log(logLevel, indent + "           refId = " + reference.getRefId());
        if (reference instanceof IncidentReference) {
            IncidentReference incidentReference = (IncidentReference)reference;
            logger.log(logLevel, indent + "           incident key = " + incidentReference.getIncidentKey());
            logger.log(logLevel, indent + "           incident id = " + incidentReference.getIncidentId());
            logger.log(logLevel, indent + "           source system code = " + incidentReference.getIncidentSourceSystemCode());
        }
        if (reference instanceof CaseReference) {
            CaseReference caseReference = (CaseReference)reference;
            logger.log(logLevel, indent + "           case key = " + caseReference.getCaseKey());
            logger.log(logLevel, indent + "           case id = " + caseReference.getCaseId());
            logger.log(logLevel, indent + "           source system code = " + caseReference.getCaseSourceSystemCode());
        }
        if (reference instanceof RegulatoryReportReference) {
            RegulatoryReportReference regulatoryReportReference = (RegulatoryReportReference)reference;
            logger.log(logLevel, indent + "           report key = " + regulatoryReportReference.getRegulatoryReportKey());
            logger.log(logLevel, indent + "           report id = " + regulatoryReportReference.getRegulatoryReportId());
            logger.log(logLevel, indent + "           source system code = " + regulatoryReportReference.getRegulatoryReportSourceSystemCode());
        }
        if (reference instanceof EntityReference) {
            EntityReference entityReference = (EntityReference)reference;
            logger.log(logLevel, indent + "           entity type = " + entityReference.getEntityType());
            logger.log(logLevel, indent + "           entity key = " + entityReference.getKey());
            logger.log(logLevel, indent + "           entity id = " + entityReference.getId());
            logger.log(logLevel, indent + "           source system code = " + entityReference.getSourceSystemCode());
        }
    }

    /**
     * @return the userService
     */
    public UserService getUserService() {
        return userService;
    }

    /**
     * @param userService
     *                  the userService to set
     */
    public void setUserService(final UserService userService) {
        // getSourceSystemCode reads this service on every call, so replacing it changes the source
        // system code of later requests.
        this.userService = userService;
    }
}
