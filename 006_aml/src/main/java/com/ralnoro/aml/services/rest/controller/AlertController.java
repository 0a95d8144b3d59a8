package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.MetricsList;
import com.ralnoro.aml.content.NeighborContent;
import com.ralnoro.aml.content.RiskContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.NearNeighborService;
import com.ralnoro.aml.service.PeerGroupAnalysisService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.service.WatchListService;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.AlertTransaction;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AccountSummaryGroupMetricsRep;
import com.ralnoro.aml.services.rest.representation.AggregatedAccountMetricsRep;
import com.ralnoro.aml.services.rest.representation.AlertNearNeighborsCollection;
import com.ralnoro.aml.services.rest.representation.AlertReminderRep;
import com.ralnoro.aml.services.rest.representation.AlertRep;
import com.ralnoro.aml.services.rest.representation.AlertRiskFactorsCollection;
import com.ralnoro.aml.services.rest.representation.AlertTransactionsCollection;
import com.ralnoro.aml.services.rest.representation.AlertTriageParameters;
import com.ralnoro.aml.services.rest.representation.CaseAlertTriageParameters;
import com.ralnoro.aml.services.rest.representation.LinksCollectionRep;
import com.ralnoro.aml.services.rest.representation.MetricsCollection;
import com.ralnoro.aml.services.rest.representation.MetricsRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.TransactionRep;
import com.ralnoro.aml.services.rest.representation.WatchListRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Provides access to alerts and related information (transactions, risk factors, peer group analysis information,
 * historical metrics, segment, and triggering watch list information).
 */
@Controller
@RequestMapping("/alerts")
public class AlertController extends BaseController {

    /**
     * Service path.
     */
    private static final String servicePath = "alerts";

    /**
     * Logger for this class.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Alerts service.
     */
    @Autowired
    private AlertService alertService;

    /**
     * Peer group analysis service.
     */
    @Autowired
    private PeerGroupAnalysisService peerGroupAnalysisService;

    /**
     * Watch list service.
     */
    @Autowired
    private WatchListService watchListService;

    /**
     * Near neighbor service.
     */
    @Autowired
    private NearNeighborService nearNeighborService;

    /**
     * Risk service.
     */
    @Autowired
    private RiskService riskService;

    /**
     * TransactionService object.
     */
    @Autowired
    private TransactionService transactionService;

    /**
     * CustomerService object.
     */
    @Autowired
    private CustomerService customerService;

    /**
     * AccountService object.
     */
    @Autowired
    private AccountService accountService;

    /**
     * ServiceProperties object.
     */
    @Autowired
    private ServiceProperties serviceProperties;

    /**
     * PreferencesService service.
     */
    @Autowired
    private PreferencesService preferences;

