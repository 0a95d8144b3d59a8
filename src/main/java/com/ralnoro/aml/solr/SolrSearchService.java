/*
 * Proxies user searches to Solr and streams Solr's response back. Before forwarding, it adds
 * filter queries built from the solrDocTypes table and the caller's capabilities. The Solr
 * endpoint comes either from standalone preferences or, in cloud mode, from ZooKeeper (a random
 * live node, a node chosen by URL hash, or the leader). It also starts data-import jobs and
 * reports their status as a small XML message. Entity updates, deletes and attachment extraction
 * requests are turned into Solr atomic-update documents using a JSON schema loaded from the
 * deployed web app. They are then put on a shared queue, and a publisher is notified for each one.
 * Every HTTP client it builds shares lazily initialized credentials and an SSL context, which
 * clearCache resets.
 */
package com.ralnoro.aml.solr;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.content.SolrEntity;
import com.ralnoro.aml.content.SolrSubEntity;
import com.ralnoro.aml.content.SolrSubEntityFieldLists;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.MetadataRepositoryService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.config.client.Application;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import javax.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.impl.LBHttpSolrClient;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.cloud.SolrZkClient;
import org.apache.zookeeper.KeeperException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriUtils;

/**
 * Provides searching and document update services
 */
@Service
@Scope("singleton")
public class SolrSearchService extends BaseService implements AMLCacheable{

    /**
     * Atomic-update operation keys: "set" replaces a field's value and "add" appends to a
     * multi-valued field; upsertDocument wraps every value in a map keyed by one of these.
     */
    private static final String SOLR_OPERATION_SET = "set";
    private static final String SOLR_OPERATION_ADD = "add";

    /**
     * Doc type and the three case fields that getArrayOperation maps to "add" instead of "set", so
     * updates append entity values to a case rather than overwrite them.
     */
    private static final String SOLR_CASE_DOCTYPE = "case";
    private static final String SOLR_CASE_CASE_ENTITY_LEVEL_CODE = "case_entity_level_code";
    private static final String SOLR_CASE_CASE_ENTITY_NAME = "case_entity_name";
    private static final String SOLR_CASE_CASE_ENTITY_NUMBER = "case_entity_number";

    
    /**
     * Source of every preference read here: Solr mode and endpoints, access-control switches,
     * field whitelist and online-update switch.
     */
    @Autowired
    private PreferencesService prefsService;
    /**
     * Notified after each update is queued.
     */
    @Autowired
    SolrOnlineUpdatePublisherService publisher;
    @Autowired
    private ServiceProperties properties;
    /**
     * Supplies the application settings that initAuth reads for client certificate and basic-auth
     * credentials.
     */
    @Autowired
    @Qualifier("svcs.configurationService")
    private ConfigurationServiceInterface configurationServiceInterface;
    /**
     * getConnectionString replaces this together with zkClientConnector whenever it is null or
     * reports not connected; here it is used only for that connection check.
     */
    private SolrZkClient zkClient = null;

    /**
     * Answers the leader and live-node lookups used to build cloud connection strings.
     */
    private SolrZooKeeperConnector zkClientConnector;
    /** Holds Solr entities that are queued for index update. */
    private final ConcurrentLinkedQueue<SolrUpdateInfo> solrOnlineUpdatesQueue = new ConcurrentLinkedQueue<SolrUpdateInfo>();

    /**
     * Last live-node list fetched from ZooKeeper; if a later fetch throws, getActiveNodes returns
     * this previous value, which is null before any fetch succeeds.
     */
    private List<String> activeNodes;

    /**
     * Appended by getWarDirectory to the archive name to form the exploded WAR directory name
     * under the deploy directory.
     */
    private static final String WAR_SUFFIX = ".war";
    /**
     * Name of the Solr schema config file located in the resources directory of the deployed web application
     */
    private static final String SOLR_SCHEMA_CONFIG_PROPS = "aml.solr.schema.json";
    /**
     * System property naming the base deploy directory; when it is unset or empty, loadSolrSchema
     * finds nothing and returns null.
     */
    private static final String DEPLOY_DIR_SYSTEM_PROP = "sas.deploy.dir";
    private static final String RESOURCES_PATH = "resources";
    /**
     * Both lazily filled from the metadata repository and reused afterwards; they stay empty while
     * the repository returns nothing.
     */
    private String archiveName;
    private String contextRoot;

    /**
     * Parsed update schema, loaded on first use by getSchema; while loading fails it stays null
     * and each later call tries again.
     */
    JsonNode amlSolrSchema = null;

    @Autowired
    @Qualifier("metadataRepositoryService")
    private MetadataRepositoryService metadataRepositoryService;

    private final Logger _log = LogManager.getLogger(SolrSearchService.class);

    /**
     * Set true only at the end of a successful initAuth and reset by clearCache; while false,
     * every getHttpClient call runs initAuth again.
     */
    private boolean authInitiated = false;
    /**
     * Null means no basic auth is added to built clients; filled by initAuth only when a Solr
     * password is configured.
     */
    private CredentialsProvider credentialsProvider = null;
    /**
     * Null means clients use the default SSL setup; filled by initAuth only when a
     * client-certificate passphrase is configured.
     */
    private SSLContext sslContext = null;

    /**
     * Refreshes the live-node list from the connector; any exception is logged and swallowed, so
     * callers get the previously cached list instead.
     */
    private List<String> getActiveNodes() throws KeeperException, InterruptedException {
        try {
            activeNodes = zkClientConnector.getLiveLinks();
        } catch (Exception e) {
            getLogger().error("Exception in getActiveNodes().", e);
        }
        return activeNodes;
    }

    /**
     * Fetches the current Solr configuration.
     *
     * @return A map of the configuration options:
     *
     * [mode,
     * serverUrl,
     * serverPort,
     * serverProtocol,
     * solrZookeepers,
     * core,
     * collection]
     *
     */
    public Map<String,String> getSearchConfig() throws MissingPreferenceException    {

        // Seven keys, read back by getConnectionString; queueing methods also store a copy in each
        // SolrUpdateInfo so the consumer uses the config in force when the update was queued.
        Map<String,String> config = new HashMap<String,String>(7);

        String mode = prefsService.getSolrMode();
        String serverUrl  = prefsService.getStandaloneSolrServerUrl();
        String serverPort = prefsService.getStandaloneSolrServerPort();
        String serverProtocol  = prefsService.getSolrProtocol();
        String solrZookeepers = prefsService.getCloudSolrZooKeepers();
        String solrCore = prefsService.getSolrCore();
        String solrCollection = prefsService.getCloudSolrCollection();

        config.put("mode",mode);
        config.put("serverUrl",serverUrl);
        config.put("serverPort",serverPort);
        config.put("serverProtocol",serverProtocol);
        config.put("solrZookeepers",solrZookeepers);
        config.put("core",solrCore);
        config.put("collection",solrCollection);

        return config;
    }
    /**
     * Called from getConnectionString when cloud mode has no connected client; rebuilds both the
     * raw ZooKeeper client and the connector from the same comma-style connect string.
     */
    private void initZooKeeper(String solrZookeepers){
        // SolrJ 8: the client is made by its constructor (address, session and connect timeouts in ms).
        this.zkClient = new SolrZkClient(solrZookeepers, 600000, 600000);
        // The connector gets only the connect string and performs the leader and live-node lookups
        // that getConnectionString parses.
        this.zkClientConnector = new SolrZooKeeperConnector(solrZookeepers);

    }

    /**
     * Access rules for one Solr doc_type value. A null searchAccess means no capability is needed
     * to see the type at all. allAccess, myAccess and availableAccess grant unrestricted,
     * owner-only and unowned-only visibility when the user holds any capability in the array.
     * queueSupported adds the queue-code filter, and either flag switches getEntityFilter to the
     * capability-based branch.
     */
    public class SolrDocType {
        private String solrDocId;
        private String solrIdField;
        private UserCapability[] searchAccess;
        private UserCapability[] allAccess;
        private UserCapability[] myAccess;
        private UserCapability[] availableAccess;
        private boolean queueSupported;
        private boolean ownerSupported;

        public SolrDocType(String solrDocId, String solrIdField, boolean queueSupported, boolean ownerSupported,
                           UserCapability[] searchAccess, UserCapability[] allAccess,
                           UserCapability[] myAccess, UserCapability[] availableAccess) {

            this.setSolrDocId(solrDocId);
            this.setSolrIdField(solrIdField);

            this.setMyAccess(myAccess);
            this.setAllAccess(allAccess);
            this.setAvailableAccess(availableAccess);

            this.setOwnerSupported(ownerSupported);
            this.setQueueSupported(queueSupported);

            this.setSearchAccess(searchAccess);
        }

