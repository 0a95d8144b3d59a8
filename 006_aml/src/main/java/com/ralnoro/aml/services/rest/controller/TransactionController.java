/*
 * Serves read-only transaction queries over HTTP: one comprehensive transaction by id, a paged
 * search, per-entity lists from two sources, alert transaction lists, and amount aggregates
 * grouped by a caller-chosen field. Each handler follows the same order: prepareToAudit, cap the
 * limit, build query options from sort keys and the request's filter expression, call
 * TransactionService or TransactionQueryService, attach self and paging links, wrap the results in
 * a collection, call audit(), then createResponseEntity. Because audit() runs only just before the
 * return, a request that throws never reaches it. The entity and alert lists also pass through
 * adjustTransactionDate, which reads the date-only preference on every call.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.TransactionAmountAggregate;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.CustomerTransactionsCollection;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.EntityTransactionRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.TransactionAmountAggregateRep;
import com.ralnoro.aml.services.rest.representation.TransactionRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Transaction services.
 *
 */
@Controller
@RequestMapping("/" + TransactionController.servicePath)
public class TransactionController extends BaseController {
	/**
	 * Handed to BaseController through getLogger, so messages logged by the base class are
	 * attributed to this controller.
	 */
	private final Logger	_log						= LogManager.getLogger(getClass());
	/**
	 * Used both in the class-level request mapping and when building self and paging links, so
	 * changing it moves every endpoint and every link together.
	 */
	static final String       servicePath                             = "transactions";

	@Autowired
	private TransactionService			transactionService;
	@Autowired
	private TransactionQueryService		transactionQueryService;
	/**
	 * Read on each entity or alert list response by adjustTransactionDate. It is not cached here,
	 * so a change to the preference applies to the next request.
	 */
	@Autowired
	private PreferencesService preferences;

	/**
	 * Supplies this controller's logger to the shared BaseController code.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * When the date-only preference is on, rewraps each item's transactionDate as a java.sql.Date
	 * holding the same millisecond value. Items are changed in place, and the same collection
	 * object is returned. With the preference on, every item must carry a non-null date, because
	 * getTime is called on each one.
	 */
	private ResourceCollection<EntityTransactionRep> adjustTransactionDate(ResourceCollection<EntityTransactionRep> rc) {
		List<EntityTransactionRep> repList = rc.getItems();
		// With the preference off, the collection and its items are returned untouched.
		if (preferences.getUseDateOnlyForTransactions()) {
			for (EntityTransactionRep rep : repList) {
				rep.setTransactionDate(new java.sql.Date(rep.getTransactionDate().getTime()));
			}
			// Puts the same list object back after its items were changed in place.
			rc.setItems(repList);
		}
		return rc;

	}