    /**
     * Returns the logger for this class.
     *
     * @return A logger.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Retrieves a single representation instance for the specified alert.
     * <p>To return one or more of the alert relationships, specify the name of the
     * relationship using the <strong>relationships</strong> query parameter.</p>
     *
     * @param alertId Alert identifier.
     * @param relationships Related entities to include in the representation.
     * @param source Identifies the source of the physical column content.
     * @param request Client HTTP request.
     * @return Alert representation instance.
     * @throws Exception thrown if an error occurs.
     */
    @RequestMapping(value = "/{alertId}", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertRep> getAlert(@PathVariable(value = "alertId") final String alertId, @RequestParam(value = "relationships", required = false) final String relationships, @RequestParam(value = "source", required = false) String source, final HttpServletRequest request) throws Exception {

        prepareToAudit(alertId, Audit.Action.GET, "Get alert");

        // Relationships and source are optional. Null values are passed on for the helpers to
        // interpret.
        final Alert alert = alertService.getAlert(alertId, getRelationshipsToInclude(relationships), getNewQueryOptions(source));

        if (alert != null) {
            final AlertRep content = new AlertRep(alert);

            // Add links for this resource and related entities.
            final String alertLevel = content.getAlertLevel();
            // Every link is rooted at this alert's entity URI. The two transaction links differ
            // only by the type query value, which getAllTransactions dispatches on.
            addLinks(content.getLinks(), request, getSelfLink(request), new LinkMapping("riskFactors", (getEntityBaseUri("alerts", alertId)) + "/riskFactors"), new LinkMapping("nearNeighbors", (getEntityBaseUri("alerts", alertId)) + "/nearNeighbors"), new LinkMapping("transactions", (getEntityBaseUri("alerts", alertId)) + "/transactions"), new LinkMapping("triggeredTransactions", (getEntityBaseUri("alerts", alertId)) + "/transactions?type=triggered"), new LinkMapping("replicatedTransactions", (getEntityBaseUri("alerts", alertId)) + "/transactions?type=replicated"), new LinkMapping("reminders", (getEntityBaseUri("alerts", alertId)) + "/reminders"), new LinkMapping("triageRequests", (getEntityBaseUri("alerts", alertId)) + "/triageRequests"));

            // The same parameter map serves every level-specific link below, so the entity key,
            // date and alert ID are resolved once.
            HashMap<String, String> uriParametersForEntity = this.getKnownUriParameters(alert.getPrimaryEntityKey(), alert.getAlertDateTime(), alertId);

            // Link to the primary entity according to the alert level.
            if ("PTY".equalsIgnoreCase(alertLevel)) {
            	addLinks(content.getLinks(), request, new BaseController.LinkMapping("customer", "/" + CustomerController.getBaseServicePath(), uriParametersForEntity));
            }
            else if ("ACC".equalsIgnoreCase(alertLevel)) {
            	addLinks(content.getLinks(), request, new BaseController.LinkMapping("account", "/" + AccountController.getBaseServicePath(), uriParametersForEntity));
            }
            else if ("BNK".equalsIgnoreCase(alertLevel)) {
            	addLinks(content.getLinks(), request, new BaseController.LinkMapping("bank", "/" + BankController.getBaseServicePath(), uriParametersForEntity));
            }
            else if ("HHD".equalsIgnoreCase(alertLevel)) {
            	addLinks(content.getLinks(), request, new BaseController.LinkMapping("household", "/" + HouseholdController.getBaseServicePath(), uriParametersForEntity));
            }
            else if ("EXT".equalsIgnoreCase(alertLevel)) {
            	// Only the external-party link carries the entity key in the path itself. The
            	// other levels rely on the URI parameters.
            	addLinks(content.getLinks(), request, new BaseController.LinkMapping("externalParty", "/" + ExternalPartyController.getBaseServicePath() + "/" + alert.getPrimaryEntityKey(), uriParametersForEntity));
            }

            audit();

            return createResponseEntity(content, request, HttpStatus.OK, null);
        }

        // A null alert from the service yields not found, and no audit entry is written.
        throw new NotFoundException();
    }

    /**
     * Determines if an alert exists (HEAD request).
     *
     * @param alertId Alert identifier.
     * @param request Client HTTP request.
     * @return 200 OK if the alert exists; otherwise 404 NOT FOUND.
     * @throws Exception thrown if access fails.
     */
    @RequestMapping(value = "/{alertId}", method = RequestMethod.HEAD)
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity checkAlert(@PathVariable(value = "alertId") final String alertId, final HttpServletRequest request) throws Exception {

        // getAlert prepares and writes its own audit entry. This outer pair records the existence
        // check as well.
        prepareToAudit(alertId, Audit.Action.GET, "Check if alert exists");
        // A HEAD request reuses the full GET, so a missing alert surfaces as NotFoundException
        // exactly as it does for GET. The body Spring builds is not sent for HEAD.
        final ResponseEntity res = getAlert(alertId, null, null, request);
        audit();
        return res;
    }

    /**
	 * Returns a list of links to deal with batch triage requests (activate,
	 * close, suppress, reminder and case alerts).
	 * 
	 * @param request Client HTTP request.
	 * @return Alert triage batch links.
	 * @throws Exception Thrown if an error occurs.
	 */
    @RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces = {
      "application/vnd.sas.aml.alert+json"
      , "application/vnd.sas.aml.alert+xml"
      , "application/xml"
      , "application/json"
      , "application/vnd.sas.aml.table+json"
      , "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(final HttpServletRequest request)
			throws Exception {
		return getTriageRequestsLinks(null, request);
	}

    /**
	 * Returns a list of links to deal with alert triage requests (activate,
	 * close, and suppress).
	 * 
	 * @param alertId Alert identifier (or null for all alerts).
	 * @param request Client HTTP request.
	 * @return Alert triage links.
	 * @throws Exception Thrown if an error occurs.
	 */
    @RequestMapping(value = "/{alertId}/triageRequests", method = RequestMethod.GET, produces = {
      "application/vnd.sas.aml.alert+json"
      , "application/vnd.sas.aml.alert+xml"
      , "application/xml"
      , "application/json"
      , "application/vnd.sas.aml.table+json"
      , "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(@PathVariable(value = "alertId") final String alertId
			, final HttpServletRequest request)
			throws Exception {
		
		prepareToAudit(alertId, Audit.Action.GET, "Get triage requests");
		
		// matchesSanitizer is checked before any link is built. A matching ID fails with a
		// ServiceException rather than being echoed into links.
		if (matchesSanitizer(alertId)) {
			throw new ServiceException("Invalid alertId");
		}
		
		//	Builds the Links Collection that will be returned containing links for
		//		activate, close, and suppress requests
		final LinksCollectionRep content = new LinksCollectionRep();
		
		// There are slight differences between the links for all alerts versus a
		// single alert. Use a default path here that can be overridden if necessary.
		String baseLink = "/" + getBaseServicePath() + "/triageRequests";
		// A null alertId means the collection-level request. The per-alert form nests
		// triageRequests under the alert's own URI.
		if (alertId != null) {
			baseLink = (getEntityBaseUri("alerts", alertId)) + "/triageRequests";
		}
		
		addLinks(content.getLinks(), request,
				getSelfLink(request),
				new LinkMapping("activate", baseLink + "/activate", null,
						RequestMethod.POST.name()),
				new LinkMapping("close", baseLink + "/close", null,
						RequestMethod.POST.name()),
				new LinkMapping("suppress", baseLink + "/suppress", null,
						RequestMethod.POST.name()));
		
		// Reminder and caseAlerts links exist only at collection level, because the matching POST
		// endpoints are mapped without an alert ID.
		if (alertId == null) {
			addLinks(content.getLinks(), request,
					new LinkMapping("reminder", baseLink + "/reminder", null,
							RequestMethod.POST.name()),
					new LinkMapping("caseAlerts", baseLink + "/caseAlerts", null,
							RequestMethod.POST.name()));
		}

        audit();
		return createResponseEntity(content, request, HttpStatus.OK, null);
	}
	
    /**
     * Returns the collection of near neighbors associated with the specified alert.
     * 
     * @param alertId Alert identifier.
     * @param request Client HTTP request.
     * @return Collection of near neighbors representation instances.
     */
    @RequestMapping(value = "/{alertId}/nearNeighbors", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertNearNeighborsCollection<NeighborContent>> getNearNeighbors(@PathVariable(value = "alertId") final String alertId, final HttpServletRequest request) throws Exception {

        prepareToAudit(alertId, Audit.Action.GET, "Get near neighbors for alert");

        final ArrayList<NeighborContent> neighborContent = nearNeighborService.getNeighborContent(alertId);

        // A null result from the service is reported as not found. An empty list still returns 200
        // with no items.
        if (neighborContent != null) {
            final List<Link> links = new ArrayList<Link>();
            addLinks(links, request, getSelfLink(request), new LinkMapping("alert", (getEntityBaseUri("alerts", alertId))));

            final AlertNearNeighborsCollection<NeighborContent> nearNeighbors = new AlertNearNeighborsCollection<>(neighborContent, new Links(links), getCollectionMediaType(request, "application/vnd.sas.aml.nearNeighbor+json", "application/vnd.sas.aml.nearNeighbor+xml"));

            audit();

            return createResponseEntity(nearNeighbors, request, HttpStatus.OK, null);
        }

        throw new NotFoundException();
    }

    /**
     * Returns the collection of risk factors associated with the specified alert.
     * 
     * @param alertId Alert identifier.
     * @param request Client HTTP request.
     * @return Collection of risk factors representation instances.
     */
    @RequestMapping(value = "/{alertId}/riskFactors", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertRiskFactorsCollection<RiskContent>> getRiskFactors(@PathVariable(value = "alertId") final String alertId, final HttpServletRequest request) throws Exception {

        prepareToAudit(alertId, Audit.Action.GET, "Get risk factors");

        final ArrayList<RiskContent> riskContent = riskService.getRiskContent(alertId);

        // Null means not found. An empty list is a valid empty collection.
        if (riskContent != null) {
            final List<Link> links = new ArrayList<Link>();
            addLinks(links, request, getSelfLink(request), new LinkMapping("alert", (getEntityBaseUri("alerts", alertId))));

            final AlertRiskFactorsCollection<RiskContent> riskFactorsCollection = new AlertRiskFactorsCollection<>(riskContent, new Links(links), getCollectionMediaType(request, "application/vnd.sas.aml.riskFactor+json", "application/vnd.sas.aml.riskFactor+xml"));

            audit();

            return createResponseEntity(riskFactorsCollection, request, HttpStatus.OK, null);
        }

        throw new NotFoundException();
    }

    /**
     * Returns a representation instance for the specified transaction.
     *
     * @param alertId Alert identifier.
     * @param transactionKey Transaction key.
     * @param alertDateTime Alert date/time.
     * @param trigger Trigger indicator of the transaction.
     * @param relationships Related entities to include in the representation.
     * @param request Client HTTP request.
     * @return Transaction representation instances.
     * @throws Exception thrown if an error occurs.
     */
    @RequestMapping(value = "/{alertId}/transactions/{transactionKey}", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<TransactionRep> getAlertTransaction(@PathVariable(value = "alertId") final String alertId, @PathVariable(value = "transactionKey") final String transactionKey, @RequestParam(value = "alertDateTime") final String alertDateTime, @RequestParam(value = "trigger") final String trigger,
            @RequestParam(value = "relationships", required = false) final String relationships, final HttpServletRequest request) throws Exception {

        // The audit ID combines all four lookup values, because a transaction is identified in the
        // context of its alert, date and trigger.
        prepareToAudit(getAuditId(alertId, transactionKey, alertDateTime, trigger), Audit.Action.GET,
                "Get alertId transaction details by alertId, transactionKey, alertDateTime,\n                trigger");

        final Transaction trans = transactionService.getComprehensiveTransaction(alertId, transactionKey, alertDateTime, trigger, this.getRelationshipsToInclude(relationships));

        // A null result means no match for this combination, which becomes not found.
        if (trans != null) {
        	TransactionRep content = new TransactionRep(trans);

            addLinks(content.getLinks(), request, getSelfLink(request), new LinkMapping("alert", (getEntityBaseUri("alerts", alertId))));

            audit();

            return createResponseEntity(content, request, HttpStatus.OK, null);
        }

        throw new NotFoundException();
    }

    /**
	 * Returns the account summary group metrics for the specified alert.
	 * 
	 * @param alertId Alert identifier.
	 * @param request Client HTTP request.
	 * @return AccountSummaryGroupMetricsRep collection for the alert.
	 * @throws Exception thrown if an error occurs.
	 */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/accountSummaryGroupMetrics")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<ResourceCollection<AccountSummaryGroupMetricsRep>> getAccountSummaryGroupMetrics(
			@PathVariable(value = "alertId") final String alertId
			, final HttpServletRequest request) throws Exception {

        prepareToAudit(alertId, Audit.Action.GET, "Get account summary group metrics");

        // The list is used without a null check. The collection reports start 0, and both its
        // limit and its count equal the list size, so it is always a single complete page.
        ArrayList<AccountSummaryGroupMetricsRep> a = peerGroupAnalysisService.getAccountSummaryGroupMetrics(alertId);
        ResourceCollection<AccountSummaryGroupMetricsRep> rc = RepresentationBeanFactory.createRepResourceCollection(a, AccountSummaryGroupMetricsRep.class, null, 0L, a.size(), new Long(a.size()), getCollectionMediaType(request, "application/vnd.sas.aml.accountSummaryGroupMetrics"));
        audit();

        return createResponseEntity(rc, request, HttpStatus.OK, null);
    }

    /**
	 * Returns the aggregated account metrics for the specified alert.
	 * 
	 * @param alertId Alert identifier.
	 * @param request Client HTTP request.
	 * @return AggregatedAccountMetricsRep collection for the alert.
	 * @throws Exception thrown if an error occurs.
	 */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/aggregatedAccountMetrics")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<ResourceCollection<AggregatedAccountMetricsRep>> getAggregatedAccountMetrics(
			@PathVariable(value = "alertId") final String alertId
			, final HttpServletRequest request) throws Exception {

        prepareToAudit(alertId, Audit.Action.GET, "Get aggregated account metrics");

        // Same single-page shape as the summary metrics: start 0, limit and count both equal to
        // the list size.
        ArrayList<AggregatedAccountMetricsRep> a = peerGroupAnalysisService.getAggregatedAccountMetrics(alertId);
        ResourceCollection<AggregatedAccountMetricsRep> rc = RepresentationBeanFactory.createRepResourceCollection(a, AggregatedAccountMetricsRep.class, null, 0L, a.size(), new Long(a.size()), getCollectionMediaType(request, "application/vnd.sas.aml.aggregatedAccountMetrics"));
        audit();

        return createResponseEntity(rc, request, HttpStatus.OK, null);
    }

    /**
	 * Returns the historical metrics for the specified alert.
	 * 
	 * @param alertId Alert identifier.
	 * @param request Client HTTP request.
	 * @return MetricsRep collection for the alert.
	 * @throws Exception thrown if an error occurs.
	 */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/historicalMetrics")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<MetricsCollection<MetricsRep>> getHistoricalMetrics(
    		@PathVariable(value = "alertId") final String alertId
    		, final HttpServletRequest request)
    				throws Exception {

    	prepareToAudit(alertId, Audit.Action.GET, "Get historical metrics");

        MetricsList<MetricsRep> a = peerGroupAnalysisService.getHistoricalMetrics(alertId);
        // Items are converted with the default converters, and the entity and group start dates
        // are copied separately because they sit on the list, not on the items.
        List<MetricsRep> items = RepresentationBeanFactory.createRepResourceList(a, MetricsRep.class, RepresentationUtil.getDefaultConverters());
        MetricsCollection<MetricsRep> hmc = new MetricsCollection<>(items, null, 0L, a.size(), new Long(a.size()), "application/vnd.sas.aml.historicalMetrics");
        hmc.setEntityStartDate(a.getEntityStartDate());
        hmc.setGroupStartDate(a.getGroupStartDate());
        audit();

        return createResponseEntity(hmc, request, HttpStatus.OK, null);
    }

    /**
	 * Returns a representation instance for the specified WatchList associated
	 * with the alert.
	 * 
	 * @param alertId Alert identifier.
	 * @param request Client HTTP request.
	 * @return WatchListRep representation instance for the alert.
	 * @throws Exception thrown if an error occurs.
	 */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/watchList")
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<WatchListRep> getWatchListDetails(
			@PathVariable(value = "alertId") final String alertId
			, final HttpServletRequest request)
			throws Exception {

    	prepareToAudit(alertId, Audit.Action.GET, "Get watch list");

    	// The service result is wrapped as is, with no null check and no links added.
    	final ResponseEntity<WatchListRep> res = createResponseEntity(watchListService.getWatchListDetails(alertId), request, HttpStatus.OK, null);

    	audit();

    	return res;
    }

    /**
     * Returns the collection of transactions for the specified alert.
     * 
     * @param alertId Alert identifier.
     * @param alertType Transaction type to be returned (<em>triggered</em>, <em>replicated</em> or <em>all</em>).
     * @param startDate Date from which to begin retrieval.
     * @param start Start index (first result number) for paging.
     * @param limit Maximum number of transactions to return.
     * @param sortBy Comma separated list of alternate metadata defined attributes for sorting transactions.  Optionally, 
     *        associate direction with each attribute by following the attribute name with :asc or :desc.  For example, 
     *        sortBy=&quot;oneSortAttr:desc,otherSortAttr&quot; sorts the transactions by the oneSortAttr in descending 
     *        order and then the otherSortAttr sort attribute in ascending order.
     * @param dataGridSortBy Name of the transaction attribute by which to sort.
     * @param dataGridSortDir Sort direction (asc or desc).
     * @param previousCount Total count of all transactions from a previous response from this service during paging of the 
     * 		transactions.  When supplied, the returned total count of transactions mirrors this count.
     * @param request Client HTTP request.
     * @return Collection of transactions for the alert.
     * @throws Exception thrown if an error occurs.
     */
    @RequestMapping(value = "/{alertId}/transactions", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertTransactionsCollection<AlertTransaction>> getAllTransactions(@PathVariable(value = "alertId") final String alertId, @RequestParam(value = "type", required = false) final String alertType,
            @RequestParam(value = "date", required = false) final String startDate, @RequestParam(value = "start", required = false) Long start,
            @RequestParam(value = "limit", required = false) Integer limit, @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam(value = "sort_by", required = false) String dataGridSortBy, @RequestParam(value = "sort_dir", required = false) String dataGridSortDir, 
			@RequestParam(value = "previousCount", required = false) final Long previousCount, final HttpServletRequest request) throws Exception {

    	TransactionListContent transactions = null;

        prepareToAudit(alertId, Audit.Action.GET, "Get transactions");
        
        // If a total from an earlier page is supplied, counting is skipped and that total is
        // reused. This avoids a count query on every page change.
        boolean includeCount = true;
        if (previousCount != null) {
        	includeCount = false;
        }

        // Defaults to a page of 20 when no limit is given.
        if (limit == null) {
            limit = 20;
        }
        
        // Caps the page size at the preference maximum. For example, if the maximum is 500, a
        // request for 1000 returns at most 500.
        if (limit > preferences.getMaxPageSizeForGrids()) {
        	limit = preferences.getMaxPageSizeForGrids();
        }
        
        final List<SortKey> sortBys = this.getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);

        // The type match is case-sensitive. A null type behaves like "all", and any other value is
        // rejected with a ServiceException rather than ignored.
        if ("replicated".equals(alertType)) {
            transactions = transactionService.getReplicatedTransactions(alertId, start, limit, sortBys, includeCount);
        } else if ("triggered".equals(alertType)) {
            transactions = transactionService.getTriggeredTransactions(alertId, start, limit, sortBys, includeCount);
        } else if (("all".equals(alertType)) || (alertType == null)) {
            // Only the core query honours the start date. The replicated and triggered queries
            // ignore the date parameter.
            transactions = transactionService.getCoreTransactions(alertId, startDate, start, limit, sortBys, includeCount);
        } else {
            throw new ServiceException(getMessage("service.error.alerts.unexpectedType.fmt", alertType));
        }
        

        if (transactions != null) {
        	
        	// Mirrors the client's previousCount into the result, so the paging links and the
        	// total stay consistent across pages.
        	if (!includeCount) {
        		transactions.setCountAllTransactions(previousCount.intValue());
        	}
        	
            final List<Link> links = new ArrayList<Link>();
            addLinks(links, request, getSelfLink(request), new LinkMapping("alert", (getEntityBaseUri("alerts", alertId))));
            final String requestUri = getRootUri(request);

            // The paging links carry date, type and sortBy forward, so the next and previous pages
            // use the same query.
            this.addPagingLinks(links, requestUri, start, limit, new Long(transactions.getCountAllTransactions()), request, this.getKnownTransactionListUriParameters(startDate, alertType, null, sortBy));
            
            // The collection is created without items. The transactions and their from-date are
            // set afterwards from the service result.
            AlertTransactionsCollection<AlertTransaction> alertTransactionsCollection = new AlertTransactionsCollection<AlertTransaction>(null, start, limit, new Long(transactions.getCountAllTransactions()),  new Links(links), "application/vnd.sas.aml.transaction+json", "transactions");
            alertTransactionsCollection.setTransactions(transactions.getTransactions());
            alertTransactionsCollection.setTransactionsFromDate(transactions.getTransactionsFromDate());

            audit();
            return createResponseEntity(alertTransactionsCollection, request, HttpStatus.OK, null);
        }

        throw new NotFoundException();
    }

    /**
     * Returns the service path (sans leading and trailing path delimiters).
     * 
     * @return Service path.
     */
    public static String getBaseServicePath() {
    	return servicePath;
    }

    /**
     * Returns a map of name/value pairs for the URI Template to use to create an
     * actual URI from the link element.  The map keys are the names of the path
     * parameters in the URI Template.
     * @param date Transactions from date.
     * @param type Alert type for transactions
     * @param filter Filter to apply to transactions
     * @param sortBy Comma separated list of alternate metadata defined attributes to sort the 
     * 		transactions by.  Associate an optional sort direction with each attribute by
     * 		following the attribute name with :asc or :desc.  For example, 
     * 		sortBy="oneSortAttr:desc,otherSortAttr" sorts the transactions by the oneSortAttr
     * 		attribute in descending order and then the otherSortAttr sort attribute in ascending order.
     * @return Map of name/value pairs for URI Template to use to create a URI
     * 		from the link element.  The map keys are the names of the path
     * 		parameters in the URI Template.
     */
    protected HashMap<String, String> getKnownTransactionListUriParameters(final String date, String type, String filter, String sortBy) {
    	// No entity key is passed, so only the date is seeded before type, filter and sort are
    	// added.
    	HashMap<String, String> uriParameters = super.getKnownUriParameters(null, date);
    	
    	// The type is added only when given, so links omit it and the default "all" handling
    	// applies.
    	if (type != null) {
    		uriParameters.put("type", type);
    	}
    	
    	this.addFilterAndSortParameters( filter, sortBy, uriParameters);
    	
    	return uriParameters;
    }

    /**
     * Returns a map of name/value pairs for the URI Template to use to create an
     * actual URI from the link element.  The map keys are the names of the path
     * parameters in the URI Template.
     * @param filter Filter to apply to alerts
     * @param sortBy Comma separated list of alternate metadata defined attributes to sort the 
     * 		alerts by.  Associate an optional sort direction with each attribute by
     * 		following the attribute name with :asc or :desc.  For example, 
     * 		sortBy="oneSortAttr:desc,otherSortAttr" sorts the alerts by the oneSortAttr
     * 		attribute in descending order and then the otherSortAttr sort attribute in ascending order.
     * @return Map of name/value pairs for URI Template to use to create a URI
     * 		from the link element.  The map keys are the names of the path
     * 		parameters in the URI Template.
     */
    protected HashMap<String, String> getKnownAlertListUriParameters(final String filter, String sortBy) {
    	HashMap<String, String> uriParameters = new HashMap<String, String>();
    	
    	this.addFilterAndSortParameters(filter, sortBy, uriParameters);
    	
    	return uriParameters;
    }

    /**
     * Returns the transaction metadata with the transactions from date.
     * 
     * @param alertId Alert identifier.
     * @param alertType Transaction type to be returned (<em>triggered</em>, <em>replicated</em> or <em>all</em>).
     * @param startDate Date from which to begin retrieval.
     * @param start Start index (first result number) for paging.
     * @param limit Maximum number of transactions to return.
     * @param sortBy Comma separated list of alternate metadata defined attributes for sorting transactions.  Optionally, 
     *        associate direction with each attribute by following the attribute name with :asc or :desc.  For example, 
     *        sortBy="oneSortAttr:desc,otherSortAttr" sorts the transactions by the oneSortAttr in descending order
     *        and then the otherSortAttr sort attribute in ascending order.
     * @param dataGridSortBy Name of the transaction attribute by which to sort.
     * @param dataGridSortDir Sort direction (asc or desc).
     * @param metadataOnly Set to true to return only metadata (transactions from date).
     * @param request Client HTTP request.
     * @return Transaction metadata for the date.
     * @throws Exception thrown if an error occurs.
     */
    @RequestMapping(value = "/{alertId}/transactionsMetadata", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<TransactionListContent> getTransactionsMetadata(@PathVariable(value = "alertId") final String alertId, @RequestParam(value = "type", required = false) final String alertType,
            @RequestParam(value = "date", required = false) final String startDate, @RequestParam(value = "start", required = false) Integer start,
            @RequestParam(value = "limit", required = false) Integer limit, @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam(value = "sort_by", required = false) String dataGridSortBy, @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
            @RequestParam(value = "metadataOnly", required = false) boolean metadataOnly,
            final HttpServletRequest request) throws Exception {

        // The audit is keyed by the requested date, not by alertId.
        prepareToAudit(startDate, Audit.Action.GET, "Get transaction information for date");

        limit = AlertController.this.restrictLimitParameter(limit);

        // The from-date depends only on startDate. alertId and the paging and sort parameters do
        // not influence the result.
        Calendar transactionsFromDate = alertService.getCoreTransactionsFromDate(startDate);

        TransactionListContent transactionMetadata = new TransactionListContent();
        // Only the from-date is filled in. The transaction list in the returned content is left at
        // its default.
        transactionMetadata.setTransactionsFromDate(transactionsFromDate.getTime());

        audit();

        return createResponseEntity(transactionMetadata, request, HttpStatus.OK, null);
    }

    /**
     * Creates an alert and returns a representation of the new resource.
     * 
     * @param alert Alert.
     * @param request Client HTTP request.
     * @return Alert representation instance.
     * @throws MissingKeyException thrown if one or more alert key properties are missing.
     * @throws ConflictException thrown if an alert with the alertId already exists.
     * @throws ServiceException thrown if an error occurs attempting to create the alert.
     * @throws Exception thrown if an error occurs attempting to create the alert.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json"}, produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json"})
    @ResponseStatus(value = HttpStatus.CREATED)
    public ResponseEntity<AlertRep> createAlert(@RequestBody final AlertRep alert, final HttpServletRequest request) throws MissingKeyException, ConflictException, ServiceException, Exception {

        Alert alertDomainObject = null;

        prepareToAudit(null, Audit.Action.CREATE, "Create alert");

        // Process the request and convert the new resource into the corresponding alert object.
        try {
            // Converts the request representation to a domain object before creation. Any failure
            // in conversion or creation is logged with the request details and rethrown unchanged.
            alertDomainObject = (Alert) alert.toDomainObject(new Alert());

            alertService.createManualAlert(alertDomainObject);
        } catch (Exception e) {
			getLogger().error("Failure attempting to create alert.");
			logRequestInfo(request);
			// The alert ID comes from the incoming representation, since the domain object may not
			// exist if conversion failed.
			getLogger().error("Alert ID:" + alert.getAlertId(), e);
			throw e;
		}

        AlertRep alertRep = null;
        //	Create response entity
        final HttpHeaders responseHeaders = new HttpHeaders();

        if (alertDomainObject != null) {
            // The response is built from the domain object after creation, so it reflects values
            // set by the service. Location points at the new alert.
            alertRep = new AlertRep(alertDomainObject);
    		setLocationHeader(alertDomainObject.getAlertId(), request, responseHeaders);
        }
        
        // Filter based on permissions
		alertService.filterAlert(alertRep);

        audit(alertDomainObject.getAlertId());

        return new ResponseEntity<AlertRep>(alertRep, responseHeaders, HttpStatus.CREATED);
    }

    /**
	 * Converts the input parameter object's alert IDs to a string array.
	 * 
	 * @param alertTriageParameters Alert Triage parameters (alert IDs are set).
	 * @return Alert IDs string array.
	 */
    private String[] toAlertIdArray(AlertTriageParameters alertTriageParameters) {
		// Stays null when the request body has no alertIds list. The null array is what reaches
		// prepareToAudit and validateNumericIdValuesAndSize.
		String[] alertIds = null;
		final List<String> alertIdList = alertTriageParameters.getAlertIds();
		if (alertIdList != null) {
			// The IDs pass through prefix stripping and RAS/MRA filtering, so the array can be
			// shorter than the list in the body.
			alertIds = getAlertIdsFromList(alertIdList);
		}

		return alertIds;
	}

    /**
	 * Closes alerts.
	 * 
	 * @param alertIds    Alert IDs to close.
	 * @param closeReason Reason for closing these alerts.
	 * @param request     Client HTTP request.
	 * @param callbackUri URI to which to send status of batch close request.
	 * @param keys        Case Management keys for the alerts to close.
	 * @return Should return a 200 status code or an error.
	 */
    @RequestMapping(method=RequestMethod.POST, value="/triageRequests/close", params="callbackUri")
    public ResponseEntity<Void> closeAlertsWithCallback(@RequestParam(value = "alertIds") String[] alertIds,
    															 @RequestParam(value = "closeReason") String closeReason,
    															 @RequestParam(value = "callbackUri", required = false) String callbackUri,
    															 @RequestParam(value = "keys", required = false) String[] keys,
    															 HttpServletRequest request
    															 )
			throws ServiceException, Exception {

		// The audit is prepared before validation, so an ID list that is invalid or too large is
		// still attributed to this action.
		prepareToAudit(alertIds, Audit.Action.UPDATE, "Close alerts");

		// Every ID must be numeric, and the list may not exceed the configured IN-operator
		// maximum. This bounds the size of the database query the service builds.
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
		try {
			alertService.closeAlerts(closeReason
					, getAbsoluteOriginatingUri(callbackUri, request)
					, alertIds);
			audit();
		} catch (Exception e) {
			// Only service and data-access failures get detailed logging. Other exceptions are
			// rethrown without it, and no audit entry is written on any failure.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to close alerts", alertIds, keys, request, e);
				getLogger().error("closeReason: " + closeReason);
			}
			throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
	 * Activates closed or suppressed alerts.
	 * 
	 * @param alertIds Alert Ids to activate.
	 * @param currentStatus Current status of the alerts to activate.
	 * @param request       Client HTTP request.
	 * @param callbackUri   Callback URI.
	 * @param keys          Case Management keys for the alerts to activate.
	 * @return 200 if successful.
	 */
    @RequestMapping(method=RequestMethod.POST, value="/triageRequests/activate", params="callbackUri")
    public ResponseEntity<Void> activateAlertsWithCallback(@RequestParam(value = "alertIds") String[] alertIds,
    																@RequestParam(value = "status") String currentStatus,
    																@RequestParam(value = "callbackUri", required = false) String callbackUri, 
    																@RequestParam(value = "keys", required = false) String[] keys,
    																HttpServletRequest request
    																)
			throws ServiceException, Exception {

		prepareToAudit(alertIds, Audit.Action.UPDATE, "Activate closed/suppressed alerts with callback");

		// Same ID check as close, applied before any status change.
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
		try {
			alertService.activateAlerts(currentStatus
					, getAbsoluteOriginatingUri(callbackUri, request)
					, alertIds);
			audit();
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to activate alerts", alertIds, keys, request, e);
			}
			throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
	 * Activates a closed or suppressed alert.
	 * 
	 * @param alertTriageParameters Alert Triage parameters.
	 * @param alertId               Alert Id to activate.
	 * @return 200 if successful.
	 */
@RequestMapping(method = RequestMethod.POST, value = "/{alertId}/triageRequests/activate")
	public ResponseEntity<Void> activateAlert(@RequestBody final AlertTriageParameters alertTriageParameters,
			@PathVariable(value = "alertId") final String alertId, HttpServletRequest request)
			throws Exception {

		// The path ID replaces any alertIds sent in the body, so this endpoint only ever acts on
		// the one alert named in the URI.
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		
		return activateAlerts(alertTriageParameters, request);
	}
	
	/**
	 * Activates closed or suppressed alerts.
	 * 
	 * @param alertTriageParameters Alert Triage parameters.
	 * @return 200 if successful.
	 */
@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/activate") 
	public ResponseEntity<Void> activateAlerts(@RequestBody final AlertTriageParameters alertTriageParameters,
			HttpServletRequest request)
			throws Exception {

		String[] alertIds = toAlertIdArray(alertTriageParameters);
		
		prepareToAudit(alertIds, Audit.Action.UPDATE, "Activate closed/suppressed alerts");
		
		// Validation applies to the IDs after prefix stripping. Null IDs are passed when the body
		// has no list.
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
		try {
			// The status in the body is the alerts' current status, not the target one.
			alertService.activateAlerts(alertTriageParameters.getStatus()
					, getAbsoluteOriginatingUri(alertTriageParameters.getCallbackUri(), request)
					, alertIds);
			audit();
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to activate alerts", alertIds, null, request, e);
			}
			throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
	 * Logs a failed alert action, including the Case Management keys when given.
	 * 
	 * @param message Error message.
	 * @param alertIds Alert IDs of the action.
	 * @param keys Case Management keys (may be null).
	 * @param request Client HTTP request.
	 * @param e Exception that occurred.
	 */
	private void logAlertActionException(String message, String[] alertIds, String[] keys, HttpServletRequest request, Exception e) {
		// Without Case Management keys, the shorter varargs overload is used. With keys, both the
		// keys and the alert IDs are logged.
		if (keys == null) {
			logAlertActionException(message, request, e, alertIds);
		} else {
			getLogger().error(message, e);
			logRequestInfo(request);
			getLogger().error("Case Management Keys: " + toCommaSeparatedString(keys));
			getLogger().error("Alert IDs: " + toCommaSeparatedString(alertIds));
		}
	}

	/**
	 * Logs a failed alert action.
	 * 
	 * @param message Error message.
	 * @param request Client HTTP request.
	 * @param e Exception that occurred.
	 * @param alertIds Alert IDs of the action.
	 */
	private void logAlertActionException(String message, HttpServletRequest request, Exception e, String... alertIds) {
		getLogger().error(message, e);
		logRequestInfo(request);
		getLogger().error("Alert ID(s): " + toCommaSeparatedString(alertIds));
	}

	/**
	 * Suppresses alerts. 
	 *
	 * @param alertIds Ids of alerts to suppress.
	 * @param suppressionEndDateString End date for the suppression (when is will no longer be suppressed).
	 * @param callbackUri URI to which to send status of batch suppression request.
	 * @param keys Case Management keys for the alerts to suppress.
	 * @param suppressReason Reason for the alert suppression.
	 * @return Should return a 200 status code or an error.
	 */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/suppress", params = "callbackUri")
    public ResponseEntity<Void> suppressAlertsWithCallback(@RequestParam(value = "alertIds") String[] alertIds, 
    																@RequestParam(value = "suppressionEndDate", required = false) String suppressionEndDateString,
    																@RequestParam(value = "callbackUri", required = false) String callbackUri,
    																@RequestParam(value = "keys", required = false) String[] keys,
    																@RequestParam(value = "suppressReason", required = false) String suppressReason,
    																HttpServletRequest request
    																)
			throws ServiceException, Exception {

		prepareToAudit(alertIds, Audit.Action.UPDATE, "Supress alerts with callback");

		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
		try {
			Date suppressionEndDate = null;
			// A missing or blank end date is passed as null, leaving the end of suppression to the
			// service. A malformed date throws from the parser inside the try.
			if (StringUtils.hasText(suppressionEndDateString)) {
				suppressionEndDate = DateUtil.parseDateFromUriParameter(suppressionEndDateString);
			}			
			
			alertService.suppressAlerts(suppressionEndDate
					, suppressReason
					, getAbsoluteOriginatingUri(callbackUri, request)
					, alertIds);
			audit();
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to suppress alerts", alertIds, keys, request, e);
				getLogger().error("suppressionEndDate: " + suppressionEndDateString);
			}
			throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
	 * Adds reminders to alerts. 
	 *
	 * @param alertIds Ids of alerts to add reminder to.
	 * @param reminderDateString Date of the reminder.
	 * @param callbackUri URI to which to send status of batch reminder request.
	 * @param keys Case Management keys for the alerts to add reminder to.
	 * @return Should return a 200 status code or an error.
	 */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/reminder", params = "callbackUri")  
    public ResponseEntity<Void> addRemindersWithCallback(@RequestParam(value = "alertIds") String[] alertIds,
    																   @RequestParam(value = "reminderDate") String reminderDateString,
    																   @RequestParam(value = "callbackUri", required = false) String callbackUri,
    																   @RequestParam(value = "keys", required = false) String[] keys,
    																   HttpServletRequest request
    																   )
			throws ServiceException, Exception {

		// This validation runs before prepareToAudit, so a rejected ID list is not attributed to
		// the reminder action.
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());

		try {
			// The date is parsed before audit preparation, and a parse failure is handled by the
			// catch below.
			final Date reminderDate = DateUtil.parseDateFromUriParameter(reminderDateString);

			prepareToAudit(alertIds, Audit.Action.UPDATE, "Add reminder");

			alertService.addReminder(reminderDate, getAbsoluteOriginatingUri(callbackUri, request), alertIds);
			audit();
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to add reminder for alerts", alertIds, keys, request, e);
				getLogger().error("reminderDate: " + reminderDateString);
            }
            throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	  /**
     * Retrieves the reminders for the specified alert.
     * 
     * @param alertId Alert identifier.
     * @param request Client HTTP request.
     * @return Alert reminder collection instance.
     * @throws Exception thrown if an error occurs retrieving the alert reminders
     */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/reminders", produces = {"application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    public ResponseEntity<ResourceCollection<AlertReminderRep>> getAlertReminders(@PathVariable(value = "alertId") final String alertId, HttpServletRequest request) throws Exception {

        // A null reminder list is reported as not found. An empty list returns an empty
        // collection.
        prepareToAudit(alertId, Audit.Action.GET, "Get alert reminders");

        final List<AlertReminder> reminders = alertService.getAlertReminders(alertId);

        if (reminders != null) {

        	List<Link> links = createLinks(request, getSelfLink(request), new BaseController.LinkMapping("alert", getEntityBaseUri("alerts", alertId)));
        	// Add links for this and related resources.
            final ResourceCollection<AlertReminderRep> alertReminderRepResourceCollection = RepresentationBeanFactory.createAlertReminderRepResourceCollection(reminders, links, 10, getCollectionMediaType(request, "application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml"));
			// Guards against a null collection or null items before counting.
			if (alertReminderRepResourceCollection != null && alertReminderRepResourceCollection.getItems() != null) {
            	// get a size of the resource collection
				alertReminderRepResourceCollection.setCount(new Long(alertReminderRepResourceCollection.getItems().size()));
            }
            
            audit();

            return createResponseEntity(alertReminderRepResourceCollection, request, HttpStatus.OK, null);
        }

        throw new NotFoundException();
    }

    /**
	 * Returns a list of alerts.
	 * 
	 * @param filter       Filter to apply to the alert list (filter by status,
	 *                     alertDate, etc.
	 * @param relationships Related entities to include in the representation.
	 * @param start        Start index (first result number) for paging.
	 * @param limit        Maximum number of alerts to return.
	 * @param sortBy       Comma separated list of alternate metadata defined
	 *                     attributes to sort the alerts by. Associate an optional
	 *                     sort direction with each attribute by following the
	 *                     attribute name with :asc or :desc. For example,
	 *                     sortBy="oneSortAttr:desc,otherSortAttr" sorts the
	 *                     alerts by the oneSortAttr attribute in descending
	 *                     order and then the otherSortAttr sort attribute in
	 *                     ascending order.
	 * @param previousCount Total count of all alerts from a previous response from
	 *                     this service during paging of the alerts. When
	 *                     supplied, the returned total count of alerts mirrors
	 *                     this count.
	 * @param request       Client HTTP request.
	 * @return Collection of representation instances for the alerts.
	 * @throws Exception thrown if an error occurs retrieving the alerts
	 */
    @RequestMapping(method = RequestMethod.GET, value="", produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    public ResponseEntity<ResourceCollection<AlertRep>> getAlerts(
                                    @RequestParam(value = "filter", required = false) String filter,
                                    @RequestParam(value = "relationships", required = false) final String relationships,
                                    @RequestParam(value = "start", required = false) Long start,
                                    @RequestParam(value = "limit", required = false) Integer limit,
                                    @RequestParam(value = "sortBy", required = false) String sortBy, 
                                    @RequestParam(value = "previousCount", required = false) final Long previousCount,
                                    HttpServletRequest request) throws Exception {
        prepareToAudit("*", Audit.Action.GET, "Get alerts");

        // Defaults to 20, then restrictLimitParameter applies the configured cap.
        if (limit == null) {
            limit = 20;
        }
        
        final List<SortKey> sortBys = this.getSortBys(sortBy, request);
        // The filter expression is read from the request itself. The filter argument is used only
        // to rebuild the paging links.
        final Expression expression = this.getFilterExpression( request);
        limit = restrictLimitParameter(limit);
        
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, null);
		
        // When previousCount is given, the total query is skipped and the earlier total is reused
        // for paging.
        boolean includeCount = true;
        if (previousCount != null) {
        	includeCount = false;
        }
        
        final ListWithTotalCount<Alert> alertsWithCount = alertService.getAlerts(includeCount, queryOptions, this.getRelationshipsToInclude(relationships));
        if (alertsWithCount != null) {
        	
        	if (!includeCount) {
        		// The count is overridden before it is read, so the paging links below use the
        		// mirrored total.
        		alertsWithCount.setCount(previousCount);
        	}
        	
        	List<Alert> alerts = alertsWithCount.getResultList();
        	Long count = alertsWithCount.getCount();
        	
            final String requestUri = getRootUri(request);
            List<Link> links = createLinks(request, getSelfLink(request)
            				, new BaseController.LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests"));
            addPagingLinks(links, requestUri, start, limit, count, request, this.getKnownAlertListUriParameters(filter, sortBy));

            ResourceCollection<AlertRep> alertReminderRepResourceCollection = RepresentationBeanFactory.createAlertRepResourceCollection(alerts, links, limit, count, getCollectionMediaType(request, "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml"));
            
            // Set again on the representation, because the factory may derive its own count.
            if (!includeCount) {
                alertReminderRepResourceCollection.setCount(previousCount);
            }

            if (alertReminderRepResourceCollection != null) {
                // Each item gets a self link to its own alert resource.
                for (AlertRep alertRep : alertReminderRepResourceCollection.getItems()) {
                    addLinks(alertRep.getLinks(), request, new BaseController.LinkMapping("self", getEntityBaseUri("alerts", alertRep.getAlertId())));
                }
            }

            audit();
            return createResponseEntity(alertReminderRepResourceCollection, request, HttpStatus.OK, null);
        }

        // A null result means not found. An empty result is still 200.
        throw new NotFoundException();
    }

    /**
     * Retrieves the latest reminder for the specified alert.
     * 
     * @param alertId Alert identifier.
     * @param request Client HTTP request.
     * @return Alert reminder instance.
     * @throws Exception thrown if an error occurs retrieving the alert reminder
     */
    @RequestMapping(method = RequestMethod.GET, value = "/{alertId}/reminders/latest", produces = {"application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	public ResponseEntity<AlertReminderRep> getLatestAlertReminder(
			@PathVariable(value = "alertId") final String alertId
			, HttpServletRequest request) throws Exception {

		prepareToAudit(alertId, Audit.Action.GET, "Get latest reminder");
    
    		// When no reminder exists, an empty reminder is returned with 200 instead of not
    		// found, and no audit entry is written for that case.
    		AlertReminder latestAlertReminder = alertService.getLatestReminder(alertId);

    		if (latestAlertReminder != null) {
    			// Add links for this and related resources.
    			AlertReminderRep alertReminderRep = RepresentationBeanFactory.createAlertReminderRep(latestAlertReminder);
    			addLinks(alertReminderRep.getLinks(), request, getSelfLink(request), new BaseController.LinkMapping("alert", getEntityBaseUri("alerts", alertId)));
    			audit();

    			return createResponseEntity(alertReminderRep, request, HttpStatus.OK, null);
    		}

    		return createResponseEntity(new AlertReminderRep(), request, HttpStatus.OK, null);
	}

    /**
     * Retrieves the current segment the specified account or customer.
     * 
     * @param primaryEntityLevelCode Primary Entity Level (e.g. account, customer)
     * @param primaryEntityNumber    Customer Party or Account ID
     * @param request                Client HTTP request.
     * @return segment instance.
     * @throws ServiceException thrown if a service error occurs.
     * @throws SQLException thrown if a database error occurs.
     */
    @RequestMapping(method=RequestMethod.GET, value="/currentSegment/{primaryEntityLevelCode}/{primaryEntityNumber}", produces = {"application/vnd.sas.aml.segment+json", "application/vnd.sas.aml.segment+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	public ResponseEntity<Segment> getCurrentSegment(@PathVariable final String primaryEntityLevelCode,
			@PathVariable final String primaryEntityNumber, HttpServletRequest request)
			throws ServiceException, SQLException {

    	Segment segment = new Segment();

        prepareToAudit(getAuditId(primaryEntityLevelCode, primaryEntityNumber), Audit.Action.GET, 
                "Get currentSegment by primaryEntityLevelCode, primaryEntityNumber");
		// Codes are compared case-sensitively, unlike the level check in getAlert. Any code other
		// than "ACC" or "PTY" returns an empty segment.
		if (primaryEntityLevelCode.equals("ACC")) {
			// The account content is used without a null check.
			AccountContent a = accountService.getAccountContent(primaryEntityNumber, null, null, null, null);
			
			segment.setEntitySegmentId(a.getEntitySegmentId());
			segment.setSegmentName(a.getSegmentName());
		}
		else if (primaryEntityLevelCode.equals("PTY")) {
			final Customer c = customerService.getCurrentCustomer(primaryEntityNumber);
			// A customer without a segment ID leaves the segment empty rather than failing.
			if (c != null && c.getEntitySegmentId() != null) {
				segment.setEntitySegmentId(c.getEntitySegmentId());
				segment.setSegmentName(c.getSegmentName());
			}
		}

		audit();

		return createResponseEntity(segment, request, HttpStatus.OK, null);
	}

    /**
     * Adds reminder to alert.
     * 
     * @param alertTriageParameters Alert Triage parameters.
     * @param alertId Alert Id.
     * @return A 200 status code is returned if successful.
     * @throws Exception Thrown if an error occurs attempting to add the reminder.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{alertId}/reminders")
	public ResponseEntity<Void> addReminderToAlert(@RequestBody final AlertTriageParameters alertTriageParameters,
			@PathVariable(value = "alertId") final String alertId, HttpServletRequest request)
			throws Exception {

		prepareToAudit(alertId, Audit.Action.UPDATE, "Add a reminder for alert");

		// The path ID overrides any alertIds in the body before the batch reminder runs.
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));

		// The single-alert audit is written here, before the reminder is attempted. addReminders
		// then prepares and writes its own audit for the batch.
		audit();

		return addReminders(alertTriageParameters, request);
	}
    
    /**
	 * Adds reminders to alerts.
	 * 
	 * @param alertTriageParameters Alert Triage parameters.
	 * @return A 200 status code is returned if successful.
	 * @throws Exception Thrown if an error occurs attempting to add the reminder.
	 */
    @RequestMapping(method=RequestMethod.POST, value="/triageRequests/reminder")
   	public ResponseEntity<Void> addReminders(@RequestBody final AlertTriageParameters alertTriageParameters,
			HttpServletRequest request)
   			throws Exception {

		String[] alertIds = toAlertIdArray(alertTriageParameters);
   		
   		prepareToAudit(alertIds, Audit.Action.UPDATE, "Add a reminders for alerts");
		
		// Runs after audit preparation, so rejected input is still attributed. The reminder date
		// comes already typed from the body.
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
   		try {
			alertService.addReminder(alertTriageParameters.getReminderDate()
					, getAbsoluteOriginatingUri(alertTriageParameters.getCallbackUri(), request)
					, alertIds);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to add reminder for alerts", request, e, alertIds);
				getLogger().error("reminderDate: " + alertTriageParameters.getReminderDate());
			}
			throw e;
		}
   		
   		final HttpHeaders responseHeaders = new HttpHeaders();
        // The audit is written only after a successful service call.
        audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
     * Closes the specified alert.
     * 
     * @param alertTriageParameters Alert Triage parameters.
     * @param alertId Alert Id to close.
     * @return A 200 status code is returned if successful.
     * @throws Exception Thrown if an error occurs attempting to close the alert.
     */
@RequestMapping(method = RequestMethod.POST, value = "/{alertId}/triageRequests/close")
	public ResponseEntity<Void> closeAlert(@RequestBody final AlertTriageParameters alertTriageParameters,
			@PathVariable(value = "alertId") final String alertId, HttpServletRequest request)
			throws Exception {

		// The path ID overrides any alertIds in the body before the batch close runs.
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));

		// The audit is prepared after the IDs are set. closeAlerts prepares its own audit for the
		// batch before this method's audit() runs.
		prepareToAudit(alertId, Audit.Action.UPDATE, "Close alert");

		final ResponseEntity<Void> res = closeAlerts(alertTriageParameters, request);

		audit();

		return res;
	}

    /**
     * Closes the specified alerts.
     * 
     * @param alertTriageParameters Alert Triage parameters.
     * @return A 200 status code is returned if successful.
     * @throws Exception Thrown if an error occurs attempting to close the alerts.
     */
@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/close")
	public ResponseEntity<Void> closeAlerts(@RequestBody final AlertTriageParameters alertTriageParameters,
			HttpServletRequest request)
			throws Exception {

		String[] alertIds = toAlertIdArray(alertTriageParameters);
		
		prepareToAudit(alertIds, Audit.Action.UPDATE, "Close alerts");
		
		validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());
		
		try {
			alertService.closeAlerts(alertTriageParameters.getCloseReason()
					, getAbsoluteOriginatingUri(alertTriageParameters.getCallbackUri(), request) 
					, alertIds);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to close alerts", request, e, alertIds);
				getLogger().error("closeReason: " + alertTriageParameters.getCloseReason());
			}
			throw e;
		}

		final HttpHeaders responseHeaders = new HttpHeaders();
        
        // The audit is written only when the close succeeds.
        audit();

		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

    /**
     * Adds alerts to case by adding them to the case alerts table.  
     * Removes alerts from case by removing from case alerts table.
     * 
     * @param caseAlertTriageParameters Case Alert Triage parameters.
     * @return A 200 status code is returned if successful.
     * @throws Exception Thrown if an error occurs attempting to add/remove the alerts to the case alerts table.
     */
@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/caseAlerts")
	public ResponseEntity<Void> syncCaseAlerts(@RequestBody final CaseAlertTriageParameters caseAlertTriageParameters,
			HttpServletRequest request)
			throws Exception {

		// The add phase and the remove phase are independent. A failure in the add phase is
		// rethrown before any removal is attempted.
		String[] alertIds = null;

		try {
			final List<String> alertIdList = caseAlertTriageParameters.getAddedAlertIds();
			alertIds = getAlertIdsFromList(alertIdList);

			prepareToAudit(alertIds, Audit.Action.UPDATE, "Added alerts");

			validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());

			// The service is called only when IDs remain after prefix stripping and filtering. An
			// empty or absent list skips the add phase.
			if (alertIds != null && alertIds.length > 0) {
				List<Alert> alerts = new ArrayList<Alert>(alertIds.length);
				for (String alertId : alertIds) {
					Alert alert = new Alert();
					alert.setAlertId(alertId);
					// Each alert added to a case is given status "CLC" before it is passed to the
					// service.
					alert.setStatus("CLC");
					alerts.add(alert);
				}
				alertService.addAlertsToCase(getAbsoluteOriginatingUri(caseAlertTriageParameters.getAddedCallbackUri(), request)
						, alerts
						, false
						, null
						, alertIds);
			}
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to add alerts to case alerts", request, e, alertIds);
			}
			throw e;
		}
		// The add phase is audited before the remove phase starts, so a later removal failure
		// leaves the add phase already recorded.
		audit();

		String[] alertIdsToRemove = null;

		try {
			final List<String> alertIdsToRemoveList = caseAlertTriageParameters.getRemovedAlertIds();
			alertIdsToRemove = getAlertIdsFromList(alertIdsToRemoveList);

			prepareToAudit(alertIdsToRemove, Audit.Action.UPDATE, "Removed alerts");

			validateNumericIdValuesAndSize(alertIdsToRemove, preferences.getMaxSizeForInOperator());

			// Removal is skipped entirely when no IDs remain after filtering.
			if (alertIdsToRemove != null && alertIdsToRemove.length > 0) {
				alertService.removeAlertsFromCase(getAbsoluteOriginatingUri(caseAlertTriageParameters.getRemovedCallbackUri(), request)
						, alertIdsToRemove);
			}
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAlertActionException("Failure attempting to delete alerts from case", request, e,
						alertIdsToRemove);
			}
			throw e;
		}
		// The second audit covers only the removal phase.
		audit();
		
		final HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Converts incident IDs to alert IDs by removing the prefix up to the first "-".
	 * Incident IDs starting with "RAS-" or "MRA-" are skipped.  A single entry may
	 * hold a list of IDs.
	 * 
	 * @param incidentIdList incident ID list (may include account or customer id prefixes).
	 * @return An array of strings with the alert ID prefix removed.
	 */
	private String[] getAlertIdsFromList(List<String> incidentIdList) {
		// Returns an empty array, never null, when the list is null or empty, or when every entry
		// is skipped. Callers then pass a zero-length array on to validation and to the service.
		List<String> alertIds = new ArrayList<String>();
		if (incidentIdList != null && !incidentIdList.isEmpty()) {
			// A single entry may itself hold several IDs, as produced by getListFromStringList. It
			// replaces the list only when it splits into more than one ID, so a plain single ID is
			// processed as given.
			if (incidentIdList.size() == 1) {
				List<String> listFromStringList = getListFromStringList(incidentIdList.get(0));
				if (listFromStringList != null && listFromStringList.size() > 1) {
					incidentIdList = listFromStringList;
				}
			}
			for (String incidentId : incidentIdList) {
				// Ignore RAS and MRA models.
				if (!incidentId.startsWith("RAS-") && !incidentId.startsWith("MRA-")) {
					String alertId = incidentId;

					// Pull out the alert ID prefix (customer, account).
					final int prefixIndex = alertId.indexOf("-");
					if (prefixIndex != -1) {
						alertId = alertId.substring(prefixIndex + 1);
					}
					alertIds.add(alertId);
				}
			}
		}

		// Order follows the input, and duplicates are kept.
		return alertIds.toArray(new String[0]);
	}

    /**
     * Suppresses an alert. 
     *
     * @param alertTriageParameters Alert Triage parameters.
     * @param alertId Alert Id to suppress.
     * @return A 200 status code is returned if successful.
     * @throws Exception Thrown if an error occurs attempting to suppress the alert.
     */
@RequestMapping(method = RequestMethod.POST, value = "/{alertId}/triageRequests/suppress")
	public ResponseEntity<Void> suppressAlert(@RequestBody final AlertTriageParameters alertTriageParameters,
			@PathVariable(value = "alertId") final String alertId, HttpServletRequest request)
			throws Exception {

		// The path ID overrides any alertIds in the body before the batch suppress runs.
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));

		// Audit preparation mirrors closeAlert. The nested suppressAlerts call prepares and audits
		// separately.
		prepareToAudit(alertId, Audit.Action.UPDATE, "Suppress alert");

		final ResponseEntity<Void> res = suppressAlerts(alertTriageParameters, request);

		audit();

		return res;
	}

/**
 * Suppresses alerts.
 * 
 * @param alertTriageParameters Alert Triage parameters.
 * @return A 200 status code is returned if successful.
 * @throws Exception Thrown if an error occurs attempting to suppress the
 *                   alerts.
 */
@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/suppress")
public ResponseEntity<Void> suppressAlerts(@RequestBody final AlertTriageParameters alertTriageParameters,
		HttpServletRequest request)
		throws Exception {

	String[] alertIds = toAlertIdArray(alertTriageParameters);
	
	prepareToAudit(alertIds, Audit.Action.UPDATE, "Supress alerts");

	validateNumericIdValuesAndSize(alertIds, preferences.getMaxSizeForInOperator());

	try {
		// The close reason in the body is passed as the suppression reason.
		alertService.suppressAlerts(alertTriageParameters.getSuppressionEndDate()
				, alertTriageParameters.getCloseReason()
				, getAbsoluteOriginatingUri(alertTriageParameters.getCallbackUri(), request)
				, alertIds);
	} catch (Exception e) {
		if (e instanceof ServiceException || e instanceof DataAccessException) {
			logAlertActionException("Failure attempting to suppress alerts", request, e, alertIds);
			getLogger().error("suppressionEndDate: " + alertTriageParameters.getSuppressionEndDate());
		}
		throw e;
	}

	final HttpHeaders responseHeaders = new HttpHeaders();
    
    // The audit is written only after the suppression succeeds.
    audit();

	return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
}

}