        public String getSolrDocId() {
            return solrDocId;
        }

        public void setSolrDocId(String solrDocId) {
            this.solrDocId = solrDocId;
        }

        public String getSolrIdField() {
            return solrIdField;
        }

        public void setSolrIdField(String solrIdField) {
            this.solrIdField = solrIdField;
        }

        public UserCapability[] getAllAccess() {
            return allAccess;
        }

        public void setAllAccess(UserCapability[] allAccess) {
            this.allAccess = allAccess;
        }

        public UserCapability[] getMyAccess() {
            return myAccess;
        }

        public void setMyAccess(UserCapability[] myAccess) {
            this.myAccess = myAccess;
        }

        public UserCapability[] getAvailableAccess() {
            return availableAccess;
        }

        public void setAvailableAccess(UserCapability[] availableAccess) {
            this.availableAccess = availableAccess;
        }

        public boolean isQueueSupported() {
            return queueSupported;
        }

        public void setQueueSupported(boolean queueSupported) {
            this.queueSupported = queueSupported;
        }

        public boolean isOwnerSupported() {
            return ownerSupported;
        }

        public void setOwnerSupported(boolean ownerSupported) {
            this.ownerSupported = ownerSupported;
        }

        public UserCapability[] getSearchAccess() {
            return searchAccess;
        }

        public void setSearchAccess(UserCapability[] searchAccess) {
            this.searchAccess = searchAccess;
        }

    }

    /**
     * Consulted two ways: getSolrDocType returns the first entry whose id equals a lowercased
     * doc_type from the query, and getGlobalEntitiesFilter turns every entry into an include or
     * exclude clause. Ids must therefore be lowercase to be found by query.
     */
    SolrDocType solrDocTypes[] = {
        /*entity types with no security*/
        new SolrDocType("ext","ext_party_number",false,false,null,null,null,null),
        new SolrDocType("customer","party_number",false,false,null,null,null,null),
        new SolrDocType("associate","associate_number",false,false,null,null,null,null),
        new SolrDocType("bank","bank_number",false,false,null,null,null,null),
        /*Case security based on case access type*/
        new SolrDocType("case","case_id",true,true,new UserCapability[] {UserCapability.SEARCH_CASES},
                        new UserCapability[] {UserCapability.ACCESS_CASE_ALL,UserCapability.READ_CASE_ALL,UserCapability.EDIT_CASE_ALL},
                        new UserCapability[] {UserCapability.ACCESS_CASE_MY,UserCapability.READ_CASE,UserCapability.EDIT_CASE},
                        new UserCapability[] {UserCapability.ACCESS_CASE_AVAILABLE}),
        /*Report security based on report access type*/
        new SolrDocType("report","report_key",true,true,null,
                        new UserCapability[] {UserCapability.ACCESS_REPORT_ALL,UserCapability.READ_REPORT_ALL,UserCapability.EDIT_REPORT_ALL},
                        new UserCapability[] {UserCapability.ACCESS_REPORT_MY,UserCapability.READ_REPORT,UserCapability.EDIT_REPORT},
                        new UserCapability[] {UserCapability.ACCESS_REPORT_AVAILABLE}),
        /*Alert security based on entity access type*/
        new SolrDocType("alert","alertid",true,true,null,
                        new UserCapability[] {UserCapability.ACCESS_ENTITY_ALL,UserCapability.READ_ENTITY_ALL},
                        new UserCapability[] {UserCapability.ACCESS_ENTITY_MY,UserCapability.READ_ENTITY},
                        new UserCapability[] {UserCapability.ACCESS_ENTITY_AVAILABLE}),
        /*CDD Review security based on cdd review access type*/
        new SolrDocType("cddreview","review_key",true,true,null,
                        new UserCapability[] {UserCapability.ACCESS_CDD_REVIEW_ALL,UserCapability.READ_CDD_REVIEW_ALL,UserCapability.EDIT_CDD_REVIEW_ALL},
                        new UserCapability[] {UserCapability.ACCESS_CDD_REVIEW_MY,UserCapability.READ_CDD_REVIEW,UserCapability.EDIT_CDD_REVIEW},
                        new UserCapability[] {UserCapability.ACCESS_CDD_REVIEW_AVAILABLE}),
        /*Comment/Attachment security*/
        new SolrDocType("comment","doc_id",false,false,                
            new UserCapability[] {UserCapability.SEARCH_COMMENTS},null,null,null),
        new SolrDocType("attachment","doc_id",false,false,                
            new UserCapability[] {UserCapability.SEARCH_ATTACHMENTS},null,null,null),

        /*entity types with no security*/
        new SolrDocType("watchlist","entity_watch_list_key",false,false,null,null,null,null),
        new SolrDocType("transport watch list","watch_list_number",false,false,null,null,null,null),
        new SolrDocType("location watch list","location_list_number",false,false,null,null,null,null),  
        new SolrDocType("risk","risk_assessment_id",false,false,null,null,null,null),
        new SolrDocType("branch","branch_number",false,false,null,null,null,null),
        new SolrDocType("hhd","household_number",false,false,null,null,null,null),
        new SolrDocType("account","account_number",false,false,null,null,null,null)
    };

    /**
     * Returns the lowercased doc_type value named in the query, or an empty string when none is
     * found. If URL decoding fails, the raw q is matched instead. The leading greedy ".*" makes
     * the last doc_type: occurrence win. The capture runs over letters, digits and spaces up to
     * the next other character. "doc_type:Alert" gives "alert", but "doc_type:case AND x:1" gives
     * "case and x", which getSolrDocType will not find.
     */
    public String getDocTypeId(String q) {
        String doc = "";
        String uq = q;
        try {
            uq = UriUtils.decode(q, "UTF-8");
        } catch (Exception e) {
            getLogger().error("Error decoding q param {}", q,e);
        }
        Pattern pattern = Pattern.compile(".*doc_type:([ a-zA-Z0-9]*).*");
        Matcher matcher = pattern.matcher(uq);
        
        if (matcher.matches()) {
            doc = matcher.group(1);
            doc = doc.toLowerCase();
        }                        
        return doc;
    }
    
    /**
     * Exact, case-sensitive match on the table id; null for an empty id or an id not in the table,
     * which callers treat as "no specific doc type".
     */
    public SolrDocType  getSolrDocType(String docTypeId) {
        if (StringUtils.isEmpty(docTypeId)) return null;
        for (SolrDocType doc: solrDocTypes) {
            if (doc.getSolrDocId().equals(docTypeId))
                return doc;
        }
        return null;
    }

    /**
     * Returns an empty string unless hiding alerts from unauthorized queues is switched on. With
     * no queues, only alerts without a queue code pass. For queues [Q1,Q2] the result is
     * "+AND+((-alert_queue_code:*)+OR+alert_queue_code:(%22Q1%22,%22Q2%22))". %22 is an encoded
     * double quote and each code is URL-encoded between them.
     */
    public String getAlertQueueFilter(List<String> queues) throws ServiceException { 
        StringBuilder filter = new StringBuilder();
        
        boolean hideAlertsFromQueues = prefsService.getHideAlertsFromUnauthorizedQueues();
        if (!hideAlertsFromQueues) return ""; 
        if (queues.size() < 1) {
            /*null queue*/   
            filter.append("+AND+(-alert_queue_code:*)");                 
        } else {            
            filter.append("+AND+((-alert_queue_code:*)+OR+alert_queue_code:(");
            boolean firstQ = true;
            for (String qc: queues) {
                if (firstQ) {
                    filter.append("%22");
                    firstQ = false;
                } else {
                    filter.append(",%22");
                }
                try {
                    // If encoding one code fails it is logged and left out, but its surrounding
                    // quotes are still written.
                    filter.append(UriUtils.encodeQueryParam(qc, "UTF-8"));
                } catch (Exception e) {
                    getLogger().error("Error encoding alert queue filter:"+filter,e);
                }
                filter.append("%22");                   
            }
            filter.append("))");                        
        }
        return filter.toString(); 
    }

