package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.NeighborContent;
import com.ralnoro.aml.content.RiskContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.NearNeighborService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.SortBy;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertNearNeighborsCollection;
import com.ralnoro.aml.services.rest.representation.AlertReminderRep;
import com.ralnoro.aml.services.rest.representation.AlertRep;
import com.ralnoro.aml.services.rest.representation.AlertRiskFactorsCollection;
import com.ralnoro.aml.services.rest.representation.AlertTransactionsCollection;
import com.ralnoro.aml.services.rest.representation.AlertTriageParameters;
import com.ralnoro.aml.services.rest.representation.CaseAlertTriageParameters;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.TransactionRep;
import com.ralnoro.aml.services.rest.representation.TriageLinksRep;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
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
 * REST service controller to manage various aspects of an alert.
 *
 */
@Controller
@RequestMapping(value = "/alerts")
public class AlertController extends BaseController {

	private final Logger _log = Logger.getLogger ( getClass() );
	@Autowired
	private AlertService alertService;

	@Autowired
	private NearNeighborService nearNeighborService;

	@Autowired
	private RiskService riskService;

	@Autowired
	private TransactionService transactionService;

	@Autowired
	private ServiceProperties serviceProperties;


	private static final String servicePath = "alerts";

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.services.rest.controller.BaseController#getLogger()
	 */
	@Override
	protected Logger getLogger()
	{
		return this._log;
	}
	