	/**
	 * GET /transactions/{transactionId}. Fetches the full transaction along with whichever
	 * relationships the optional comma-style parameter selects, and adds only a self link. A null
	 * result from the service becomes NotFoundException, and no audit record is written in that
	 * case.
	 */
	@RequestMapping(
		value = "{transactionId}",
		method = RequestMethod.GET,
		produces = { "application/vnd.sas.aml.transaction+json", "application/vnd.sas.aml.transaction+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<TransactionRep> getTransaction(@PathVariable("transactionId") final String transactionId, @RequestParam(value = "relationships", required = false)  final String relationships, final HttpServletRequest request) throws Exception {
		// The audit is opened with the requested id before the lookup, so the id is known even if
		// the lookup fails.
		prepareToAudit(transactionId, Audit.Action.GET, "Get transaction");
		Transaction trans = transactionService.getComprehensiveTransaction(transactionId, getRelationshipsToInclude(relationships));
		if (null != trans) { 
			TransactionRep content = new TransactionRep(trans);
			addLinks(content.getLinks(), request, new LinkMapping[] { getSelfLink(request)});
			audit();
			return createResponseEntity(content,request,  HttpStatus.OK, null);
		} 
		// Reached only when getComprehensiveTransaction returned null.
		throw new NotFoundException();

	}

	/**
	 * GET /transactions. Runs a paged search over all transactions. The filter parameter only
	 * serves as the audit id and is repeated into the paging links. The query itself uses the
	 * expression that getFilterExpression reads from the request.
	 */
	@RequestMapping(
		value = "",
		method = RequestMethod.GET,
		produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerTransactionsCollection<EntityTransactionListContent>> getTransactionSearch(@RequestParam(value="filter", required=false) String filter,
		@RequestParam(value="start",  required=false) Long start,
		@RequestParam(value="limit",  required=false) Integer limit,
		@RequestParam(value="sortBy", required=false) String sortBy,
		final HttpServletRequest request) throws ServiceException, ParseException {

		prepareToAudit(filter, Audit.Action.GET, "Get transactions");
		// The limit is capped before the query options and paging links are built, so both see the
		// same value.
		limit = restrictLimitParameter(limit);
		// This call uses the four-argument getSortBys form with nulls. The entity and alert
		// handlers use the two-argument form instead.
		List<SortKey> sortBys = getSortBys(sortBy, null, null, request);
		
		Expression expression = getFilterExpression(request);
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, null);
		
		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService.getTransactions(queryOptions);

		// Carries filter and sortBy into the paging links, so the next and previous pages repeat
		// the same query.
		HashMap<String, String> uriParameters = new HashMap<String, String>(); 
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		List<com.ralnoro.commons.rest.links.Link> links = new ArrayList<com.ralnoro.commons.rest.links.Link>();
		// The self path is "/transactions". The alert and entity links point at sub-resources of
		// it, such as "/transactions/alert".
		String self = "/" + servicePath;
		addLinks(
			links, request, new LinkMapping[] { 
				getSelfLink(request), 
				new LinkMapping("alertTransactions", self + "/alert"), 
				new LinkMapping("entityTransactions", self + "/entity") });
		
		// Paging links are computed from start, the capped limit and the total count the service
		// returned.
		addPagingLinks(links, getRootUri(request), start, limit, new Long(transactions.getCount()), request, uriParameters);
		
		// The collection is built with a fixed transaction media type and the service path, and
		// with null as its first argument.
		CustomerTransactionsCollection<EntityTransactionListContent> customerTransactionsCollection = new CustomerTransactionsCollection<EntityTransactionListContent> (
					null, start, limit, new Long(transactions.getCount()), new Links(links), "application/vnd.sas.aml.transaction+json", TransactionController.servicePath);
			customerTransactionsCollection.setTransactions(transactions.getResultList());
		
		// The result list is guarded against null before each item gets its own self link. That
		// link is built from the item's transaction number under the transactions path.
		if (transactions.getResultList() != null) {
			for (EntityTransactionListContent ctlc : transactions.getResultList()) {
				addLinks(ctlc.getLinks(), request, new LinkMapping[] { 
					new LinkMapping("self", getEntityBaseUri(servicePath, ctlc.getTransactionNumber())) });
			}
		}
		
		audit();
		return createResponseEntity(customerTransactionsCollection,request, HttpStatus.OK, null);
	}

	/**
	 * GET /transactions/entity. Lists the transactions of one entity, identified by key and/or
	 * number plus the required level code. When the client sends previousCount, the service is
	 * told not to count and that value is reported as the total instead. For example,
	 * previousCount=120, start=50 and limit=25 produce paging links based on 120 with no recount.
	 */
	@RequestMapping(
			value = "/entity",
			method = RequestMethod.GET,
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<EntityTransactionRep>> getEntityTransactions(@RequestParam(value = "entityNumber", required = false) final String entityNumber,
		@RequestParam(value = "entityKey", required = false) final Long entityKey,
		@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
		@RequestParam(value="filter", required=false) String filter,
		@RequestParam(value="start",  required=false) Long start,
		@RequestParam(value="limit",  required=false) Integer limit,
		@RequestParam(value="sortBy", required=false) String sortBy,		
		@RequestParam(value="previousCount",  required=false) Long previousCount,
		@RequestParam(value="relationships",  required=false) final String relationships,
		final HttpServletRequest request) throws ServiceException, ParseException {

		// The audit id combines key, number and level code, since any of the first two may be
		// absent.
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get transactions by entityKey, entityNumber, entityLevelCode");
		
		limit = restrictLimitParameter(limit);
		List<SortKey> sortBys = getSortBys(sortBy, request);
		Expression expression = getFilterExpression(request);
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression);
		// Counting is skipped whenever previousCount is present, whatever its value.
		boolean includeCount = true;
		if (previousCount != null)
			includeCount = false;

		EntityId entityId = new EntityId(entityKey, entityNumber, entityLevelCode);
		// Passes the includeCount decision, a null argument and the parsed relationships to the
		// service.
		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService.getEntityTransactions(entityId, queryOptions, includeCount, null, getRelationshipsToInclude(relationships));
		// Replaces the count only when the service was told not to compute it.
		if (!includeCount) transactions.setCount(previousCount);
		List<Link> links = new ArrayList<Link>();
		// Paging links repeat relationships, filter and sortBy, so each page returns the same kind
		// of data.
		addPagingLinks(links, getRootUri(request), start, limit, new Long(transactions.getCount()), request, getKnownTransactionListUriParameters(null, null,  filter, sortBy, relationships, request));
		// Converts each EntityTransactionListContent into an EntityTransactionRep using the
		// default converters. The media type is negotiated from the request and the transaction
		// base type.
		ResourceCollection<EntityTransactionRep> customerTransactionsCollection = RepresentationBeanFactory.createRepResourceCollection(transactions.getResultList(), EntityTransactionRep.class, links, start, 
				limit, transactions.getCount(), this.getCollectionMediaType(request, "application/vnd.sas.aml.transaction"), RepresentationUtil.getDefaultConverters());
		// The date-only preference is applied after conversion, so it changes the representation
		// objects and not the service results.
		customerTransactionsCollection = adjustTransactionDate(customerTransactionsCollection);
		audit(); 
		return createResponseEntity(customerTransactionsCollection,request, HttpStatus.OK, null);
	}

	/**
	 * GET /transactions/entity/core. Handles parameters, counting and links the same way as
	 * /entity, but queries getEntityTransactionsFromCore and also passes lookbackDaysInput.
	 */
	@RequestMapping(
			value = "/entity/core",
			method = RequestMethod.GET,
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<EntityTransactionRep>> getEntityTransactionsFromCore(@RequestParam(value = "entityNumber", required = false) final String entityNumber,
		@RequestParam(value = "entityKey", required = false) final Long entityKey,
		@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
		@RequestParam(value="filter", required=false) String filter,
		@RequestParam(value="start",  required=false) Long start,
		@RequestParam(value="limit",  required=false) Integer limit,
		@RequestParam(value="sortBy", required=false) String sortBy,
		@RequestParam(value="lookbackDaysInput", required=false) Integer lookbackDaysInput,
		@RequestParam(value="previousCount",  required=false) Long previousCount,
		@RequestParam(value="relationships",  required=false) final String relationships,
		final HttpServletRequest request) throws ServiceException, ParseException {
		
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get transactions by entityKey, entityNumber, entityLevelCode");
		
		limit = restrictLimitParameter(limit);
		List<SortKey> sortBys = getSortBys(sortBy, request);
		Expression expression = getFilterExpression(request);
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression);
		boolean includeCount = true;
		if (previousCount != null)
			includeCount = false;

		EntityId entityId = new EntityId(entityKey, entityNumber, entityLevelCode);
		// lookbackDaysInput is passed through unchecked and may be null when the client omits it.
		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService.getEntityTransactionsFromCore(entityId, queryOptions, includeCount, 
			getRelationshipsToInclude(relationships), lookbackDaysInput);
		// As in /entity, a supplied previousCount stands in for the total that was not computed.
		if (!includeCount) transactions.setCount(previousCount);
		List<Link> links = new ArrayList<Link>();
		addPagingLinks(links, getRootUri(request), start, limit, new Long(transactions.getCount()), request, getKnownTransactionListUriParameters(null, null,  filter, sortBy, relationships, request));
		ResourceCollection<EntityTransactionRep> customerTransactionsCollection = RepresentationBeanFactory.createRepResourceCollection(transactions.getResultList(), EntityTransactionRep.class, links, start, 
				limit, transactions.getCount(), this.getCollectionMediaType(request, "application/vnd.sas.aml.transaction"), RepresentationUtil.getDefaultConverters());
		customerTransactionsCollection = adjustTransactionDate(customerTransactionsCollection);
		audit(); 
		return createResponseEntity(customerTransactionsCollection,request, HttpStatus.OK, null);
	}

	/**
	 * GET /transactions/alert. Takes no entity parameters. The alert is selected by alertId,
	 * alertedEntityLevelCode and alertedEntityKey, which are read from the request into the filter
	 * expression. It queries once with getTxnsFromKC false and, if that finds nothing, repeats the
	 * query with it true. The second result fully replaces the first.
	 */
	@RequestMapping(
			value = "/alert",
			method = RequestMethod.GET,
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<EntityTransactionRep>> getAlertTransactions(
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value="sortBy", required=false) String sortBy,
			@RequestParam(value="previousCount", required=false) Long previousCount,
			@RequestParam(value="relationships", required=false) final String relationships,
			final HttpServletRequest request) throws ServiceException, ParseException {
			
		// No single id identifies this request, so the audit is opened with null and the filter
		// expression is recorded at the end.
		prepareToAudit(null, Audit.Action.GET, "Get transactions for alert");

		limit = restrictLimitParameter(limit);
		// The same field names feed both the filter expression and the paging link parameters, so
		// paging preserves the alert selection.
		String[] queryFields = {"alertId", "alertedEntityLevelCode", "alertedEntityKey"};
		Expression expression = getFilterExpression(request, queryFields);
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, getSortBys(sortBy, request), expression);
		boolean includeCount = true;
		if (previousCount != null)
			includeCount = false;
		// Always false on this endpoint.
		boolean onCase = false;
		ListWithTotalCount<EntityTransactionListContent> transactions = transactionQueryService.getAlertTransactions(queryOptions,onCase,false,includeCount, getRelationshipsToInclude(relationships));

		//if no transactions were found, query again with getTxnsFromKC set
		if (transactions.getResultList().size() == 0) {
			boolean getTxnsFromKC = true;
			// The retry reuses the same options and count flag, so start, limit and sort apply to
			// the second source as well.
			transactions =  transactionQueryService.getAlertTransactions(queryOptions,onCase,getTxnsFromKC,includeCount, getRelationshipsToInclude(relationships));
		}
	
		// Applied after either query, so previousCount overrides the count whichever source
		// answered.
		if (!includeCount) transactions.setCount(previousCount);
		List<Link> links = new ArrayList<Link>();
		addPagingLinks(links, getRootUri(request), start, limit, new Long(transactions.getCount()), request, getKnownTransactionListUriParameters(null, null, filter, sortBy, relationships, request, queryFields));
		ResourceCollection<EntityTransactionRep> customerTransactionsCollection = RepresentationBeanFactory.createRepResourceCollection(transactions.getResultList(), EntityTransactionRep.class, links, start, 
				limit, transactions.getCount(), this.getCollectionMediaType(request, "application/vnd.sas.aml.transaction"), RepresentationUtil.getDefaultConverters());
		customerTransactionsCollection = adjustTransactionDate(customerTransactionsCollection);
		// Records the filter expression, which holds the alert fields, in place of an id.
		audit(expression);
		return createResponseEntity(customerTransactionsCollection, request, HttpStatus.OK, null);
	}