    /**
     * Only for queue-supported types; for others it adds nothing. Documents with no queue code
     * always pass, and otherwise queue_code must be one of the current user's codes, which are
     * quoted and URL-encoded as one group. With an empty queue list the result is just
     * "+AND+((-queue_code:*))". For alerts the alert-queue clause is appended after the closing
     * parenthesis.
     */
    public String getQueueFilter(SolrDocType docType) throws ServiceException { 
        if (docType.isQueueSupported()) {
            List<String> queues = userService.getQueueCodesForCurrentUser();
            StringBuilder filter = new StringBuilder("+AND+((-queue_code:*)");//null queue
            StringBuilder subFilter = new StringBuilder();
            if (queues.size() > 0) {
                filter.append("+OR+queue_code:");
                subFilter.append("(\"\"");
            }
            for (String qc: queues) {
                subFilter.append(",\"");
                subFilter.append(qc);
                subFilter.append("\"");                   
            }
            if (queues.size() > 0) {
                subFilter.append(")");
            }
            try {
                filter = new StringBuilder(filter+UriUtils.encodeQueryParam(subFilter.toString(), "UTF-8"));
                filter.append(")"); 
                if (docType.getSolrDocId().equals("alert")) {
                    filter.append(this.getAlertQueueFilter(queues));
                }               
            } catch (Exception e) {
                getLogger().error("Error encoding queue filter:"+subFilter,e);
            }
            return filter.toString();
        }
        return "";        
    }    

    /**
     * Returns an empty string when the user holds either employee-record capability or the
     * preference does not enforce employee access; otherwise excludes documents whose employee_ind
     * is "Y".
     */
    public String getEmployeeFilter() throws ServiceException { 

        boolean hasEmpAccess = authorizationService.userHasAnyCapabilities(UserCapability.ACCESS_EMPLOYEE_RECORDS,UserCapability.ACCESS_EFILE) ||
            !prefsService.getEnforceEmployeeRecordsAccess();
        if (hasEmpAccess)
            return "";

        return "+AND+(-employee_ind:%22Y%22)";
    }

    /**
     * Builds the owner restriction for the three access levels. All access gives an empty string.
     * My plus available keeps documents owned by the user or with no owner. My alone keeps only
     * the user's own documents. Available alone keeps only unowned documents. None gives
     * "doc_id:NONE" with no "+AND+" prefix. getEntityFilter calls this only when all access is
     * false and my or available is true.
     */
    public String getEntityOwnerFilter(boolean myEntityAccess, boolean availableEntityAccess, boolean allEntityAccess) { 
        StringBuilder ownFilter = new StringBuilder();

        if (allEntityAccess)
            return ""; 

        if (myEntityAccess) {
            String userId = UserUtil.getUserId();
            try {
                ownFilter.append("+AND+((owner_user_long_id:");
                // The user id is wrapped in quotes and URL-encoded so it is matched as one literal
                // term inside the query string.
                ownFilter.append(UriUtils.encodeQueryParam("\""+userId+"\"", "UTF-8"));        
                ownFilter.append(")");            
                if (availableEntityAccess) {
                    ownFilter.append("+OR+(-owner_user_long_id:*))");
                } else {
                    ownFilter.append(")");
                }
            } catch (Exception e) {
                getLogger().error("Error encoding userid:"+userId,e);
            }
        } else if (availableEntityAccess) {
            ownFilter.append("+AND+(-owner_user_long_id:*)");
        } else {
            ownFilter.append("doc_id:NONE");
        }
        return ownFilter.toString();
    }
    
    /**
     * Adds "(-doc_type:%22<id>%22)" to the shared exclude builder, joining it to earlier
     * exclusions with +AND+ so all excluded types are removed together.
     */
    private void appendExcludeDoc(SolrDocType doc,StringBuilder excludeFilter) {
            if (excludeFilter.length() > 0) {
                excludeFilter.append("+AND+");
            }
            excludeFilter.append("(-doc_type:%22");
            try {
                excludeFilter.append(UriUtils.encodeQueryParam(doc.getSolrDocId(), "UTF-8"));
            } catch (Exception e) {
                getLogger().error("Error encoding doc id:"+doc.getSolrDocId(),e);
            }
            excludeFilter.append("%22)");        
    }

    /**
     * Appends one doc type's clause to builders that callers share across types. A type the user
     * may not search, or a secured type for which the user has no access level, goes to the
     * exclude builder. Other types go to the include builder, joined by +OR+. For an alert with my
     * access only, the result is "((doc_type:%22alert%22)+AND+((alert_status_code:%22ACT%22" +
     * owner filter + ")+OR+(-alert_status_code:%22ACT%22))" + queue filter + ")". So ownership
     * restricts only active alerts.
     */
    public void getEntityFilter(SolrDocType doc,StringBuilder includeFilter,StringBuilder excludeFilter) throws ServiceException {
        if (doc == null) {
            _log.error("getEntityFilter invoked with null doc type.");
            return;
        }
        // Search access holds when the type needs no search capability or the user has any listed
        // one.
        boolean searchAccess = doc.getSearchAccess() == null ||
        (doc.getSearchAccess() != null && 
            authorizationService.userHasAnyCapabilities(doc.getSearchAccess()));
        if (!searchAccess)  {
            appendExcludeDoc(doc,excludeFilter); 
            return;
        }

        // Types with neither queue nor owner support are included by doc_type alone, with no
        // further restriction.
        if ((!doc.isQueueSupported()) && (!doc.isOwnerSupported())) {
            if (includeFilter.length() > 0) {
                includeFilter.append("+OR+");
            }
            includeFilter.append("(doc_type:%22");
            try {
                includeFilter.append(UriUtils.encodeQueryParam(doc.getSolrDocId(), "UTF-8"));
            } catch (Exception e) {
                getLogger().error("Error encoding doc id:"+doc.getSolrDocId(),e);
            }
            includeFilter.append("%22)");
            
        } else {
            // Each level counts only when its array is defined and the user holds at least one of
            // its capabilities.
            boolean allAccess = doc.getAllAccess() != null && authorizationService.userHasAnyCapabilities(doc.getAllAccess());
            boolean myAccess = doc.getMyAccess() != null && authorizationService.userHasAnyCapabilities(doc.getMyAccess());
            boolean availableAccess = doc.getAvailableAccess() != null && authorizationService.userHasAnyCapabilities(doc.getAvailableAccess());

            if (!(allAccess || myAccess || availableAccess)) {
                appendExcludeDoc(doc,excludeFilter); 
            } else {
                if (includeFilter.length() > 0) {
                    includeFilter.append("+OR+");
                }
                includeFilter.append("((doc_type:%22");
                includeFilter.append(doc.getSolrDocId());
                includeFilter.append("%22)");
                // Owner filtering is skipped entirely with all access; the queue filter below
                // still applies at every level.
                if (!allAccess && (myAccess || availableAccess)) {
                    if (doc.getSolrDocId().equals("alert")) {
                        includeFilter.append("+AND+((alert_status_code:%22ACT%22");
                    }                      
                    includeFilter.append(getEntityOwnerFilter(myAccess,availableAccess,allAccess));
                    if (doc.getSolrDocId().equals("alert")) {
                        includeFilter.append(")");   
                        includeFilter.append("+OR+(-alert_status_code:%22ACT%22)");     
                        includeFilter.append(")");
                    }                    
                }                
                includeFilter.append(getQueueFilter(doc));
                includeFilter.append(")");
            }
        }
    }    

    /**
     * Runs every table entry through getEntityFilter. If any type is excluded, the result is the
     * exclusions, with the includes ANDed after them in parentheses. Otherwise it is the include
     * clauses wrapped in parentheses, e.g.
     * "(-doc_type:%22case%22)+AND+((doc_type:%22ext%22)+OR+...)".
     */
    private String getGlobalEntitiesFilter() throws ServiceException {
        StringBuilder includeFilter = new StringBuilder();
        StringBuilder excludeFilter = new StringBuilder();
        
        for (SolrDocType doc: solrDocTypes) {
            getEntityFilter(doc,includeFilter,excludeFilter);
        }

        /*If exclusions exist, AND the include filter onto the exclude filter*/

        if  (excludeFilter.length() > 0) {
            if (includeFilter.length() > 0) {
                excludeFilter.append("+AND+(");
                excludeFilter.append(includeFilter);
                excludeFilter.append(")");
            }
            return excludeFilter.toString();
        }

        return "("+includeFilter+")";
    }

    /**
     * For a known type, getEntityFilter fills exactly one builder, so the result is
     * "+AND+(-doc_type:%22<id>%22)" when the user lacks access or "+AND+(<include clause>)" when
     * they have it. A null type falls back to the global filter covering every table entry.
     */
    private String getAccessFilter(SolrDocType docType) throws ServiceException {
        if (docType == null) {
            /*if not on a specific doc type, use global entities filter*/
            return "+AND+"+getGlobalEntitiesFilter();
        }
        
        StringBuilder includeFilter = new StringBuilder();
        StringBuilder excludeFilter = new StringBuilder();
        
        getEntityFilter(docType,includeFilter,excludeFilter);

        /*If exclusions exist, AND the include filter onto the exclude filter*/

        if  (excludeFilter.length() > 0) {
            if (includeFilter.length() > 0) {
                excludeFilter.append("+AND+(");
                excludeFilter.append(includeFilter);
                excludeFilter.append(")");
           }
           return "+AND+"+excludeFilter;
        }
        return "+AND+("+includeFilter+")";
    }
    