	/**
	 * Returns a <code>alert<code> representation object for the specified alert ID.
	 * @param alertId The alert ID.
	 * @param relationships
	 * 		  Indicates which data nodes should be included in the response.
	 * 		  The value can be one of the following:<br/>
	 * 		  [all, none] <br/>
	 *        The values are used as follows:
	 *        <dl>
	 *        	<dt>all</dt><dd>include all relationship nodes that exist.</dd>
	 *        	<dt>none</dt><dd>do not include any relationship nodes.</dd>
	 *        </dl>
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{alertId}", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", 
																				  "application/xml", "application/json",
																				  "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																				  "text/csv"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAlert(@PathVariable("alertId") String alertId,
			  						  @RequestParam(value = "relationships", required = false) String relationships,
				  					  HttpServletRequest request) throws Exception 
	{
		// null relationships is passed through getRelationshipsToInclude. HEAD requests always
		// take this path.
		Alert alert = alertService.getAlert(alertId, getRelationshipsToInclude(relationships));
		if(alert != null)
		{
			AlertRep content = new AlertRep(alert);

			String alertLevel = content.getAlertLevel();

			addLinks(content.getLinks(), request, getSelfLink(request),
					             new LinkMapping("riskFactors", getEntityBaseUri(servicePath, alertId) + "/riskFactors"),
					             new LinkMapping("nearNeighbors", getEntityBaseUri(servicePath, alertId) + "/nearNeighbors"),
								 new LinkMapping("transactions", getEntityBaseUri(servicePath, alertId) + "/transactions"),
					             new LinkMapping("triggeredTransactions", getEntityBaseUri(servicePath, alertId) + "/transactions?type=triggered"),
								 new LinkMapping("replicatedTransactions", getEntityBaseUri(servicePath, alertId) + "/transactions?type=replicated"),
								 new LinkMapping("reminders", getEntityBaseUri(servicePath, alertId) + "/reminders"),
								 new LinkMapping("triageRequests", getEntityBaseUri(servicePath, alertId) + "/triageRequests")
								 );
			// The entity parameters are built once and reused by whichever level-specific link is
			// added below.
			HashMap<String,String> uriParametersForEntity = getKnownUriParameters(alert.getPrimaryEntityKey(), alert.getAlertDateTime(), alertId);
			// Level codes are compared ignoring case. An unrecognized or null level adds no entity
			// link but still returns 200.
			if("PTY".equalsIgnoreCase(alertLevel))
			{
				addLinks(content.getLinks(), request, new LinkMapping("customer", "/" + CustomerController.getBaseServicePath(), uriParametersForEntity));
			}
			else if("ACC".equalsIgnoreCase(alertLevel))
			{
				addLinks(content.getLinks(), request, new LinkMapping("account", "/" + AccountController.getBaseServicePath(), uriParametersForEntity));
			}
			else if("BNK".equalsIgnoreCase(alertLevel))
			{
				addLinks(content.getLinks(), request, new LinkMapping("bank", "/" + BankController.getBaseServicePath(), uriParametersForEntity));
			}
			else if("HHD".equalsIgnoreCase(alertLevel))
			{
				addLinks(content.getLinks(), request, new LinkMapping("household", "/" + HouseholdController.getBaseServicePath(), uriParametersForEntity));
			}
			else if("EXT".equalsIgnoreCase(alertLevel))
			{
				// Only the external-party link embeds the primary entity key in the path. The
				// other levels rely on the URI parameters alone.
				addLinks(content.getLinks(), request, new LinkMapping("externalParty", "/" + ExternalPartyController.getBaseServicePath() + "/" + alert.getPrimaryEntityKey(), uriParametersForEntity));
			}
			
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}	

	/**
	 * Returns only the response codes (not the response body) for a given alert ID.
	 * This is similar to getAlert() (GET).
	 * @param alertId The alert ID.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@RequestMapping(value = "/{alertId}", method = RequestMethod.HEAD )
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> checkAlert(@PathVariable("alertId") String alertId,
			  							HttpServletRequest request) throws Exception 
	{
		// HEAD reuses the GET logic with no relationships, so it returns the same 200 or 404
		// outcome.
		return getAlert(alertId, null, request);
	}

	
	/**
	 * Returns a <code>link-collection<code> representation object containing links containing
	 * the triage request actions.  The hypermedia returned by this method will not contain paging links.
	 * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", 
																						  "application/xml", "application/json",
																						  "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTriageRequestsLinks(HttpServletRequest request) throws Exception
	{
		// The (String) cast picks the overload taking alertId, passing null to request the
		// collection-level links.
		return getTriageRequestsLinks((String)null, request);
	}

	/**
	 * Returns a <code>link-collection<code> representation object containing links containing
	 * the triage request actions.  The hypermedia returned by this method will not contain paging links.
	 * @param alertId The alert ID (optional).
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{alertId}/triageRequests", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", 
																								 "application/xml", "application/json",
																								 "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTriageRequestsLinks(@PathVariable("alertId") String alertId,
													HttpServletRequest request) throws Exception
	{
		TriageLinksRep content = new TriageLinksRep();

		String baseLink = "/" + getBaseServicePath() + "/triageRequests";
		// A null alertId means the collection-level variant, which adds reminder and caseAlerts
		// links below. The per-alert variant omits them.
		if(alertId != null) {
			baseLink = getEntityBaseUri(servicePath, alertId) + "/triageRequests";
		}
		
		addLinks(content.getLinks(), request, getSelfLink(request),
						new LinkMapping("activate", baseLink + "/activate", null, RequestMethod.POST.name()),
						new LinkMapping("checkin", baseLink + "/checkin", null, RequestMethod.POST.name()),
						new LinkMapping("checkout", baseLink + "/checkout", null, RequestMethod.POST.name()),
						new LinkMapping("close", baseLink + "/close", null, RequestMethod.POST.name()),
						new LinkMapping("route", baseLink + "/route", null, RequestMethod.POST.name()),
						new LinkMapping("suppress", baseLink + "/suppress", null, RequestMethod.POST.name())
						);

		//reminder and caseAlerts are to be handled only once within collection, not for each alert
		if(alertId == null) {
			addLinks(content.getLinks(), request,  
							new LinkMapping("reminder", baseLink + "/reminder", null, RequestMethod.POST.name()),
							new LinkMapping("caseAlerts", baseLink + "/caseAlerts", null, RequestMethod.POST.name())
							);
		}

		return createResponseEntity(content, request, HttpStatus.OK, null);
	}	

	
	/**
	 * Returns a <code>collection<code> representation object containing 
	 * near neighbor ("peers") data for the specified alerts.
	 * @param alertId The alert ID.
	 * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{alertId}/nearNeighbors", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", 
																									"application/xml", "application/json",
																									"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																									"text/csv"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getNearNeighbors(@PathVariable("alertId") String alertId,
				  							  HttpServletRequest request) throws Exception 
	{
		ArrayList<NeighborContent> neighborContent = nearNeighborService.getNeighborContent(alertId); 
		if(neighborContent != null)
		{
			List<Link> links = new ArrayList<Link>();
			addLinks(links, request, getSelfLink(request), new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));
			
			AlertNearNeighborsCollection nearNeighbors = new AlertNearNeighborsCollection(neighborContent, new Links(links), getCollectionMediaType(request, "application/vnd.sas.aml.nearNeighbor+json", "application/vnd.sas.aml.nearNeighbor+xml"));

			return createResponseEntity(nearNeighbors, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}	
	
	/**
	 * Returns a <code>collection<code> representation object containing risk tile data
	 * for the specified alert.
	 * @param alertId The alert ID.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{alertId}/riskFactors", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", 
																							  "application/xml", "application/json",
																							  "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																							  "text/csv"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getRiskFactors(@PathVariable("alertId") String alertId,
				  							HttpServletRequest request) throws Exception 
	{
		ArrayList<RiskContent> riskContent = riskService.getRiskContent(alertId); 
		if(riskContent != null)
		{
			List<Link> links = new ArrayList<Link>();
			addLinks(links, request, getSelfLink(request), new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));
			
			AlertRiskFactorsCollection riskFactorsCollection = new AlertRiskFactorsCollection(riskContent, new Links(links), getCollectionMediaType(request, "application/vnd.sas.aml.riskFactor+json", "application/vnd.sas.aml.riskFactor+xml"));

			return createResponseEntity(riskFactorsCollection, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}	

	
	/**
	 * Returns a <code>transaction<code> representation object for the specified transaction ID and the
	 * alert ID with which the transaction is associated.
	 * @param alertId The alert ID.
	 * @param transactionId The transaction ID.
	 * @param alertDateTime The alert date/time.
	 * @param trigger A flag indicating if the requested transaction is the triggering transaction for the specified alert.
	 * @param relationships
	 * 		  Indicates which data nodes should be included in the response.
	 * 		  The value can be one of the following:<br/>
	 * 		  [all, none] <br/>
	 *        The values are used as follows:
	 *        <dl>
	 *        	<dt>all</dt><dd>include all relationship nodes that exist.</dd>
	 *        	<dt>none</dt><dd>do not include any relationship nodes.</dd>
	 *        </dl>
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/{alertId}/transactions/{transactionId}", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", 
																											    "application/xml", "application/json",
																											    "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																											    "text/csv"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAlertTransaction(@PathVariable("alertId") String alertId,
												 @PathVariable("transactionId") String transactionId,
												 @RequestParam("alertDateTime") String alertDateTime,
												 @RequestParam("trigger") String trigger,
												 @RequestParam(value = "relationships", required = false) String relationships,
												 HttpServletRequest request) throws Exception 
	{
		Transaction trans = transactionService.getComprehensiveTransaction(alertId, transactionId, alertDateTime, trigger, getRelationshipsToInclude(relationships)); 
		if(trans != null)
		{
			TransactionRep content = new TransactionRep(trans);

			addLinks(content.getLinks(), request, getSelfLink(request),
												  new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));

			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}	
	
	
	/**
	 * Returns a <code>transactions<code> collection (collection of transaction representation objects) for the 
	 * specified alert ID.
	 * @param alertId The alert ID.
	 * @param alertType The alert type ("Type" can be: "all", "triggered", "replicated").
	 * @param startDate The start date from which transactions should be obtained.
	 * @param start The 0-based starting index of the transactions to return.
	 * @param limit The number of transactions to return.  Optional (may be null).
	 * @param sortByStr A comma separated list of specifications denoting the order in which to sort the returned entities.
	 * @param dataGridSortBy The property by which to sort the result (optional).
	 * @param dataGridSortDir The sort order (asc or desc).
	 * @param previousCount The total count of the resources. If null, the value will be retrieved and added back to the collection resource.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping(value = "/{alertId}/transactions", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", 
																								"application/xml", "application/json",
																								"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																								"text/csv"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAllTransactions(@PathVariable("alertId") String alertId,
												@RequestParam(value = "type", required = false) String alertType,
												@RequestParam(value = "date", required = false) String startDate,
												@RequestParam(value = "start", required = false) Long start,
												@RequestParam(value = "limit", required = false) Integer limit,
												@RequestParam(value = "sortBy", required = false) String sortByStr,
												@RequestParam(value = "sort_by", required = false) String dataGridSortBy,
												@RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
												@RequestParam(value = "previousCount", required = false) Long previousCount,
												HttpServletRequest request
												) throws Exception 
	{
		// When previousCount is given, the service is asked to skip counting. The client's value
		// is then echoed back as the total used for paging links and the collection count.
		TransactionListContent transactions = null;
		boolean includeCount = true;
		if(previousCount != null) {
			includeCount = false;
		}
		// This stays null only if no branch assigns it. Every accepted type sets it from the
		// service before paging links are built.
		Integer maxLimitDefault = null;

		// Both sortBy and the data-grid pair sort_by/sort_dir are passed through, and getSortBys
		// resolves which applies.
		List<SortBy> sortBys = SortBy.fromSortKeys(getSortBys(sortByStr, dataGridSortBy, dataGridSortDir, request));
		// Type matching is exact and case sensitive. "Triggered" falls through to the error
		// branch. Only a missing type or "all" selects core transactions, and startDate applies
		// only there.
		if("replicated".equals(alertType)) {
			transactions = transactionService.getReplicatedTransactions(alertId, start, limit, sortBys, includeCount);
			maxLimitDefault = alertService.getMaxReplicatedTransactionsDefaultLimit(limit);
		}
		else if("triggered".equals(alertType)) {
			transactions = transactionService.getTriggeredTransactions(alertId, start, limit, sortBys, includeCount);
			maxLimitDefault = alertService.getMaxTriggeringTransactionsDefaultLimit(limit);
		}
		else if("all".equals(alertType) || alertType == null) { //default has to be core transactions
			transactions = transactionService.getCoreTransactions(alertId, startDate, start, limit, sortBys, includeCount);
			maxLimitDefault = alertService.getMaxCoreTransactionsDefaultLimit(limit);
		}
		else {
			throw new ServiceException(getMessage("service.error.alerts.unexpectedType", alertType)); 
		}
			
		if(transactions != null)
		{
			if(!includeCount) {
				// Without a count query the service result's count is not meaningful, so it is
				// overwritten before being read twice below.
				transactions.setCountAllTransactions(previousCount.intValue());
			}
			List<Link> links = new ArrayList<Link>();
			addLinks(links, request, getSelfLink(request),
									  new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));
	
			String requestUri = getRootUri(request);
			// The paging links use the service-derived default limit rather than the raw limit
			// parameter, so links are built even when the client gave no limit.
			addPagingLinks(links, requestUri, start, maxLimitDefault, new Long(transactions.getCountAllTransactions()), request, getKnownTransactionListUriParameters(startDate, alertType, sortByStr));
	
			// The transactions are passed as null here and set afterwards on the collection.
			AlertTransactionsCollection alertTransactionsCollection = new AlertTransactionsCollection(null, start, maxLimitDefault, new Long(transactions.getCountAllTransactions()), new Links(links), 
																									  "application/vnd.sas.aml.transaction+json", "transactions");
			alertTransactionsCollection.setTransactions(transactions.getTransactions());
			alertTransactionsCollection.setTransactionsFromDate(transactions.getTransactionsFromDate());
		
			return createResponseEntity(alertTransactionsCollection, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}	

	/**
	 * Returns the base part of the service path.
	 * @return The base part of the service path.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}
	
	/**
	 * Returns a map containing known uri parameters for specific entities (those having this controller's base to their
	 * "alertId/transactions" path.
	 * @param date Start date of the transactions.
	 * @param type Type of the transactions.
	 * @param sortBy Sort by property name
	 * @return a map containing known uri parameters for specific entities.
	 */
	protected HashMap<String,String> getKnownTransactionListUriParameters(String date, String type, String sortBy)
	{
		// The transaction list starts from the base parameters with no entity key and the given
		// date. Type and sortBy are added only when present, so paging links carry them forward.
		HashMap<String,String> uriParameters = super.getKnownUriParameters(null, date) ;
		
		if(type != null) {
			uriParameters.put("type", type);
		}
		if(sortBy != null) {
			uriParameters.put("sortBy", sortBy);
		}		
		return uriParameters;		
	}