	/**
	 * GET or POST /transactions/aggregates. Returns transaction amount totals for one entity,
	 * grouped by the required groupBy value. It sets no paging, adds no links, and reports the
	 * total as the number of groups returned.
	 */
	@RequestMapping(
			value = "/aggregates",
			method = {RequestMethod.GET, RequestMethod.POST},
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<TransactionAmountAggregateRep>> getTransactionAggregates(
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
			@RequestParam(value = "groupBy", required = true) final String groupBy,
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(value = "relationships", required = false) final String relationships,
			final HttpServletRequest request)
			throws ServiceException, ParseException {
		
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode, groupBy), Audit.Action.GET, "Get transaction aggregate by entityKey, entityNumber, entityLevelCode, groupBy");

		Expression expression = getFilterExpression(request);
		// No start, limit or sort keys are passed, only the filter expression.
		AMLQueryOptions queryOptions = getNewQueryOptions(null, null, null, expression);
		EntityId entityId = new EntityId(entityKey, entityNumber, entityLevelCode);
		List<TransactionAmountAggregate> txAggregates = transactionQueryService.getEntityTransactionAggregates(entityId, groupBy, queryOptions, getRelationshipsToInclude(relationships));
		List<Link> links = new ArrayList<Link>();
		// The total is the list size because the result is not paged. For example, five groups
		// give a count of 5.
		ResourceCollection<TransactionAmountAggregateRep> transactionsAggCollection = RepresentationBeanFactory.createRepResourceCollection(txAggregates, TransactionAmountAggregateRep.class, links, 
				null, null, Long.valueOf(txAggregates.size()), this.getCollectionMediaType(request, "application/vnd.sas.aml.transaction"), RepresentationUtil.getDefaultConverters());
		audit(); 
		return createResponseEntity(transactionsAggCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * GET or POST /transactions/aggregates/alert. Overloads the entity aggregate method by path
	 * and groups one alert's transaction amounts by groupBy, with the same unpaged shape.
	 */
	@RequestMapping(
			value = "/aggregates/alert",
			method = {RequestMethod.GET, RequestMethod.POST},
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<TransactionAmountAggregateRep>> getTransactionAggregates(
			@RequestParam(value = "alertId", required = true) final Long alertId,
			@RequestParam(value = "groupBy", required = true) final String groupBy,
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(value = "relationships", required = false) final String relationships,
			final HttpServletRequest request)
			throws ServiceException, ParseException {
		
		// The audit id combines the alert id with groupBy.
		prepareToAudit(getAuditId(alertId, groupBy), Audit.Action.GET, "Get transaction aggregate for alert by alertId, groupBy");

		Expression expression = getFilterExpression(request);
		AMLQueryOptions queryOptions = getNewQueryOptions(null, null, null, expression);
		List<TransactionAmountAggregate> txAggregates = transactionQueryService.getAlertTransactionAggregates(alertId, groupBy, queryOptions, getRelationshipsToInclude(relationships));
		List<Link> links = new ArrayList<Link>();
		ResourceCollection<TransactionAmountAggregateRep> transactionsAggCollection = RepresentationBeanFactory.createRepResourceCollection(txAggregates, TransactionAmountAggregateRep.class, links, 
				null, null, Long.valueOf(txAggregates.size()), this.getCollectionMediaType(request, "application/vnd.sas.aml.transaction"), RepresentationUtil.getDefaultConverters());
		audit(); 
		return createResponseEntity(transactionsAggCollection, request, HttpStatus.OK, null);
	}



	/**
	 * Builds the query parameters repeated into paging links. It starts from the base class's
	 * key/date parameters, adds relationships when present and then filter and sort. Finally it
	 * copies each named request parameter that is present. For example, with queryFields
	 * {"alertId"} and ?alertId=42 the map gains alertId=42, and absent fields are skipped. A call
	 * with no queryFields gets an empty array, so the loop does nothing.
	 */
	protected HashMap<String, String> getKnownTransactionListUriParameters(final String key, String date, 
			String filter, String sortBy, String relationships,
			HttpServletRequest request,
			String... queryFields) {
		
		
		HashMap<String, String> uriParameters = super.getKnownUriParameters(key, date);
		if (relationships != null)
			uriParameters.put("relationships", relationships);
		addFilterAndSortParameters(filter, sortBy, uriParameters);

		for (String queryField : queryFields) {
			String paramVal = request.getParameter(queryField);
			if (paramVal != null) {
				uriParameters.put(queryField, paramVal);
			}	
		}
		
		return uriParameters;
	}
	
	/**
	 * Exposes "transactions" to code outside the class that builds paths to this controller.
	 */
	public static String getBaseServicePath(){
		return TransactionController.servicePath;
	}
	
	
}