    /**
     * Passthrough without a search type: the query is treated as a non-global search.
     */
    public void getMatchedDocuments(String q, String wt, Integer start, Integer rows, String fl, String sort, HttpServletResponse response)
            throws Exception {
        getMatchedDocuments(null, q, wt, start, rows, fl, sort, response);
    }

    /**
     * Passthrough to a Solr service to retrieve matched documents.
     *
     * The requesting user must have the search capability. When Solr access control is enforced,
     * employee and entity access filters are appended to the query.
     *
     * @param q This param is forwarded to the solr service
     * @param wt This param is forwarded to the solr service
     * @param start This param is forwarded to the solr service
     * @param rows This param is forwarded to the solr service
     * @param response The http response stream; the Solr response is copied to this stream
     * @throws Exception If there is a problem retrieving the result or writing it to the response stream.
     */
    public void getMatchedDocuments(String searchType, String q, String wt, Integer start, Integer rows, String fl, String sort, HttpServletResponse response)
            throws Exception {

        // Search capability is checked before anything else. The -1 hash makes getConnectionString
        // pick a random live node in cloud mode.
        verifyUserIsAuthorized(UserCapability.SEARCH);
        String connectString = getConnectionString(false,-1);
        _log.debug("Original query={}", q);

        boolean enforceSolrAccessControl = prefsService.getEnforceSolrAccessControl();

        SolrDocType docType = null;
        // A global search, or disabled access control, leaves docType null, which later selects
        // the query sanitizing and global filter paths.
        if ((enforceSolrAccessControl) && ((searchType == null) || (!searchType.equals("global"))))
            docType = getSolrDocType(getDocTypeId(q));
        try {
            //TODO: q can have multiple query separated by "AND" can't just check one occurance of doctype in query
            if ((enforceSolrAccessControl) && (docType == null)) {
                q = UriUtils.encodeQueryParam(ClientUtils.escapeQueryChars(removeReservedCharacters(docType,UriUtils.decode(q, "UTF-8"))), "UTF-8");
                if (StringUtils.isEmpty(q)) {
                    q = "*";
                } else {
                    q = "%22"+q+"%22";
                }
                _log.debug("Sanitized q={}", q);
            }
        } catch (Exception e) {
            // Any decode or encode failure is reported to the caller as an invalid query instead
            // of being forwarded.
            getLogger().error("Error decoding/encoding q param {}", q,e);
            throw new ServiceException("Invalid search query.");
        }
        String filterQuery = "";
        // Without access control, the only rule is about cases. A user lacking SEARCH_CASES is
        // refused when q names the case doc type in one of the listed wildcard forms, and
        // otherwise gets a filter that drops case documents.
        if ((!enforceSolrAccessControl) && (!authorizationService.userHasCapabilities(UserCapability.SEARCH_CASES))) {
            if (q.contains("doc_type:*case*") || q.contains("doc_type:case*") || q.contains("doc_type:*case") || q.contains("doc_type:case"))
                throw new UnauthorizedException("User is not authorized to perform this action");
            filterQuery = "&fq=-doc_type:case";
        }

        if (enforceSolrAccessControl) { 
            String empFilter = getEmployeeFilter();
            _log.debug("Using EMP filter:{}", empFilter);
            String entityFilter = getAccessFilter(docType);
            _log.debug("Using access filter:{}",entityFilter);
            // With access control, this replaces any case-only filter: match all, then apply the
            // employee and doc-type access restrictions.
            filterQuery = "&fq=*:*" + empFilter + entityFilter;
        }

        _log.debug("SOLR parameter q={}",q);
        // q, wt, sort and fl pass through escapeParamSeparators so an "&" or "#" inside them
        // cannot start a new parameter or a fragment; start and rows are numbers and are omitted
        // when null.
        String queryString =
                "q=" + escapeParamSeparators(q) + filterQuery +
                "&wt=" + escapeParamSeparators(wt) +
                (start == null ? "" : "&start=" + start) +
                (rows == null ? "" : "&rows=" + rows) +
                getSortString(sort) +
                getQueryStringForFields(fl);
        String solrQueryString = connectString + "/select?" + queryString;

        addSearchResultsToResponse(solrQueryString, response);
    }

    /**
     * Called only with a null docType in this file; any non-null docType or null q yields an empty
     * string.
     */
    private String removeReservedCharacters(SolrDocType docType,String q) {
        String sanitizedQuery = "";
        if (q != null && docType == null) {
            sanitizedQuery = q.replace("/","");
        } else {
            sanitizedQuery = "";
        }

        return sanitizedQuery;
    }

    /**
     * A null sort adds no parameter, leaving Solr's default ordering.
     */
    private String getSortString(String sort) {
        if (sort == null) {
            return "";
        } else {
            return "&sort=" + escapeParamSeparators(sort);
        }
    }

    /**
     * Percent-encodes the query parameter separator and fragment marker so a value stays within its own parameter.
     */
    private String escapeParamSeparators(String value) {
        return value == null ? null : value.replace("&", "%26").replace("#", "%23");
    }

    /**
     * Users with ACCESS_RESTRICTED_FIELDS get exactly the fields they asked for, or Solr's default
     * list when they asked for none. Everyone else is limited to the preference whitelist.
     */
    private String getQueryStringForFields(String fieldsRequestedFromBrowser) throws ServiceException {

        if (authorizationService.userHasCapabilities(UserCapability.ACCESS_RESTRICTED_FIELDS)) {
            if (fieldsRequestedFromBrowser == null) {
                return "";
            } else {
                return "&fl=" + escapeParamSeparators(fieldsRequestedFromBrowser);
            }
        }

        return "&fl=" + escapeParamSeparators(getFieldsToRequestFromSolr(fieldsRequestedFromBrowser));
    }

    /**
     * Intersects the requested comma list with the whitelist. A request of "name,ssn,id" against
     * the whitelist {name,id} yields "name,id" in HashSet order. A null request returns the whole
     * whitelist, and no overlap is an error. Entries are not trimmed, so " id" does not match
     * "id".
     */
    private String getFieldsToRequestFromSolr(String fieldsRequestedFromBrowser)
            throws ServiceException {

        HashSet<String> fieldsAllowed = new HashSet<String>(Arrays.asList(prefsService.getRestrictedFieldWhitelist()));
        if (fieldsRequestedFromBrowser == null) {
            return StringUtils.join(fieldsAllowed, ",");
        }

        HashSet<String> fieldsToRequest = new HashSet<String>(Arrays.asList(fieldsRequestedFromBrowser.split(",")));

        fieldsToRequest.retainAll(fieldsAllowed);

        if (fieldsToRequest.isEmpty()) {
            throw new ServiceException("No valid fields requested.");
        }

        return StringUtils.join(fieldsToRequest, ",");
    }

    /**
     * A fresh client and response are opened per search and closed by try-with-resources; only
     * Solr's response body is copied to the servlet output, which is then flushed and closed.
     */
    private void addSearchResultsToResponse(String solrQueryString, HttpServletResponse response) throws Exception {

        HttpGet query = new HttpGet(solrQueryString);

        try (CloseableHttpClient httpClient = (CloseableHttpClient) getHttpClient();
             CloseableHttpResponse rsp = httpClient.execute(query)) {

            OutputStream out = response.getOutputStream();
            IOUtils.copy(rsp.getEntity().getContent(), out);
            out.flush();
            out.close();
        }
    }