	/**
	 * Returns a map containing known uri parameters for alerts
	 * @param startDate Start date of the alert list
	 * @param endDate End date of the alert list
	 * @param ownerUserLongId Owner user id of the alerts
	 * @param status Status of the alerts
	 * @param sortBy Sort by property name
	 * @return a map containing known uri parameters for alerts
	 */
	protected HashMap<String,String> getKnownAlertListUriParameters(String startDate, String endDate, String ownerUserLongId, String status, String sortBy)
	{
		// Only non-null values are added, so paging links omit absent filters rather than sending
		// empty ones.
		HashMap<String,String> uriParameters = new HashMap<String,String>() ;
		
		if(ownerUserLongId != null) {
			uriParameters.put("ownerUserLongId", ownerUserLongId);
		}
		if(status != null) {
			uriParameters.put("status", status);
		}
		if(startDate != null) {
			uriParameters.put("startDate", startDate);
		}
		if(endDate != null) {
			uriParameters.put("endDate", endDate);
		}		
		if(sortBy != null) {
			uriParameters.put("sortBy", sortBy);
		}		
		return uriParameters;		
	}
	
	/**
	 * Returns a <code>Transactions Metadata</code> representation object which provides metadata concerning the 
	 * set of 'core' (triggered+replicated) transactions belonging to the specified alert.
	 * @param alertId The alert ID.
     * @param startDate The start date from which transactions are to start.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@RequestMapping(value = "/{alertId}/transactionsMetadata", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", 
																										"application/xml", "application/json",
																										"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
    @ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTransactionsMetadata(@PathVariable("alertId") String alertId,
												@RequestParam(value = "type", required = false) String alertType,
												@RequestParam(value = "date", required = false) String startDate,
												@RequestParam(value = "start", required = false) Integer start,
												@RequestParam(value = "limit", required = false) Integer limit,
												@RequestParam(value = "sortBy", required = false) String sortByStr,
												@RequestParam(value = "sort_by", required = false) String dataGridSortBy,
												@RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
												@RequestParam(value = "metadataOnly", required = false) boolean metadataOnly,
												HttpServletRequest request
												) throws Exception 
	{
		// The date is computed by the service from startDate alone. The type, paging, sorting and
		// metadataOnly parameters do not affect the result.
		Calendar transactionsFromDate = alertService.getCoreTransactionsFromDate(startDate);
		
		TransactionListContent transactionMetadata = new TransactionListContent();
		// This fails with a NullPointerException if the service returns no Calendar.
		transactionMetadata.setTransactionsFromDate(transactionsFromDate.getTime());
		
		return createResponseEntity(transactionMetadata, request, HttpStatus.OK, null);
	}
	
	

	/**
	 * Create a new manual alert
	 * 
	 * @param alert 			Alert entity representation
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws MissingKeyException 
	 * @throws ConflictException 
	 * @throws ServiceException 
	 * @throws Exception
	 */
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = { "application/xml", "application/json", 
																		  "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml"},
																 produces = {"application/xml", "application/json"})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<Void> createAlert(@RequestBody AlertRep alert, HttpServletRequest request) throws MissingKeyException, ConflictException, ServiceException, Exception {
		Alert alertDomainObject = null;
		// Catch exceptions for logging, rethrow any
		try {
			// The conversion is inside the try so that mapping failures are logged with the
			// request details too.
			alertDomainObject = (Alert)alert.toDomainObject(new Alert());
			alertService.createManualAlert(alertDomainObject);
		} catch (Exception e) {
			getLogger().error("Failure attempting to create alert.");
			logRequestInfo(request);
			getLogger().error("Alert ID:" + alert.getAlertId());
			getLogger().error(e);
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		// No Location header is set when creation was never reached. After a successful create,
		// alertDomainObject is always non-null.
		if(alertDomainObject!=null) {
			setLocationHeader(alertDomainObject.getAlertId(), request, responseHeaders);
		}		
		// The response is 201 with an empty body. The new resource is identified only through the
		// Location header.
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Routes the alerts to the given owner.
	 * 
	 * @param alertIds			IDs of the alerts
	 * @param ownerUserLongId 	Owner user id
	 * @param callbackUri 		URI going back to the UI
	 * @param keys 				Case management keys associated with the UI
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/route", params = { "callbackUri" })
	public ResponseEntity<?> routeAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam("ownerUserLongId") String ownerUserLongId,
									@RequestParam(value = "callbackUri", required = true) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws Exception {
		try {
			// In the callback variants, a blank callbackUri is ignored rather than passed to
			// handleOriginatingUri. Since params requires the parameter to be present, a blank
			// value still matches this mapping.
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			
			alertService.routeAlerts(ownerUserLongId, alertIds);				
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to route alerts", alertIds, keys, request, e);
				getLogger().error("ownerUserLongId: " + ownerUserLongId);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/route")
	public ResponseEntity<?> routeAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		try {	
			alertService.routeAlerts(alertTriageParameters.getOwnerUserLongId(), alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to route alerts", request, e, alertIds);
				getLogger().error("ownerUserLongId: " + alertTriageParameters.getOwnerUserLongId());
			}
			throw e;
		}	
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * This returns null, not an empty array, when the body carries no alertIds list. That null
	 * reaches the service unchanged. By contrast, a present but fully filtered list gives an empty
	 * array.
	 */
	private String[] toAlertIdArray(AlertTriageParameters alertTriageParameters) {
		String[] alertIds = null;
		List<String> alertIdList = alertTriageParameters.getAlertIds();
		if(alertIdList != null) {
			alertIds = getAlertIdsFromList(alertIdList);
		}
		return alertIds;
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/route")
	public ResponseEntity<?> routeAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		// Any alertIds in the body are replaced. Only the path ID is acted on, and it still passes
		// through the prefix stripping and MRA-/RAS- filtering in toAlertIdArray. If that
		// filtering drops it, the service receives an empty array.
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return routeAlerts(alertTriageParameters, request);
	}
	
	/**
	 * Closes the alerts.
	 * 
	 * @param alertIds			IDs of the alerts
	 * @param closeReason 		Close reason
	 * @param callbackUri 		URI going back to the UI
	 * @param keys 				Case management keys associated with the UI
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/close", params = { "callbackUri" })
	public ResponseEntity<?> closeAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam("closeReason") String closeReason,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}

			alertService.closeAlerts(closeReason, alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to close alerts", alertIds, keys, request, e);
				getLogger().error("closeReason: " + closeReason);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	

	/**
	 * Checks in the alerts.
	 * 
	 * @param alertIds			IDs of the alerts
	 * @param callbackUri 		URI going back to the UI
	 * @param keys 				Case management keys associated with the UI
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkin", params = { "callbackUri" })
	public ResponseEntity<?> checkinAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			
			alertService.checkinAlerts(alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to check in alerts", alertIds, keys, request, e);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkin")
	public ResponseEntity<?> checkinAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		try {	
			alertService.checkinAlerts(alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to check in alerts", request, e, alertIds);
			}
			throw e;
		}	
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	

	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/checkin")
	public ResponseEntity<?> checkinAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return checkinAlerts(alertTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/checkout")
	public ResponseEntity<?> checkoutAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return checkoutAlerts(alertTriageParameters, request);
	}
	
	/**
	 * Activates the alerts.
	 * 
	 * @param alertIds			IDs of the alerts
	 * @param currentStatus 	Current status of the alerts.
	 * @param callbackUri 		URI going back to the UI
	 * @param keys 				Case management keys associated with the UI
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/activate", params = { "callbackUri" })
	public ResponseEntity<?> activateAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam("status") String currentStatus,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			
			alertService.activateAlerts(currentStatus, alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to activate alerts", alertIds, keys, request, e);
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	

	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/activate")
	public ResponseEntity<?> activateAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return activateAlerts(alertTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/activate")
	public ResponseEntity<?> activateAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		try {	
			alertService.activateAlerts(alertTriageParameters.getStatus(), alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to activate alerts", request, e, alertIds);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	 	 	 

	/**
	 * This overload also logs the case management keys and is used by the callback variants. The
	 * varargs overload below logs alert IDs only.
	 */
	private void logAlertActionException(String message, String[] alertIds, String[] keys, HttpServletRequest request, Exception exception) {
		getLogger().error(message, exception);
		logRequestInfo(request);
		getLogger().error("Case Management Keys: " + toCommaSeparatedString(keys));
		getLogger().error("Alert IDs: " + toCommaSeparatedString(alertIds));
	}
	
	private void logAlertActionException(String message, HttpServletRequest request, Exception exception, String... alertIds) {
		getLogger().error(message, exception);
		logRequestInfo(request);
		getLogger().error("Alert ID(s): " + toCommaSeparatedString(alertIds));
	}

	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkout", params = { "callbackUri" })
	public ResponseEntity<?> checkoutAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			
			alertService.checkoutAlerts(alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to checkout alerts", alertIds, keys, request, e);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkout")
	public ResponseEntity<?> checkoutAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		try {	
			alertService.checkoutAlerts(alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to checkout alerts", request, e, alertIds);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	
	
	
	/**
	 * Suppress the alerts e.g. an alert that at a later stage should be re-evaluated.
	 * 
	 * @param alertIds				 IDs of the alerts
	 * @param suppressionEndDateString Suppression end date (optional).
	 * @param callbackUri 		 URI going back to the UI
	 * @param keys 				 Case management keys associated with the UI
     * @param request 			 The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/suppress", params = { "callbackUri" })
	public ResponseEntity<?> suppressAlertsWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam(value = "suppressionEndDate", required = false) String suppressionEndDateString,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, ParseException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			Date suppressionEndDate = null;
			// A missing or blank end date passes null, which reaches the service as "no end date".
			if(StringUtils.hasText(suppressionEndDateString)) {
				suppressionEndDate =  DateUtil.parseDateFromUriParameter(suppressionEndDateString);
			}
			alertService.suppressAlerts(suppressionEndDate, alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to suppress alerts", alertIds, keys, request, e);
				getLogger().error("suppressionEndDate: " + suppressionEndDateString);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	

	/**
	 * Adds a reminder to the alerts.
	 * 
	 * @param alertIds				IDs of the alerts
	 * @param reminderDateString 	Reminder date
	 * @param callbackUri 			URI going back to the UI
	 * @param keys 					Case management keys associated with the UI
     * @param request 				The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */		
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/reminder", params = { "callbackUri" })
	public ResponseEntity<?> addRemindersWithCallback(@RequestParam("alertIds") String[] alertIds,
									@RequestParam("reminderDate")String reminderDateString,
									@RequestParam(value = "callbackUri", required = false) String callbackUri,
									@RequestParam(value = "keys", required = false) String[] keys,
									HttpServletRequest request) throws ServiceException, ParseException, Exception {
		
		try {
			if(StringUtils.hasText(callbackUri)) {
				handleOriginatingUri(callbackUri, request);
			}
			// Unlike suppress, the reminder date is parsed without a hasText guard. It is a
			// required parameter.
			Date reminderDate =  DateUtil.parseDateFromUriParameter(reminderDateString);
			alertService.addReminder(reminderDate, alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to add reminder for alerts", alertIds, keys, request, e);
				getLogger().error("reminderDate: " + reminderDateString);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Returns the reminders for the specified alert
	 * 
	 * @param alertId The alert ID.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */	
	@RequestMapping(method = RequestMethod.GET, value="/{alertId}/reminders", produces = {	"application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml",
			   																				"application/xml", "application/json",
			   																				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
			   																				"text/csv"})
	public ResponseEntity<?> getAlertReminders(@PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception
	{
		List<AlertReminder> reminders = alertService.getAlertReminders(alertId);		
		if(reminders != null) {
			List<Link> links = createLinks(request,	getSelfLink(request), new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));
	
			// A limit of 0 is passed, and the count is then set from the actual number of items,
			// because this list is not paged.
			ResourceCollection<AlertReminderRep> alertReminderRepResourceCollection = RepresentationBeanFactory.createAlertReminderRepResourceCollection(reminders, links, 0, getCollectionMediaType(request, "application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml")); 
			if((alertReminderRepResourceCollection != null) && (alertReminderRepResourceCollection.getItems() != null)) {
				alertReminderRepResourceCollection.setCount(new Long(alertReminderRepResourceCollection.getItems().size()));
			}
		
			return createResponseEntity(alertReminderRepResourceCollection, request, HttpStatus.OK, null);
		}
		else {
			throw new NotFoundException();
		}
	}
	
	/**
	 * Get the alerts
	 * 
	 * @param ownerUserLongId		Owner user id of the alerts
	 * @param alertStatus			Status of the alerts
	 * @param startDateStr			Start date of the alert list
	 * @param endDateStr			End date of the alert list
     * @param request 				The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@RequestMapping(method = RequestMethod.GET, value="/alerts", produces = {"application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml",
																			 "application/xml", "application/json",
																			 "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
																			 "text/csv"})
	public ResponseEntity<?> getAlerts(
			@RequestParam(value = "ownerUserLongId", required = false) String ownerUserLongId,
			@RequestParam(value = "status", required = false) String alertStatus,
			@RequestParam(value = "startDate", required = false) String startDateStr,
			@RequestParam(value = "endDate", required = false) String endDateStr,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestParam(value = "sort_by", required = false) String dataGridSortBy,
			@RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
			@RequestParam(value = "previousCount", required = false) Long previousCount,
			HttpServletRequest request) throws Exception 
	{
		
		// The endpoint behaves as missing, returning not found, unless aml.alerts.enabled parses
		// as true. An absent, blank or any non-"true" value disables it.
		String alertsAPIEnabled = getAmlProperty(serviceProperties.getAmlProperties(), "aml.alerts.enabled");
		// only call alert service if enabled
		if (StringUtils.hasText(alertsAPIEnabled) && Boolean.parseBoolean(alertsAPIEnabled)) {

			// This default page size of 20 is used both for the query and for the paging links and
			// collection limit.
			if (limit == null)
				limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;

			boolean includeCount = true;
			if (previousCount != null) {
				includeCount = false;
			}

			List<SortBy> sortBys = SortBy.fromSortKeys(getSortBys(sortBy, dataGridSortBy, dataGridSortDir,	request));
			List<String> alertStatuses = getListFromOrStringList(alertStatus);
			// Both dates are parsed without a hasText guard, so absent values go to DateUtil as
			// null.
			Date startDate = DateUtil.parseDateFromUriParameter(startDateStr);
			Date endDate = DateUtil.parseDateFromUriParameter(endDateStr);

			ListWithTotalCount<Alert> alertsWithCount = alertService.getAlerts(
					ownerUserLongId, alertStatuses, startDate, endDate,
					sortBys, start, limit, includeCount);

			if (alertsWithCount != null) {
				List<Alert> alerts = alertsWithCount.getResultList();
				Long count = alertsWithCount.getCount();

				String requestUri = getRootUri(request);
				List<Link> links = createLinks(request, getSelfLink(request),
						new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests"));
				addPagingLinks(links, requestUri, start, limit, count, request, getKnownAlertListUriParameters(startDateStr, endDateStr, ownerUserLongId, alertStatus, sortBy));

				ResourceCollection<AlertRep> alertRepResourceCollection = RepresentationBeanFactory.createAlertRepResourceCollection(alerts, links, limit, count,
																																			getCollectionMediaType(request, "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml"));
				// This overrides the collection count with the client's previousCount when
				// counting was skipped. It must stay after creation and before the response is
				// built.
				if (includeCount == false) {
					alertRepResourceCollection.setCount(previousCount);
				}

				if (alertRepResourceCollection != null) {
					// Each item gets its own self link pointing to /alerts/{id}, in addition to
					// whatever the factory produced.
					for (AlertRep alertRep : alertRepResourceCollection.getItems()) {
						addLinks(alertRep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(servicePath, alertRep.getAlertId())));
					}
				}
				return createResponseEntity(alertRepResourceCollection,	request, HttpStatus.OK, null);
			} else {
				throw new NotFoundException();
			}
		} else {
			throw new NotFoundException();
		}
	}
	
	/**
	 * Returns latest reminder for the specified alert
	 * 
	 * @param alertId The alert ID.
     * @param request The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */	
	@RequestMapping(method = RequestMethod.GET, value="/{alertId}/reminders/latest", produces = {	"application/vnd.sas.aml.alertReminder+json", "application/vnd.sas.aml.alertReminder+xml",
			   																				"application/xml", "application/json",
			   																				"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
			   																				"text/csv"})
	public ResponseEntity<?> getLatestAlertReminder(@PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception
	{
		AlertReminder latestAlertReminder = alertService.getLatestReminder(alertId);		
		if(latestAlertReminder != null) {
			AlertReminderRep alertReminderRep = RepresentationBeanFactory.createAlertReminderRep(latestAlertReminder);
			addLinks(alertReminderRep.getLinks(),  request, getSelfLink(request), new LinkMapping("alert", getEntityBaseUri(servicePath, alertId)));
			return createResponseEntity(alertReminderRep, request, HttpStatus.OK, null);
		}
		else {
			// No reminder yields 200 with an empty body, not 404, unlike the other lookups in this
			// controller.
			return createResponseEntity(null, request, HttpStatus.OK, null);
		}
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/reminders")
	public ResponseEntity<?> addReminderToAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return addReminders(alertTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/reminder")
	public ResponseEntity<?> addReminders(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		// Routing runs before the reminder is added. If routing fails, no reminder is added. If
		// adding the reminder fails, the routing has already been applied.
		try {	
			//Route alerts first if ownerUserLongId is provided
			if(StringUtils.hasText(alertTriageParameters.getOwnerUserLongId())) {
				alertService.routeAlerts(alertTriageParameters.getOwnerUserLongId(), alertIds);
			}
			alertService.addReminder(alertTriageParameters.getReminderDate(), alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to add reminder for alerts", request, e, alertIds);
				getLogger().error("reminderDate: " + alertTriageParameters.getReminderDate());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/close")
	public ResponseEntity<?> closeAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return closeAlerts(alertTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/close")
	public ResponseEntity<?> closeAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		// Routing runs before closing. If closing fails, the alerts stay routed to the new owner.
		try {	
			//Route alerts first if ownerUserLongId is provided
			if(StringUtils.hasText(alertTriageParameters.getOwnerUserLongId())) {
				alertService.routeAlerts(alertTriageParameters.getOwnerUserLongId(), alertIds);
			}
			alertService.closeAlerts(alertTriageParameters.getCloseReason(), alertIds);				
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to close alerts", request, e, alertIds);
				getLogger().error("closeReason: " + alertTriageParameters.getCloseReason());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}		
	
	/**
	 * Synchronize the case's alert list by adding and removing the given alerts.
	 * 
	 * @param caseAlertTriageParameters 	Alert IDs to be added and alert IDs to be removed.
	 *                                  	Either list can be null or empty.
     * @param request 			The HTTP request.
	 * @return response entity.
	 * @throws Exception
	 */
	@RequestMapping(value="/triageRequests/caseAlerts", method = RequestMethod.POST)
	public ResponseEntity<?> syncCaseAlerts(@RequestBody CaseAlertTriageParameters caseAlertTriageParameters,
			HttpServletRequest request) throws Exception 
	{
		// Additions and removals run in separate try blocks. A failure while adding is rethrown
		// before any removal is attempted. A failure while removing leaves the earlier additions
		// in place.
		String[] alertIds = null;
		try {
			List<String> alertIdList = caseAlertTriageParameters.getAddedAlertIds();
			alertIds = getAlertIdsFromList(alertIdList);
			// This guard is defensive: getAlertIdsFromList never returns null. It also skips the
			// service call when every ID was filtered out or the list was empty.
			if((alertIds != null) && (alertIds.length > 0)) {	
				alertService.addAlertsToCase(alertIds);				
			}
			
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				// alertIds is still null here if the exception was thrown before
				// getAlertIdsFromList returned.
				logAlertActionException("Failure attempting to add alerts to case alerts", request, e, alertIds);
			}
			throw e;
		}
		
		String[] alertIdsToRemove = null;
		try {
			List<String> alertIdsToRemoveList = caseAlertTriageParameters.getRemovedAlertIds();
			alertIdsToRemove = getAlertIdsFromList(alertIdsToRemoveList);
			// An empty removal list, or one made only of MRA-/RAS- IDs, causes no service call at
			// all.
			if((alertIdsToRemove != null) && (alertIdsToRemove.length > 0)) {
				alertService.removeAlertsFromCase(alertIdsToRemove);				
			}
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to delete alerts from case", request, e, alertIdsToRemove);
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Normalizes incoming incident IDs into bare alert IDs. Null or empty input yields an empty
	 * array, never null. A lone element holding several delimited values is split first, so
	 * ["A-1,A-2"] becomes two entries when getListFromStringList splits on that delimiter. IDs
	 * starting with "MRA-" or "RAS-" are dropped entirely. Every other ID loses everything up to
	 * and including its first hyphen, so "X-123" becomes "123" and "X-1-2" becomes "1-2". IDs
	 * without a hyphen pass through unchanged.
	 */
	private String[] getAlertIdsFromList(List<String> incidentIdList) {
		//Remove prefix from incident ids if that exists
		List<String> alertIds = new ArrayList<String>();
		if((incidentIdList != null) && (!incidentIdList.isEmpty())) {
			// The split is tried only for a single element. A list of two or more elements is
			// taken as already separated, even if an element contains delimiters.
			if(incidentIdList.size() == 1) {
				List<String> listFromStringList = getListFromStringList(incidentIdList.get(0));
				// A split giving one value changes nothing, so the original list is kept in that
				// case.
				if((listFromStringList != null) && (listFromStringList.size() > 1)) {
					//A single element with delimited values is split into several elements
					incidentIdList = listFromStringList;
				}				
			}
			for(String incidentId : incidentIdList) {
				String alertId = incidentId;
				
				//External alerts (RAS and MRA) are skipped
				if(alertId.startsWith("MRA-") || alertId.startsWith("RAS-")) {
					continue;
				}
				
				// Only the first hyphen counts. The remainder of the ID is kept even if it holds
				// more hyphens.
				int prefixIndex = alertId.indexOf("-");
				if(prefixIndex != -1) {
					alertId = alertId.substring(prefixIndex + 1);
				}
				alertIds.add(alertId);
			}
		}
		// This always returns an array, possibly of length zero, so callers can test the length
		// without a null check.
		return alertIds.toArray(new String[0]);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/{alertId}/triageRequests/suppress")
	public ResponseEntity<?> suppressAlert(@RequestBody AlertTriageParameters alertTriageParameters, @PathVariable("alertId") String alertId, HttpServletRequest request) throws Exception 
	{
		alertTriageParameters.setAlertIds(Collections.singletonList(alertId));
		return suppressAlerts(alertTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/suppress")
	public ResponseEntity<?> suppressAlerts(@RequestBody AlertTriageParameters alertTriageParameters, HttpServletRequest request) throws Exception 
	{
		String[] alertIds = toAlertIdArray(alertTriageParameters);
		// Routing runs before suppression. If suppression fails, the alerts stay routed to the new
		// owner.
		try {	
			//Route alerts first if ownerUserLongId is provided
			if(StringUtils.hasText(alertTriageParameters.getOwnerUserLongId())) {
				alertService.routeAlerts(alertTriageParameters.getOwnerUserLongId(), alertIds);
			}
			alertService.suppressAlerts(alertTriageParameters.getSuppressionEndDate(), alertIds);
		} catch(Exception e) {
			//Log exceptions found in application logic. Rethrow any to be handled globally
			if((e instanceof ServiceException) || (e instanceof DataAccessException)) {	
				logAlertActionException("Failure attempting to suppress alerts", request, e, alertIds);
				getLogger().error("suppressionEndDate: " + alertTriageParameters.getSuppressionEndDate());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/*
	 * The callback to the originating URI (the base class has only getAbsoluteOriginatingUri, which
	 * this uses for the URI).
	 */

	private com.ralnoro.commons.rest.cas.TicketingRestTemplate ticketingRestTemplate;
	private String currentTicketingRestTemplatePath;

	/**
	 * POSTs to the originating URI; the query string parameters of the URI are sent as the form
	 * parameters. A blank hostUri does nothing.
	 */
	protected void handleOriginatingUri(String hostUri, HttpServletRequest request) throws ServiceException {
		java.net.URL url = getAbsoluteOriginatingUri(hostUri, request);
		if (url != null) {
			// Then get a ticketing rest template scoped to the callback endpoint path
			com.ralnoro.commons.rest.cas.TicketingRestTemplate restTemplate = getTicketingRestTemplate(url);

			HttpHeaders headers = new HttpHeaders();
			org.springframework.util.MultiValueMap<String, Object> map = new org.springframework.util.LinkedMultiValueMap<String, Object>();

			// Now get the query string parameters from the normalized URL and use those as
			// form parameters for our single entity to post to the callback url.
			String rawUri = url.toString();
			int indexOf = rawUri.indexOf("?");
			if (indexOf != -1) {
				rawUri = rawUri.substring(0, indexOf);
			}

			String urlString = url.toString();
			try {
				List<org.apache.http.NameValuePair> params = org.apache.http.client.utils.URLEncodedUtils.parse(new java.net.URI(urlString), "UTF-8");
				for (org.apache.http.NameValuePair param : params) {
					map.add(param.getName(), param.getValue());
				}
			} catch (java.net.URISyntaxException e) {
				getLogger().error(e);
			}

			headers.setContentType(org.springframework.http.MediaType.APPLICATION_FORM_URLENCODED);

			org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<String, Object>> httpEntity =
					new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<String, Object>>(map, headers);
			ResponseEntity<Void> response = null;
			try {
				response = restTemplate.exchange(rawUri, org.springframework.http.HttpMethod.POST, httpEntity, (Class<Void>) null);
				if (response.getStatusCode() != HttpStatus.OK) {
					int statusCode = response.getStatusCode().value();
					getLogger().error("Unexpected response from case management request: " + statusCode);
					getLogger().error("Request details: POST " + rawUri);
					getLogger().error("Entity Map: " + map.toString());

					throw new ServiceException("Unexpected response back from request " + urlString + "; " + statusCode);
				}
			} catch (Exception e) {
				getLogger().error("Unexpected error executing case management request", e);
				getLogger().error("Request details: POST " + rawUri);
				getLogger().error("Entity Map: " + map.toString());

				throw new ServiceException("Unexpected error executing case management request", e);
			}
		}
	}

	private synchronized com.ralnoro.commons.rest.cas.TicketingRestTemplate getTicketingRestTemplate(java.net.URL url) {
		if (url != null) {
			String path = url.getPath();
			// If the path has changed on the resttemplate, make a new one.
			if (ticketingRestTemplate == null || currentTicketingRestTemplatePath == null || !currentTicketingRestTemplatePath.equals(path)) {
				currentTicketingRestTemplatePath = path;
				ticketingRestTemplate = new com.ralnoro.commons.rest.cas.TicketingRestTemplate(currentTicketingRestTemplatePath);

				org.springframework.http.converter.FormHttpMessageConverter converter = new org.springframework.http.converter.FormHttpMessageConverter();
				org.springframework.http.converter.StringHttpMessageConverter stringConverter = new org.springframework.http.converter.StringHttpMessageConverter();
				List<org.springframework.http.converter.HttpMessageConverter<?>> converters = new ArrayList<org.springframework.http.converter.HttpMessageConverter<?>>();
				converters.add(converter);
				converters.add(stringConverter);
				ticketingRestTemplate.setMessageConverters(converters);
			}
		}
		return ticketingRestTemplate;
	}
}
