/*
 * Serves the customer REST resources under /customers: one customer by number or by key, a capped
 * list of customers, and per-customer sub-resources for associated details, related entities, the
 * comprehensive record, keys, transactions and alerts. Each handler asks CustomerService for the
 * data, attaches links through the inherited addLinks helper and returns the result through
 * createResponseEntity. Most links are a self link plus a back-link to the customer's root URI
 * carrying the known key and date query parameters. Handlers differ on missing data: some throw
 * NotFoundException, others pass a null body on with status OK. A limit the client leaves out
 * falls back to a value from ConfigurationService.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.SortBy;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerAlerts;
import com.ralnoro.aml.services.domain.CustomerRapSheet;
import com.ralnoro.aml.services.domain.CustomerTransactionList;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.CustomerDetailsRep;
import com.ralnoro.aml.services.rest.representation.CustomerRelatedEntities;
import com.ralnoro.aml.services.rest.representation.CustomerRep;
import com.ralnoro.aml.services.rest.representation.CustomerTransactionsCollection;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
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

@Controller
@RequestMapping("/" + CustomerController.servicePath)
public class CustomerController extends BaseController {

	/**
	 * Package-private so the class-level mapping can use it as a compile-time constant;
	 * getBaseServicePath exposes it for the customer URIs built below, so renaming it moves both
	 * the endpoints and the URIs they advertise.
	 */
	static final String servicePath = "customers";
	
	/**
	 * Relation name under which each sub-resource response links back to its parent customer.
	 */
	public static final String CUSTOMER_LINK_REL = "customer";

	private final Logger _log = Logger.getLogger(CustomerController.class);

	@Autowired
	private CustomerService customerService;
	
	/**
	 * Read only by getMaxSize, for the default row limit.
	 */
	@Autowired
	private ConfigurationService configurationService;

	/**
	 * Returns the associated details of one customer, limited to the relationships named in
	 * fields, and throws NotFoundException when the service returns nothing.
	 */
	@RequestMapping(value = "/{customerNumber}/associatedDetails", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getCustomerDetails(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "fields", required = false) String fields,
			HttpServletRequest request) throws Exception { 
		
		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		// A missing or empty fields parameter means all relationships rather than none, so leaving
		// out fields gives the fullest view.
		if (fieldsToInclude == null || fieldsToInclude.isEmpty()) {
			fieldsToInclude = getDefaultIncludeAllRelationships();
		}
		
		CustomerDetailsRep content = this.customerService
				.getCustomerDetails(customerNumber, key, date, alertId, fieldsToInclude);

		if (content != null) {
			// key and date are carried onto the customer back-link so that following it repeats
			// the same key and date query parameters.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(
					content.getLinks(),
					request,
					getSelfLink(request),
					new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber),
							uriParameters));
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}

	
	@RequestMapping(value = "/{customerNumber}/relatedEntities", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getRelatedEntities(@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "fields", required = false) String fields,
			HttpServletRequest request) throws Exception { 
		
		// Unlike the details and comprehensive-record handlers, this handler passes the
		// relationship set from fields on as returned, with no fallback to the include-all
		// default.
		RelatedEntitiesContent relatedEntities = customerService.getRelatedEntities(customerNumber, key, getRelationshipsToInclude(fields));
		
		if (relatedEntities != null) {
			// Wraps the service content in a representation whose link list is extended below.
			CustomerRelatedEntities cust = new CustomerRelatedEntities(relatedEntities);
			
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(cust.getLinks(), request, getSelfLink(request), 
					new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters));
			
			return createResponseEntity(cust, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
		
	}

	
	@RequestMapping(value = "/{customerNumber}/comprehensiveRecord", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getRapSheet(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "fields", required = false) String fields,
			HttpServletRequest request) throws Exception { 

		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		if (fieldsToInclude == null || fieldsToInclude.isEmpty()) {
			fieldsToInclude = getDefaultIncludeAllRelationships();
		}

		// The request itself is also handed to the service here, unlike in the other handlers.
		CustomerRapSheet comprehensiveRapSheet = this.customerService.getComprehensiveRapSheet(customerNumber, key, request, fieldsToInclude);

		// Unlike getCustomerDetails, a null record raises no NotFoundException: links are added
		// only when a record exists, and a null body is still passed to createResponseEntity with
		// status OK.
		if (comprehensiveRapSheet != null) {
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(
					comprehensiveRapSheet.getLinks(),
					request,
					getSelfLink(request),
					new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber),
							uriParameters));
		}
		
		return createResponseEntity(comprehensiveRapSheet, request, HttpStatus.OK, null);
	}

	
	@RequestMapping(value = "/{customerNumber}/keys", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml",
			"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getCustomerKeys(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "limit", required = false) Integer limit,
			HttpServletRequest request) throws Exception { 

		// A null limit falls back through getMaxSize to the same configured maximum that caps
		// transactions.
		List<Long> customerKeys = customerService.getCustomerKeys(customerNumber, getMaxSize(limit));
		List<Link> links = new ArrayList<Link>();
		// The links are built before the null check, so they are dropped when the service returns
		// no keys; no uriParameters are given because this endpoint takes no key or date.
		addLinks(
				links,
				request,
				getSelfLink(request),
				new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber)));
		
		ResourceCollection<Long> customerKeysCollection	= null;
		if (customerKeys != null) {
			// The whole key list is one page: start is 0 and both count and totalCount equal its
			// size, so 3 keys give start 0, count 3 and totalCount 3.
			customerKeysCollection = new ResourceCollection<Long>(
					customerKeys, 
					new Long(0), 																//start
					customerKeys.size(), 														//count
					new Long(customerKeys.size()), 												//totalCount
					new Links(links), 															//links
					"application/vnd.sas.aml.customer+json");									//media type
		}
		
		// customerKeysCollection stays null when the service returned null, and that null is
		// passed on as the body.
		return createResponseEntity(customerKeysCollection, request, HttpStatus.OK, null);
	}

	
	@RequestMapping(value = "/{customerNumber}/transactions", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml",
			"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getTransactions(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestParam(value = "sort_by", required = false) String dataGridSortBy,
			@RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
			@RequestParam(value = "previousCount", required = false) Long previousCount,
			HttpServletRequest request) throws ServiceException { 

		// The resolved limit is written back into the parameter because it is reused below, both
		// for the paging links and as the collection limit.
		limit = getMaxSize(limit);
		// Both sort styles, the single sortBy parameter and the sort_by/sort_dir pair, go to
		// getSortBys together with the request.
		List<SortBy> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		boolean includeCount = true;
		// A client paging through results can send back the total it already holds as
		// previousCount; the service is then asked not to count again.
		if (previousCount != null) {
			includeCount = false;
		}

		CustomerTransactionList transactions = customerService.getTransactions(customerNumber, start, limit, sortBys, includeCount);
		
		if (!includeCount) {
			// The count the service skipped is replaced by the client's value, so paging links and
			// the collection count stay the same across pages. For example, previousCount=250 with
			// start=50 and limit=25 reports a count of 250 without the service counting.
			// transactions is dereferenced here and below with no null check, so this relies on
			// the service returning a list.
			transactions.setCount(previousCount.intValue());
		}
		HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
		List<Link> links = new ArrayList<Link>();

		addLinks(
				links,
				request,
				getSelfLink(request),
				new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters));

		String requestUri = getRootUri(request);

		// The paging links repeat key, date and sortBy but not sort_by or sort_dir, so data-grid
		// sorting is not carried into them.
		addPagingLinks(links, requestUri, start, limit, new Long(transactions.getCount()), request, getKnownTransactionListUriParameters(key, date, sortBy));

		// The collection starts with null items, and the transactions are set right after through
		// setTransactions under the collection name "transactions".
		CustomerTransactionsCollection<CustomerTransactionListContent> customerTransactionsCollection 
			= new CustomerTransactionsCollection<CustomerTransactionListContent>(
						null, 										//items
						start, 										//start
						limit, 										//limit
						new Long(transactions.getCount()),			//count
						new Links(links), 							//links
						"application/vnd.sas.aml.transaction+json", //media type
						"transactions"
					);
		customerTransactionsCollection.setTransactions(transactions.getTransactions());
		
		return createResponseEntity(customerTransactionsCollection, request, HttpStatus.OK, null); 
	}

	
	/**
	 * Builds the customer's root URI from the service path and number; it is the target of the
	 * customer back-links and of the per-item self links in getCustomers.
	 */
	private String getRootCustomerBaseUri(String customerNumber) {
		return getEntityBaseUri(CustomerController.getBaseServicePath(), customerNumber);
	}

	/**
	 * Returns a specific customer, with links to its sub-resources.
	 */
	@RequestMapping(value = "/{customerNumber}", method = {
			RequestMethod.GET }, produces = { "application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml", "application/xml",
					"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getCustomer(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId, 
			@RequestParam(value = "countryCodeFormat", required = false) String countryCodeFormat,
			@RequestParam(value = "relationships", required = false) String relationships,
			HttpServletRequest request) throws ServiceException, NotFoundException {
		
		// customerNumber is null when this is reached from getCustomers with only a key; the
		// service then has just key, date and alertId to find the customer.
		Customer cust = customerService.getCustomerContent(customerNumber, key, date, alertId, countryCodeFormat, getRelationshipsToInclude(relationships));
		
		if (cust != null) {
			CustomerRep content = new CustomerRep(cust);
			if (customerNumber == null) {
				// Customer was accessed through a key, but we now know the customer number
				customerNumber = cust.getCustomerNumber();
			}
			// self is built from the resolved number, not from the request URI, so after a key
			// lookup the sub-resource links still point at paths such as
			// /customers/1042/transactions.
			String self = '/' + CustomerController.getBaseServicePath() + '/' + customerNumber;
			
			// Unlike the sub-resource handlers, this one also puts alertId on the links; the keys
			// link at the end gets no parameters at all.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
			addLinks(
					content.getLinks(),
					request,
					getSelfLink(request),
					new LinkMapping("associatedDetails", self + '/'
													+ "associatedDetails", uriParameters),
					new LinkMapping("relatedEntities", self + '/'
													+ "relatedEntities", uriParameters),
					new LinkMapping("comprehensiveRecord", self + '/'
													+ "comprehensiveRecord", uriParameters),
					new LinkMapping("transactions", self + '/'
													+ "transactions", uriParameters),
					new LinkMapping("alerts", self + '/'
													+ "alerts", uriParameters),
					new LinkMapping("keys", self + '/'
													+ "keys"));

			return createResponseEntity(content, request, HttpStatus.OK, null);

		} else {
			throw new NotFoundException();
		}
	}
	
	/**
	 * This method is used to determine whether a customer exists or not.
	 */
	@RequestMapping(value = "/{customerNumber}", method = { RequestMethod.HEAD })
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> checkCustomerExists(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId, 
			HttpServletRequest request) throws ServiceException, NotFoundException {
		
		// HEAD reuses the full GET lookup with no country code format and no relationships, so a
		// missing customer surfaces as the NotFoundException thrown by getCustomer.
		return getCustomer(customerNumber, key, date, alertId, null, null, request);
	}

	/**
	 * If a key is specified, this method returns that specific customer.
	 * Otherwise it returns a collection of customers, at most limit of them
	 * (the configured maximum when no limit is given).
	 */
	@RequestMapping(value = "", method = { RequestMethod.GET }, produces = { "application/vnd.sas.collection+json",
					"application/vnd.sas.collection+xml", "application/xml",
					"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getCustomers(
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId, 
			@RequestParam(value = "relationships", required = false) String relationships,
			@RequestParam(value = "limit", required = false) Integer limit,
			HttpServletRequest request) throws Exception {
		
		// customerNumber is passed as null so that getCustomer takes the number from the loaded
		// customer when building its links.
		if (key != null) {
			// reference the getCustomer method to return a single customer
			return getCustomer(null, key, date, alertId, null, relationships, request);
		} else {
			// The default comes from the same configured maximum customer transactions setting,
			// which here caps the number of customers.
			limit = getMaxSize(limit);

			List<Customer> customers = customerService.getCustomers(limit);
			List<Link> links = createLinks(request, getSelfLink(request));

			// The factory receives the limit and the negotiated customer media type; the null
			// check below guards the per-item loop.
			ResourceCollection<CustomerRep> customersCollection = RepresentationBeanFactory
					.createCustomerRepResourceCollection(customers, links, limit, getCollectionMediaType(request,
							"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml"));

			// Add customer links to the collection for each of the customers returned
			if (customersCollection != null) {
				for (CustomerRep customerRep : customersCollection.getItems()) {
					
					// Each item gets only a self link to its root customer URI, with no
					// sub-resource links; those come from fetching the single customer.
					addLinks(
							customerRep.getLinks(), 
							request, 
							new LinkMapping("self", getRootCustomerBaseUri(customerRep.getCustomerNumber())));
				}
			}

			return createResponseEntity(customersCollection, request, HttpStatus.OK, null);
		}
	}
	
	/**
	 * Adds sortBy, when present, to the inherited key/date parameter map so that the transaction
	 * paging links keep the client's sort order.
	 */
	protected HashMap<String, String> getKnownTransactionListUriParameters(String key, String date, String sortBy) {
		HashMap<String, String> uriParameters = super.getKnownUriParameters(key, date);
		if (sortBy != null) {
			uriParameters.put("sortBy", sortBy);
		}
		return uriParameters;
	}
	/**
	 * A null limit becomes the configured maximum; any value given, including 0 or a negative
	 * number, is returned unchanged, with no cap applied here.
	 */
	private Integer getMaxSize(Integer limit) {
		if (limit == null) {
			limit = this.configurationService.getMaxCustomerTransactions();
		}
		return limit;
	}

	/**
	 * Returns the alerts of a customer.
	 */
	@RequestMapping(value = "/{customerNumber}/alerts", method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getAlerts(
			@PathVariable(value = "customerNumber") String customerNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			HttpServletRequest request) throws Exception { 

		// Only customerNumber reaches the service; key and date affect nothing but the parameters
		// on the customer back-link.
		CustomerAlerts custAlerts = this.customerService.getComprehensiveAlerts(customerNumber);

		// As with the comprehensive record, a null result skips the links, and null is passed on
		// with status OK rather than NotFoundException.
		if(custAlerts != null) {
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(
					custAlerts.getLinks(),
					request,
					getSelfLink(request),
					new LinkMapping(CUSTOMER_LINK_REL, this.getRootCustomerBaseUri(customerNumber), uriParameters));
		}
		
		return createResponseEntity(custAlerts, request, HttpStatus.OK, null);
	}
	
	/*
	 * This will do a customer exists check.
	 * If the customer is not found, it will throw the NotFoundException.
	 */
	@SuppressWarnings("unused")
	private void validateCustomer(String customerNumber) throws ServiceException, NotFoundException {
		boolean customerExists = this.customerService.checkCurrentCustomerExists(customerNumber);
		if (!customerExists) {
			throw new NotFoundException();
		}
	}
	
	/**
	 * Hands BaseController this controller's logger.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Used by getRootCustomerBaseUri and getCustomer to build customer URIs from the same segment
	 * the class mapping uses.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}
	
}