    public String getConnectionString(boolean returnLeaderNode, int statusLinkHash, Map<String,String> searchConfig) throws KeeperException, InterruptedException, ServiceException {

        String connectString = "";

        String solrZookeepers = searchConfig.get("solrZookeepers");
        String solrMode = searchConfig.get("mode");
        String protocol = searchConfig.get("serverProtocol");
        String collection;
        List<String> urlList = new ArrayList<>();

        // Any mode other than "cloud", compared case-insensitively, is treated as standalone.
        if (!(solrMode.equalsIgnoreCase("cloud"))) {
            //Solr standalone
            String serverUrl = searchConfig.get("serverUrl");
            String serverPort = searchConfig.get("serverPort");
            String solrCore = searchConfig.get("core");
            connectString = protocol + "://" + serverUrl + ":" + serverPort + "/solr/" + solrCore;
        } else {
            //Solr cloud
            collection = searchConfig.get("collection");

            if (zkClient == null || !zkClient.isConnected()) {
                initZooKeeper(solrZookeepers);
            }

            try {
                if (returnLeaderNode) {
                    //get the leader url
                    String leader = zkClientConnector.getLeaderNode();

                    // Port is the text after the last colon up to the first underscore, and host
                    // is the text before the first colon after its last hyphen. For a value such
                    // as "n-host1:8983_solr" this gives host "host1" and port "8983".
                    String port = leader.replaceAll(".*\\:", "");
                    port = port.replaceAll("_.*", "");

                    String host = leader.replaceAll("\\:.*", "");
                    host = host.replaceAll("^.*-", "");

                    connectString = protocol + "://" + host + ":" + port + "/solr/" + collection;

                } else {
                    List<String> liveLinks = getActiveNodes();
                    for (String kid : liveLinks) {
                        String host = kid;
                        host = host.replaceAll("\\:.*", "");
                        String port = kid;
                        port = port.replaceAll(".*\\:", "");
                        port = port.replaceAll("_.*", "");
                        urlList.add(protocol + "://" + host + ":" + port + "/solr/" + collection);
                        connectString = getLiveLink(urlList, statusLinkHash);
                    }

                }

            } catch (KeeperException e) {
                getLogger().error("KeeperException in getConnectionString.");
            } catch (InterruptedException e) {
                getLogger().error("InterruptedException in getConnectionString.");
                // Restores the thread's interrupt flag after catching the interruption, so code
                // further up can still see it.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                getLogger().error("Exception in getConnectionString");
            }
        }
        return connectString;
    }

    public String getConnectionString(boolean returnLeaderNode, int statusLinkHash) throws KeeperException, InterruptedException, ServiceException {
        return getConnectionString(returnLeaderNode,statusLinkHash,getSearchConfig());
    }

    /**
     * With a hash, it returns the URL whose String.hashCode equals it, or the first URL when none
     * does. This lets a status request reach the node whose URL produced an earlier hash. With -1
     * it picks uniformly: Math.random() is in [0,1), so for 3 URLs 0.7*3=2.1 gives index 2.
     */
    private String getLiveLink(List<String> urls, int statusLinkHash){

        String linkString = "";
        if (statusLinkHash != -1) {
            for (String url : urls) {
                int hashCode = url.hashCode();
                if (statusLinkHash == hashCode) {
                    linkString = url;
                    return linkString;
                } else {
                    linkString = urls.get(0);
                }
            }
            return linkString;
        } else {
            // pick a random live node
            double rand = Math.random();
            Double code = rand * (urls.size());
            int idx = code.intValue();
            linkString = urls.get(idx);
            return linkString;
        }
    }


    /**
     * Invoke solr indexing service to index AML entity objects and their sub entities.
     *
     * This gets the connection string of the active solr leader in the cluster to index the documents.
     *
     * @param mode  = "full-import" or "delta-import" full will reset the entire index and import new data
     * @return the import status as an xml string
     * @throws IOException
     */
    public String importAMLDocs(String mode) throws IOException, ServiceException {
        // Delegates with validation on, so the admin capability check applies whenever the
        // preference enforces endpoint protection.
        return importAMLDocs(mode,true);
    }

    /**
     * The admin check runs only when endpoint protection is enforced and validation is requested.
     * The import is sent to the leader, and "full-import" also cleans the index. Failures to
     * resolve the leader or to send the request are logged, not thrown, and an unknown mode is
     * rejected. The status call at the end goes through the validating overload, so the endpoint
     * check applies there whatever enforceValidation was.
     */
    public String importAMLDocs(String mode,boolean enforceValidation) throws IOException, ServiceException {

        boolean enforceEndpointProtection = prefsService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.SOLR_ADMIN_ACCESS);
        }

        String connectString = "";
        try {
            connectString = getConnectionString(true,-1);
        } catch (KeeperException e) {
            getLogger().error("KeeperException in importAMLDocs");
        } catch (InterruptedException e) {
            getLogger().error("InterruptedException in importAMLDocs");
        } catch (MissingPreferenceException e) {
            getLogger().error("MissingPreferenceException in importAMLDocs");
        }

        String cmd = "";
        String importUrl = "";

        if (mode.equalsIgnoreCase("full-import")) {
            cmd = "full-import";
            importUrl = connectString + "/import/aml/entities?wt=json&command=" + cmd + "&clean=true";
        } else if (mode.equalsIgnoreCase("delta-import")) {
            cmd = "delta-import";
            importUrl = connectString + "/import/aml/entities?wt=json&command=" + cmd + "&clean=false";
        } else {
            throw new ServiceException("Unknown import mode: " + mode);
        }

        HttpClient httpClient = getHttpClient();

        HttpGet query = new HttpGet(importUrl);
        query.addHeader("accept", "application/xml");
        ResponseHandler<String> responseHandler = new BasicResponseHandler();

        try {
            String solrResponseString = httpClient.execute(query, responseHandler);
            getLogger().debug("solr indexing request[{}]: {}", cmd, solrResponseString);

        } catch (IOException e) {
            getLogger().error("IOException in importAMLDocs", e);
        }

        // The leader URL's hash steers the status request to the live node with the same URL when
        // there is one, otherwise to the first live node.
        String statusResponseXMLString = getAMLImportStatus(connectString.hashCode());
        return statusResponseXMLString;

    }

    /**
     * Get the status of the indexing task.
     *
     * @param statusUrlHash
     * @return  the import status as an xml string
     * @throws ServiceException
     */
    public String getAMLImportStatus(int statusUrlHash) throws ServiceException {
        // Delegates with validation on, so the admin capability check applies whenever endpoint
        // protection is enforced.
        return getAMLImportStatus(statusUrlHash,true);
    }
    /**
     * Asks the hash-selected node for the import status and converts Solr's JSON to XML. The
     * node's own URL hash is added as statusUrlHash so callers can keep polling the same node. If
     * the request or parsing throws IOException, the map stays empty and the result is
     * "<Response></Response>".
     */
    public String getAMLImportStatus(int statusUrlHash,boolean enforceValidation) throws ServiceException {

        boolean enforceEndpointProtection = prefsService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.SOLR_ADMIN_ACCESS);
        }

        Map<String, String> map = new HashMap<String, String>();

        String connectString = "";
        String statusUrl = null;
        try {
            connectString = getConnectionString(false,statusUrlHash);
            statusUrl = connectString + "/import/aml?wt=json&command=status";
        } catch (KeeperException e) {
            getLogger().error("KeeperException in getAMLImportStatus",e);
        } catch (InterruptedException e) {
            getLogger().error("InterruptedException in getAMLImportStatus",e);
        } catch (MissingPreferenceException e) {
            getLogger().error("MissingPreferenceException in getAMLImportStatus",e);
        }

        String accept = "application/json";
        ObjectMapper mapper = new ObjectMapper();

        HttpClient httpClient = getHttpClient();
        HttpGet query = new HttpGet(statusUrl);
        query.addHeader("accept", accept);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();

        try {
            String solrResponseString = httpClient.execute(query, responseHandler);

            getLogger().debug("solr status request["+statusUrlHash+"]: " + solrResponseString);
            JsonNode solrResponse = mapper.readTree(solrResponseString);

            //parse the solr status map into a java map
            map = parseSolrImportResponse(solrResponse);
            map.put("statusUrlHash",  Integer.toString(connectString.hashCode()));

        } catch (IOException e) {
            getLogger().error("IOException in getAMLImportStatus",e);
        }

        //convert from java Map to a string of an xml message.
        String xmlImportResponse = convertToXML(map, "Response");
        return xmlImportResponse;
    }

    /**
     * Builds an HttpClient with the cached Solr credentials and SSL context, initializing them on first use.
     */
    public HttpClient getHttpClient(){

        HttpClientBuilder builder = HttpClientBuilder.create();
        // if not cached create and cache
        if(!authInitiated) {
            try {
                initAuth();
            }catch(Exception e){
                _log.error(e);
            }
        }
        // add basic auth, when needed
        if(credentialsProvider != null) {
            builder.addInterceptorFirst(new PreemptiveAuthInterceptor());
            builder.setDefaultCredentialsProvider(credentialsProvider);
        }
        // add ssl, when needed
        if(sslContext != null) {
            builder.setSSLContext(sslContext);
        }

        return builder.build();
    }

    public CredentialsProvider getCredentialsProvider() {
        return this.credentialsProvider;
    }
    public SSLContext getSslContext(){
        return  this.sslContext;
    }

    /**
     * Makes clients send basic credentials on the first request instead of waiting for a 401
     * challenge. It reads the target auth state, credentials provider and target host from the
     * HttpClient 4 context. When no scheme is set yet, it installs BasicScheme with the
     * credentials for that host and port.
     */
    static class PreemptiveAuthInterceptor implements HttpRequestInterceptor {

        public void process(final HttpRequest request, final HttpContext context)
                throws HttpException, IOException {
            AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");

            // If no auth scheme available yet, try to initialize it
            // preemptively
            if (authState.getAuthScheme() == null) {
                CredentialsProvider credsProvider = (CredentialsProvider) context
                        .getAttribute("http.auth.credentials-provider");
                HttpHost targetHost = (HttpHost) context
                        .getAttribute("http.target_host");
                AuthScope authScope = new AuthScope(targetHost.getHostName(),
                        targetHost.getPort());
                Credentials creds = credsProvider.getCredentials(authScope);
                authState.update(new BasicScheme(), creds);
            }
        }
    }

    /**
     * Initialize Solr authentication and ssl credentials.
     */
    private void initAuth()
            throws KeyStoreException, IOException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, KeyManagementException {

        getLogger().info("Initiating Solr SSL authentication");
        String applicationName = metadataRepositoryService.getApplicationName();
        Application application = configurationServiceInterface.getApplication(applicationName);
        String keyPassphrase = application.getSetting("aml.solr.clientCert.passwd");
        String keyStoreFileLocation = application.getSetting("aml.solr.clientCert.file");
        String solrUserId = application.getSetting("aml.solr.user.userid");
        String solrUserPass = application.getSetting("aml.solr.user.passwd");

        // Init SSL
        if(keyPassphrase != null && !keyPassphrase.isEmpty()) {
            getLogger().info("Initiating SSL context");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new FileInputStream(keyStoreFileLocation),keyPassphrase.toCharArray());
            sslContext = SSLContexts.custom()
                    .loadKeyMaterial(keyStore, keyPassphrase.toCharArray())
                    .build();
        }

        // Init Auth
        if(solrUserPass != null && !solrUserPass.isEmpty()) {
            // add auth to the builder
            getLogger().info("Initiating credentials");
            credentialsProvider = new BasicCredentialsProvider();
            AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM);
            UsernamePasswordCredentials credentials
                    = new UsernamePasswordCredentials(solrUserId, solrUserPass);
            credentialsProvider.setCredentials(authScope, credentials);
        }

        authInitiated = true;
    }

    /**
     * Create a xml message like this:
     * <Response>
     * <status>success</status>
     * <indexed>Indexing completed. Added/Updated: 22 documents. Deleted 0 documents.</indexed>
     * </Response>
     *
     */
    private String convertToXML(Map<String, String> map, String root) {

        StringBuilder sb = new StringBuilder();
        sb.append("<").append(root).append(">");

        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append("<").append(e.getKey()).append(">")
                    .append(e.getValue())
                    .append("</").append(e.getKey()).append(">");
        }
        sb.append("</").append(root).append(">");
        String result = sb.toString();

        return result;
    }

    /**
     * Parse solr dataimport response status
     */
    private Map<String, String> parseSolrImportResponse(JsonNode jsonNode) {

        String status = jsonNode.get("status").textValue();
        JsonNode statuses = jsonNode.get("statusMessages");
        String requests = statuses.get("Total Requests made to DataSource").textValue();
        String fetches = statuses.get("Total Rows Fetched").textValue();
        String processed = statuses.get("Total Documents Processed").textValue();
        String skipped = statuses.get("Total Documents Skipped").textValue();
        JsonNode timeTakenNode = statuses.get("Time taken");
        JsonNode indexedMessageNode = statuses.get("");
        String timeTaken = "-1:-1:-1";
        String indexedMessage = "Still running";

        if (timeTakenNode != null) {
            timeTaken = timeTakenNode.textValue();
        }
        if (indexedMessageNode != null) {
            indexedMessage = indexedMessageNode.textValue();
        }
        if (indexedMessage == null || indexedMessage.equals("")) {
            indexedMessage = "Solr Indexing Still running";
        }


        Map<String, String> map = new HashMap<String, String>();
        map.put("status", status);
        map.put("requests", requests);
        map.put("fetches", fetches);
        map.put("processed", processed);
        map.put("skipped", skipped);
        map.put("indexed", indexedMessage);
        map.put("timeTaken", timeTaken);

        return map;
    }

    /**
     * Publishes calls to Solr document/file update
     * @param solrUpdateInfo Object containing information about the update
     */
    private void publishSolrUpdateEvent(SolrUpdateInfo solrUpdateInfo) {

        Boolean isSolrOnlineUpdateEnabled = true;
        try {
            isSolrOnlineUpdateEnabled = prefsService.getIsSolrOnlineUpdateEnabled();
        } catch (MissingPreferenceException e) {
            getLogger().warn("Could not get solrOnlineUpdateEnabled preference; proceeding");
        }
        if (isSolrOnlineUpdateEnabled) {
            //Add this document to the queue
            solrOnlineUpdatesQueue.add(solrUpdateInfo);
            //publish an event
            publisher.publish();
        } else {
            getLogger().info("Solr online indexing is disabled; not updating index ("+solrUpdateInfo.getSolrUpdateType()+")");
        }
    }

    /**
     * Adds an event to the online updates queue for a SolrDocument
     */
    private void queueSolrDocumentsForSoftCommits(SolrInputDocument document) {
        try {
            SolrUpdateInfo solrUpdateInfo = null;
            solrUpdateInfo = new SolrUpdateInfo(SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_INPUT_DOCUMENT,
                                                document, getSearchConfig());
            publishSolrUpdateEvent(solrUpdateInfo);
        } catch (MissingPreferenceException e) {
            getLogger().error("Could not queue document for update", e);
        }
    }

    /**
     * Adds an event to the online updates queue for a document id
     */
    private void queueDeleteDocumentsForSoftCommits(String docId) {
        try {
            SolrUpdateInfo solrUpdateInfo = null;
            solrUpdateInfo = new SolrUpdateInfo(SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_DOC_ID,
                                                docId, getSearchConfig());
            publishSolrUpdateEvent(solrUpdateInfo);
        } catch (MissingPreferenceException e) {
            getLogger().error("Could not queue delete document for update: "+docId, e);
        }
    }

    /**
     * Adds an event to the online updates queue for an attachment- this can handle the
     * extraction request itself
     */
    private void queueAttachmentContentReqForSoftCommits(SolrAttachment solrAttachment) {
        try {
            SolrUpdateInfo solrUpdateInfo = null;
            solrUpdateInfo = new SolrUpdateInfo(SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_ATTACHMENT,
                                                solrAttachment, getSearchConfig());
            publishSolrUpdateEvent(solrUpdateInfo);
        } catch (MissingPreferenceException e) {
            getLogger().error("Could not queue attachment content for update", e);
        }
    }

    /**
     * Gets the queue holding the document ids to update
     */
    ConcurrentLinkedQueue<SolrUpdateInfo> getSolrOnlineUpdatesQueue() {
        return solrOnlineUpdatesQueue;
    }

    /**
     * Creates a SolrEntity for set operations based on HashMap<String,String> fields
     * @Param entityType
     * @Param fields
     */
    public SolrEntity createSolrEntityForSet(String entityType, HashMap<String,String> fields){

        SolrEntity solrEntity = new SolrEntity();
        String operation = SolrSearchService.SOLR_OPERATION_SET;
        solrEntity.setOperation(operation);
        solrEntity.setEntityType(entityType);
        solrEntity.setFields(fields);

        return solrEntity;
    }

    /**
     * Convenience method to build the simplest entity to be updated in the index
     * @Param entityType
     * @Param fields
     */
    public String updateSolrEntity(String entityType, HashMap<String, String> fields){

        SolrEntity solrEntity = createSolrEntityForSet(entityType, fields);
        String stat = upsertDocument(solrEntity);

        return stat;
    }

    /**
     * Convenience method to build the simplest entity with array fields to be updated in the index
     * @Param entityType
     * @Param fields
     * @Param collectionFields
     */
    public String updateSolrEntity(String entityType, HashMap<String, String> fields, HashMap<String, Object> collectionFields) {

        SolrEntity solrEntity = createSolrEntityForSet(entityType, fields);
        solrEntity.setCollectionFields(collectionFields);
        String stat = upsertDocument(solrEntity);

        return stat;
    }

    /**
     * Convenience method to remove a document from the index
     * @Param entityType
     * @Param entityId
     */
    public void removeSolrEntity(String entityType, String entityId){
        String prefix = getEntityPrefix(entityType);
        String doc_id = prefix + "-" + entityId;
        queueDeleteDocumentsForSoftCommits(doc_id);
    }


    /**
     * Accepts: a solrEntity to be updated in the index
     * Builds the SolrInputDocument and queues it up for updating.
     * @Param entity
     */
    public String upsertDocument(SolrEntity entity){

        String entityType = entity.getEntityType();
        String prefix = getEntityPrefix(entityType);
        String idField = getEntityIdField(entityType);
        String docType = getEntityType(entityType);
        List<SolrSubEntity> subEntities = entity.getSubEntities();
        SolrInputDocument document = new SolrInputDocument();
        //Add fields from the base entity
        HashMap<String, String> fields = entity.getFields();

        for (Map.Entry<String, String> field : fields.entrySet()) {
            String fieldName = field.getKey();
            String fieldValue = field.getValue();
            //add the doc id and doc type fields automatically
            if (fieldName.equalsIgnoreCase(idField)) {
                Map fieldModifier = new HashMap();

                String id = prefix + "-" + fieldValue;
                document.addField("doc_id", id);
                document.addField("doc_type", docType);
                fieldModifier.put("set", fieldValue);
                document.addField(fieldName, fieldModifier);
            } else {
                //default operation on an entity field is set; but if it is a case array-attribute, we need to know if is an
                //add or set change
                Map fieldModifier = new HashMap();

                fieldModifier.put(getArrayOperation(docType, fieldName), fieldValue);
                document.addField(fieldName, fieldModifier);
            }
        }
        // Sub-entity fields use the sub-entity's own operation. A name repeated across the base
        // entity and its sub-entities is added to the document again as a further value.
        if (subEntities != null && subEntities.size() != 0) {
            //Add fields from the subentities
            for (SolrSubEntity subEntity: subEntities) {
                HashMap<String, String> subEntityFields = subEntity.getFields();
                String subEntityOperation = subEntity.getOperation();
                for (Map.Entry<String, String> field : subEntityFields.entrySet()) {
                    String fieldName = field.getKey();
                    String fieldValue = field.getValue();

                    Map fieldModifier = new HashMap();
                    fieldModifier.put(subEntityOperation, fieldValue);
                    document.addField(fieldName, fieldModifier);
                }
            }
        }

        HashMap<String, Object> collectionFields = entity.getCollectionFields();

        if (collectionFields != null && collectionFields.size() != 0) {
            //Add fields that are arrays
            for (Map.Entry<String, Object> field : collectionFields.entrySet()) {
                Map fieldModifier = new HashMap();
                String fieldName = field.getKey();
                Object fieldValue = field.getValue();
                fieldModifier.put("set", fieldValue);
                document.addField(fieldName,fieldModifier);

            }
        }

        queueSolrDocumentsForSoftCommits(document);

        return null;
    }


    /**
     * Accepts a SolrEntity and looks up whether that entity supports updates,
     * whether the fields being updated actually exist in the schema, whether
     * all required fields are present.
     */
    private boolean isValidUpdate(SolrEntity entity) {

        String operation = entity.getOperation();
        String entityName = entity.getEntityType();

        if (!(operation.equalsIgnoreCase("add") || operation.equalsIgnoreCase("set"))) {
            getLogger().error("Invalid operation: " + operation);
            return false;
        }

        List<String> entityFields = getEntityFields(entityName);
        List<String> requiredFields = getRequiredFieldsNames(entityName, operation);
        HashMap<String, String> updates = entity.getFields();
        List<SolrSubEntity> subEntities = entity.getSubEntities();

        for (String key : updates.keySet()) {
            if (!entityFields.contains(key)) {
                getLogger().error("Field does not exist in the Entity schema: " + key);
                return false;
            }
        }
        for (String field : requiredFields) {
            if (!updates.containsKey(field)) {
                getLogger().error("A required field for this operation does not exist: " + field);
                return false;
            }
        }
        if (subEntities != null) {
            for (SolrSubEntity subEntity : subEntities) {
                if (!isValidSubEntity(subEntity)) {
                    getLogger().error(subEntity.getEntityType() + "is not a valid child entity for " + entityName);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts a subentity and validates it for each parent entity to check operation validity,
     * required fields and whether the subentity belongs to that parent entity
     */
    private boolean isValidSubEntity(SolrSubEntity subEntity) {

        String operation = subEntity.getOperation();
        if (!(operation.equalsIgnoreCase("add") || operation.equalsIgnoreCase("set"))) {
            getLogger().error("Operation " + operation + " is not valid.");
            return false;
        }

        String parent = subEntity.getParentEntity();
        String subEntityName = subEntity.getEntityType();

        SolrSubEntityFieldLists lists = getSubEntityFields(parent, subEntityName);
        List<String> fields  = lists.getFields();
        List<String> reqAddFields = lists.getRequiredAddFields();
        List<String> reqSetFields = lists.getRequiredSetFields();

        Map<String,String> childFields = subEntity.getFields();
        for (String field : childFields.keySet()) {
            if (!fields.contains(field)) {
                getLogger().error("Field " + field + " is not valid for entity " + parent + " and subentity " + subEntity);
                return false;
            }
        }

        for (String field : reqAddFields) {
            if (!childFields.containsKey(field)) {
                getLogger().error("Field " + field + " is required for entity " + parent + " and subentity " + subEntity);
                return false;
            }
        }
        return true;
    }

    /**
     * findValue searches the whole schema tree and returns the first node with that key at any
     * depth.
     */
    private JsonNode getEntity(String entityName) {
        return getSchema().findValue(entityName);
    }

    private String getEntityPrefix(String entityName) {
        return getEntity(entityName).findValue("prefix").asText();
    }
    private String getEntityIdField(String entityName) {
        return getEntity(entityName).findValue("idField").asText();
    }
    private String getEntityType(String entityName) {
        return getEntity(entityName).findValue("type").asText();
    }
    /**
     * Collects "name" values recursively under the entity node, not just its direct fields.
     */
    private List<String> getEntityFields(String entityName) {
        List<String> fields = new ArrayList<String>();
        fields = getEntity(entityName).findValuesAsText("name");
        return fields;
    }

    /**
     * A field counts as required when its requiredAdd (for "add") or requiredSet (otherwise) value
     * is "Yes", compared case-insensitively.
     */
    private List<String> getRequiredFieldsNames(String entityName, String operation) {
        JsonNode nodes = getEntity(entityName).path("fields");
        List<String> required = new ArrayList<String>();
        for (JsonNode field : nodes) {
            String req;
            if (operation.equalsIgnoreCase("add")) {
                req = field.findValue("requiredAdd").asText();
            } else {
                req = field.findValue("requiredSet").asText();
            }
            if (req.equalsIgnoreCase("Yes")) {
                required.add(field.findValue("name").asText());
            }
        }
        return required;
    }

    /**
     * path yields a missing node when there is no subEntities key, which iterates as empty.
     */
    private JsonNode getSubEntities(String entityName) {
        return getSchema().findValue(entityName).path("subEntities");
    }

    private List<String> getSubEntitiesNames(String entityName) {

        JsonNode nodes = getSubEntities(entityName);
        List<String> names = new ArrayList<String>();
        for (JsonNode node : nodes) {
            String name = node.path("name").textValue();
            names.add(name);
        }
        return names;
    }

    /**
     * Matches the sub-entity by name case-insensitively, with the last match winning. An unknown
     * sub-entity leaves all three lists empty, so isValidSubEntity then rejects any field it
     * carries.
     */
    private SolrSubEntityFieldLists getSubEntityFields(String entityName, String subEntityName) {

        SolrSubEntityFieldLists lists = new SolrSubEntityFieldLists();

        JsonNode subEntities = getSubEntities(entityName);

        List<String> fieldNames = new ArrayList<String>();
        List<String> reqAddFieldNames = new ArrayList<String>();
        List<String> reqSetFieldNames = new ArrayList<String>();

        JsonNode fields = null;
            
            for (JsonNode subEntity : subEntities) {
                if (subEntity.path("name").asText().equalsIgnoreCase(subEntityName)) {
                    fields = subEntity.path("fields");
                }
            }

            if (fields != null) {

                for (JsonNode field : fields) {
                    String reqAdd = field.path("requiredAdd").asText();
                    String reqSet = field.path("requiredSet").asText();
                    String fieldName = field.path("name").asText();
                    fieldNames.add(fieldName);
                    if (reqAdd.equalsIgnoreCase("yes")) {
                        reqAddFieldNames.add(fieldName);
                    }
                    if (reqSet.equalsIgnoreCase("yes")) {
                        reqSetFieldNames.add(fieldName);
                    }
                }
            }

        lists.setFields(fieldNames);
        lists.setRequiredAddFields(reqAddFieldNames);
        lists.setRequiredSetFields(reqSetFieldNames);
        return lists;
    }

    /**
     * Lazy load with retry: after a failed load the field stays null, so the next call tries
     * again.
     */
    private JsonNode getSchema() {
        if (this.amlSolrSchema == null) {
            try {
                this.amlSolrSchema = loadSolrSchema();
            } catch (IOException e) {
                getLogger().error("Error loading Solr schema, i/o exception: " + e);
            } catch (com.ralnoro.services.ServiceException e) {
                getLogger().error("Error loading Solr schema, service exception: " + e);
            }
        }
        return amlSolrSchema;
    }


    /**
     * Caches "<archive name>.war" once the metadata repository supplies a non-empty archive name;
     * until then it returns the cached value, which may be null.
     */
    private String getWarDirectory() {
        if (StringUtils.isEmpty(archiveName)) {
            String baseArchiveName = metadataRepositoryService.getArchiveName();
            if ( StringUtils.isNotEmpty(baseArchiveName) ) {
                this.archiveName = baseArchiveName + WAR_SUFFIX;
            }

        }

        return this.archiveName;
    }



    /**
     * Loads the schema for Solr from the deployed web application -- path resources/aml.solr.schema.json
     * @return
     * @throws IOException
     * @throws com.ralnoro.services.ServiceException
     */
    private JsonNode loadSolrSchema() throws IOException, com.ralnoro.services.ServiceException  {

        JsonNode solrSchemaNode = null;
        String baseWarDir = System.getProperty(DEPLOY_DIR_SYSTEM_PROP);
        if ( StringUtils.isNotEmpty(baseWarDir) )   {
            String amlPath = baseWarDir + "/" +  getWarDirectory() + "/" + RESOURCES_PATH;
            File tomcatBaseDirFile = new File(amlPath);

            if ( !tomcatBaseDirFile.exists() ) {
                amlPath = baseWarDir + "/" + getContextRootName() + "/" + RESOURCES_PATH;
                tomcatBaseDirFile = new File(amlPath);

            }
            if (tomcatBaseDirFile.exists()) {
                String configProps = tomcatBaseDirFile + "/" + SOLR_SCHEMA_CONFIG_PROPS;
                File configPropsFile = new File (configProps);
                if (configPropsFile.exists()) {
                    ObjectMapper mapper = new ObjectMapper();
                    solrSchemaNode = mapper.readTree(configPropsFile);
                }
            }
        }

        if (solrSchemaNode == null) {
            getLogger().error("Could not load Solr Schema. baseWarDir=" + baseWarDir);
        }

        return solrSchemaNode;
    }

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Cached after the first non-empty value from the metadata repository.
     */
    private String getContextRootName() {
        if (StringUtils.isEmpty(this.contextRoot)) {
            this.contextRoot = metadataRepositoryService.getContextName();
        }

        return contextRoot;
    }

    /**
     * Wrapper for indexAttachment that is accomplished via ContentStreamUpdateRequest to handle the extraction of
     * attachment content and index it as a part of the attachment document.
     * @param attachment
     */
    public void indexAttachment(Attachment attachment, byte[] bytes) {

        String attachmentId = String.valueOf(attachment.getId());
        String attachmentName = attachment.getName();
        String objectId = attachment.getObjectId();
        String objectCode = attachment.getObjectTypeCode();
        String attachmentPath = attachment.getPath();
        String attachmentDesc = attachment.getDescription();

        indexAttachment(attachmentId, attachmentName, objectId, objectCode, attachmentPath, attachmentDesc, bytes);
    }

    /**
     * Index an attachment document- includes the file contents + the ContentStreamUpdateRequest request
     * object needed for extraction the contents via Solr
     * @param attachmentId
     * @param attachmentName
     * @param objectId
     * @param objectCode
     * @param attachmentPath
     * @param attachmentDesc
     */
    private void indexAttachment(String attachmentId, String attachmentName, String objectId, String objectCode,
                                 String attachmentPath, String attachmentDesc, byte[] bytes) {

        ContentStreamUpdateRequest req = new ContentStreamUpdateRequest("/update/extract");
        SolrAttachment solrAttachment = new SolrAttachment();

        String docType = "attachment";

        req.setParam("literal.doc_id", docType + "-" + attachmentId);
        req.setParam("literal.doc_type", docType);
        req.setParam("literal.attachment_name", attachmentName);
        req.setParam("literal.attachment_path", attachmentPath);
        req.setParam("literal.attachment_desc", attachmentDesc);
        req.setParam("literal.entity_id", objectId);
        req.setParam("literal.entity_type", objectCode);
        solrAttachment.setFilePath(attachmentPath);
        solrAttachment.setContentBytes(bytes);
        solrAttachment.setRequest(req);

        queueAttachmentContentReqForSoftCommits(solrAttachment);
    }

    /**
     * Only for doc type "case", compared case-insensitively, do the three case entity fields get
     * "add"; every other field or type gets "set".
     */
    private String getArrayOperation(String docType, String fieldName) {
        String subOperation = SolrSearchService.SOLR_OPERATION_SET;
        if (docType.equalsIgnoreCase(SolrSearchService.SOLR_CASE_DOCTYPE)) {
            if ((fieldName.equalsIgnoreCase(SolrSearchService.SOLR_CASE_CASE_ENTITY_LEVEL_CODE)) ||
                (fieldName.equalsIgnoreCase(SolrSearchService.SOLR_CASE_CASE_ENTITY_NAME)) ||
                (fieldName.equalsIgnoreCase(SolrSearchService.SOLR_CASE_CASE_ENTITY_NUMBER))) {

                subOperation = SolrSearchService.SOLR_OPERATION_ADD;
            }
        }
        return subOperation;
    }

    /**
     * Formats in UTC with a literal Z suffix, the form Solr date fields expect. A new formatter
     * per call avoids sharing SimpleDateFormat, which is not thread-safe. A null date gives null.
     */
    public String getSolrDate(Date date){
        DateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return date != null?dateFormat.format(date):null;
    }

    /**
     * Requires SOLR_UPDATE, then queues every request parameter as a "set" field of the entity.
     */
    public void updateViaRest(String entityType, HashMap<String, String> allRequestParams) throws ServiceException{
        verifyUserIsAuthorized(UserCapability.SOLR_UPDATE);
        updateSolrEntity(entityType, allRequestParams);
    }

    /**
     * Requires SOLR_UPDATE, then queues deletion of prefix-entityId.
     */
    public void deleteViaRest(String entityType, String entityId) throws ServiceException{
        verifyUserIsAuthorized(UserCapability.SOLR_UPDATE);
        removeSolrEntity(entityType, entityId);
    }

    /**
     * Caches clients in the caller's map under searchConfig.hashCode(), so configs with equal
     * contents reuse one client and a new config builds and stores another.
     */
    public LBHttpSolrClient getLbHttpSolrClientForSearchConfig(Map<String,String> searchConfig, Map<Integer, LBHttpSolrClient> solrClients) {
        int hashCode = searchConfig.hashCode();
        LBHttpSolrClient lbHttpSolrClient = solrClients.get(hashCode);
        if (lbHttpSolrClient == null) {
            lbHttpSolrClient = getLbHttpSolrClient(searchConfig);
            solrClients.put(hashCode,lbHttpSolrClient);
        }
        return lbHttpSolrClient;
    }

    /**
     * Points the client at a random live node in cloud mode, or the standalone URL. Lookup errors
     * are logged, and the client is still built with whatever connectString holds, possibly empty.
     * The client shares the auth and SSL setup from getHttpClient.
     */
    public LBHttpSolrClient getLbHttpSolrClient(Map<String,String> searchConfig) {
        LBHttpSolrClient solrClient = null;
        String connectString = "";
        try {
            connectString = getConnectionString(false,-1,searchConfig);
        } catch (KeeperException e) {
            getLogger().error("Error updating Solr document, Zookeeper connection issue: "+e);
        } catch (InterruptedException e) {
            getLogger().error("Error updating Solr document: "+e);
            Thread.currentThread().interrupt();
        } catch (MissingPreferenceException e) {
            getLogger().error("Error updating Solr document: "+e);
        } catch (ServiceException e) {
            getLogger().error("Error updating Solr document: "+e);
        }

        HttpClient httpClient = getHttpClient();
        solrClient = new LBHttpSolrClient.Builder()
                .withHttpClient(httpClient)
                .withBaseSolrUrl(connectString)
                .build();
        return solrClient;
    }

    /**
     * Clients built earlier keep their settings; the next getHttpClient call reruns initAuth and
     * picks up changed settings.
     */
    @Override
    public void clearCache() {
        this.authInitiated=false;
        this.credentialsProvider=null;
        this.sslContext=null;
    }
}
