/*
 * Serves the REST resources under /customers: single customers, their accounts, details, related
 * entities, comprehensive record, historical keys, transactions and alerts, plus customer lists
 * and a purge-date update. Most handlers follow one path: prepareToAudit records the request,
 * CustomerService fetches the data, the result is wrapped in a representation with hypermedia
 * links, audit() runs, and createResponseEntity builds the reply. The list handlers share a paging
 * pattern: limit defaults to 20 and passes through restrictLimitParameter, sort keys and a filter
 * expression come from the request, and a caller-supplied previousCount replaces a fresh total.
 * The controller keeps no state of its own beyond the injected service and a logger.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerAlerts;
import com.ralnoro.aml.services.domain.CustomerAssociationAttribute;
import com.ralnoro.aml.services.domain.CustomerRapSheet;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AccountRep;
import com.ralnoro.aml.services.rest.representation.CustomerAssociationAttributeRep;
import com.ralnoro.aml.services.rest.representation.CustomerDetailsRep;
import com.ralnoro.aml.services.rest.representation.CustomerRelatedEntities;
import com.ralnoro.aml.services.rest.representation.CustomerRep;
import com.ralnoro.aml.services.rest.representation.CustomerTransactionsCollection;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Customer services module controller.
 */
@Controller
@RequestMapping(value={"/customers"})
public class CustomerController extends BaseController {
    
	// Link relation name "customer". The handlers below write the same string literally in their
	// LinkMapping calls, so changing this constant does not change their links.
	public static final String CUSTOMER_LINK_REL = "customer";
	// Returned by getBaseServicePath and used to build the alertedCustomers link. It is kept apart
	// from the literal "/customers" mapping, so the two must be changed together.
	private static final String servicePath = "customers";
	// Serves as both the request path of getAlertedCustomers and the last segment of the
	// alertedCustomers link in getCustomers, which keeps the link and the mapping in step.
	private static final String alerted = "alerted";

	// Returned by the getLogger override, so log output from this controller goes to a logger
	// named for this class.
	private final Logger _log = LogManager.getLogger(CustomerController.class);
    // Every handler delegates its reads, and the purge-date update, to this service.
    @Autowired
	private CustomerService customerService;


	// Returns the customer's associated details, limited to the relationships named in fields,
	// with a self link and a customer link.
	@RequestMapping(value={"/{customerNumber}/associatedDetails"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerDetailsRep> getCustomerDetails(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="alertId", required=false) final String alertId,
					@RequestParam(value="date", required=false) final String date, @RequestParam(value="fields", required=false) String fields,
					final HttpServletRequest request) throws Exception {
		// The audit id joins all four identifying parameters, so audit records can tell apart
		// requests for the same customer at different keys, dates or alerts.
		prepareToAudit(getAuditId(customerNumber, key, date, alertId), Audit.Action.GET, "Get associated details by customerNumber, key, date, alertId");
		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		// A missing or empty fields parameter selects every relationship rather than none. For
		// example, fields absent gives a null set, and the default set is used instead.
		if ((fieldsToInclude == null) || (fieldsToInclude.isEmpty()))
			fieldsToInclude = getDefaultIncludeAllRelationships();
		CustomerDetailsRep content = customerService.getCustomerDetailsWithVerification(customerNumber, key, date, alertId, fieldsToInclude);
		if (content != null) {
			// Key and date are copied into the customer link, so following it repeats the same
			// customer selection the caller used.
			HashMap<String,String> uriParameters = getKnownUriParameters(key, date);
			addLinks(content.getLinks(), request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters));
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		// A null result ends in NotFoundException, so audit() is not reached for a missing
		// customer.
		throw new NotFoundException();
	}

	// Lists the customer's accounts as one collection, and gives each account its own self link.
	@RequestMapping(value={"/{customerNumber}/accounts"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<AccountRep>> getAccounts(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date, 
					@RequestParam(value="fields", required=false) String fields, final HttpServletRequest request) throws Exception {
		prepareToAudit(getAuditId(customerNumber, key, date), Audit.Action.GET, "Get customer by customerNumber, key, date");
		List<AccountContent> accounts = customerService.getAccountsWithVerification(customerNumber, key, date);
		if (accounts != null) {
			HashMap<String,String> uriParameters = getKnownUriParameters(key, date);
			List<Link> links = createLinks(request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters));
			// The start and limit are null and the total is the list size, so all accounts come
			// back as one page. Three accounts give a total of 3.
			ResourceCollection<AccountRep> accountsCollection = RepresentationBeanFactory.createRepResourceCollection(accounts, AccountRep.class, links, null, null, new Long(accounts.size()), getCollectionMediaType(request, "application/vnd.sas.aml.account"), RepresentationUtil.getDefaultConverters());
			if (accountsCollection != null) {
				for (AccountRep accountRep : accountsCollection.getItems()) {
					// Each account's self link points to /accounts/{accountNumber}, outside this
					// controller, and uses the customer collection media type.
					addLinks(accountRep.getLinks(), request, new LinkMapping("self", "/accounts/" + accountRep.getAccountNumber(), getCollectionMediaType(request, "application/vnd.sas.aml.customer")));
				}
			}
			audit();
			return createResponseEntity(accountsCollection, request, HttpStatus.OK, null);
		}
		throw new NotFoundException();
	}

	// Returns the attributes of one association between the customer and a related party. Both
	// query parameters are required.
	@RequestMapping(value={"/{customerNumber}/associatedCustomerAttributes"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<CustomerAssociationAttributeRep>> getAssociatedCustomerAttributes(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="relatedPartyNumber", required=true) final String relatedPartyNumber, @RequestParam(value="relationshipCode", required=true) final String relationshipCode,
					final HttpServletRequest request) throws Exception {
		prepareToAudit(getAuditId(customerNumber, relatedPartyNumber, relationshipCode), Audit.Action.GET, "Get customer association by customerNumber, relatedPartyNumber, relationshipCode");

		// All three identifiers are checked with matchesSanitizer before the service is called.
		// The first match throws a ServiceException that names that parameter.
		if (this.matchesSanitizer(customerNumber))
			throw new ServiceException("Invalid customer number.");
		if (this.matchesSanitizer(relatedPartyNumber))
			throw new ServiceException("Invalid related party number.");
		if (this.matchesSanitizer(relationshipCode))
			throw new ServiceException("Invalid relationship code.");

		List<CustomerAssociationAttribute> attributes = customerService.getAssociatedCustomerAttributesWithVerification(customerNumber, relatedPartyNumber, relationshipCode);
		if (attributes != null) {
			// The customer link carries no key or date parameters, because this endpoint does not
			// accept them.
			List<Link> links = createLinks(request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber)));
			ResourceCollection<CustomerAssociationAttributeRep> attributesCollection = RepresentationBeanFactory.createRepResourceCollection(attributes, CustomerAssociationAttributeRep.class, links, null, null, new Long(attributes.size()), getCollectionMediaType(request, "application/vnd.sas.aml.attribute"), RepresentationUtil.getDefaultConverters());
			audit();
			return createResponseEntity(attributesCollection, request, HttpStatus.OK, null);
		}
		throw new NotFoundException();
	}

	// Returns the entities related to the customer, limited to the relationships in fields. Date
	// is not sent to the service and is used only to build the customer link.
	@RequestMapping(value={"/{customerNumber}/relatedEntities"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerRelatedEntities> getRelatedEntities(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date, 
					@RequestParam(value="fields", required=false) final String fields,final HttpServletRequest request) throws Exception {
		prepareToAudit(getAuditId(customerNumber, key), Audit.Action.GET, "Get related entities by customerNumber, key");
		// Unlike getCustomerDetails, an empty fields value is not replaced with the default set
		// here. The getRelationshipsToInclude result goes to the service as is.
		RelatedEntitiesContent relatedEntities = customerService.getRelatedEntitiesWithVerification(customerNumber, key, getRelationshipsToInclude(fields));
		if (relatedEntities != null) {
			CustomerRelatedEntities cust = new CustomerRelatedEntities(relatedEntities);
			HashMap<String,String> uriParameters = getKnownUriParameters(key, date);
			addLinks(cust.getLinks(), request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters));
			audit();
			return createResponseEntity(cust, request, HttpStatus.OK, null);
		}
		throw new NotFoundException();
	}

	// Returns the comprehensive record for one version of a customer. If key is absent, the
	// customer's current key is used.
	@RequestMapping(value={"/{customerNumber}/comprehensiveRecord"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerRapSheet> getRapSheet(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date,
					@RequestParam(value="fields", required=false) String fields, final HttpServletRequest request) throws Exception {
		String customerKey = key;
		prepareToAudit(getAuditId(customerNumber, customerKey), Audit.Action.GET, "Get comprehensive record by customerNumber, customerKey");
		// With no key, the service supplies the current record's key. If it returns null, the
		// request ends with NotFoundException before any other work.
		if (customerKey == null) {
			Long keyForCurrentCustomer = customerService.getKeyForCurrentCustomer(customerNumber);
			if (keyForCurrentCustomer == null)
				throw new NotFoundException("Customer's current record not found.");
			customerKey = String.valueOf(keyForCurrentCustomer);
		} else if (this.matchesSanitizer(customerNumber))
			throw new ServiceException("Invalid customerNumber");
		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		if ((fieldsToInclude == null) || (fieldsToInclude.isEmpty()))
			fieldsToInclude = getDefaultIncludeAllRelationships();
		// The raw request is passed on to the service along with the resolved key.
		CustomerRapSheet comprehensiveRapSheet = customerService.getComprehensiveRapSheetWithVerification(customerNumber, customerKey, request, fieldsToInclude);
		if (comprehensiveRapSheet != null) {
			// Links use the original key parameter, not the resolved customerKey. When key was
			// absent, the customer link carries no key even though a specific record was read.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(comprehensiveRapSheet.getLinks(), request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters));
		}
		// Unlike most handlers here, a null record does not throw. audit() still runs, and null is
		// passed to createResponseEntity.
		audit();
		return createResponseEntity(comprehensiveRapSheet, request, HttpStatus.OK, null);
	}

	// Lists up to limit historical record keys for the customer, as a single page of plain Long
	// values.
	@RequestMapping(value={"/{customerNumber}/keys"}, method={RequestMethod.GET}, produces={"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<Long>> getCustomerKeys(@PathVariable("customerNumber") final String customerNumber, @RequestParam(value="limit", required=false) Integer limit, final HttpServletRequest request) throws Exception {
		// The audit id is just the customer number, since no key or date applies.
		prepareToAudit(customerNumber, Audit.Action.GET, "Get historical keys for customer");
		if (limit == null) {
			limit = 20;
		}
		// The default of 20 also passes through restrictLimitParameter, so any cap it applies
		// holds for the default too.
		limit = restrictLimitParameter(limit);
		List<Long> customerKeys = customerService.getCustomerKeys(customerNumber, limit);
		List<Link> links = new ArrayList<Link>();

		// The self and customer links are built before the service result is checked, so they
		// exist even when no collection is returned.
		addLinks(links, request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber)));
		ResourceCollection<Long> customerKeysCollection = null;

		if (customerKeys != null) {
			// The start is 0, and both the page size and the total are the list size, so the
			// collection describes itself as complete. The media type is fixed to the customer
			// JSON type whatever the request's Accept header says.
			customerKeysCollection = new ResourceCollection<Long>(customerKeys, Long.valueOf(0L), Integer.valueOf(customerKeys.size()), Long.valueOf(customerKeys.size()), new Links(links), "application/vnd.sas.aml.customer+json");
		}
		audit();
		// A null key list gives a null collection, which is still sent with status OK.
		return createResponseEntity(customerKeysCollection, request, HttpStatus.OK, null);
	}

	// Returns one page of the customer's transactions, with paging links, for GET or POST.
	@RequestMapping(value={"/{customerNumber}/transactions"}, method={RequestMethod.GET, RequestMethod.POST}, produces={
			"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerTransactionsCollection<EntityTransactionListContent>> getTransactions(@PathVariable("customerNumber") final String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date,
					@RequestParam(value="filter", required=false) String filter, @RequestParam(value="start", required=false) Long start,
					@RequestParam(value="limit", required=false) Integer limit, @RequestParam(value="sortBy", required=false) String sortBy,
					@RequestParam(value="source", required=false) String source,
					@RequestParam(value="sort_by", required=false) String dataGridSortBy, @RequestParam(value="sort_dir", required=false) String dataGridSortDir,
					@RequestParam(value="previousCount", required=false) Long previousCount, @RequestParam(value="relationships", required=false) final String relationships, final HttpServletRequest request) throws ServiceException, ParseException {
		prepareToAudit(customerNumber, Audit.Action.GET, "Get transactions for customer");
		CustomerTransactionsCollection<EntityTransactionListContent> customerTransactionsCollection = null;
		if (limit == null) {
			limit = 20;
		}
		limit = restrictLimitParameter(limit);

		// Sort keys come from sortBy or from the sort_by/sort_dir pair, combined by the inherited
		// getSortBys.
		List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		// The filter expression is read from the request itself. The filter parameter is used only
		// to rebuild paging links.
		Expression expression = getFilterExpression(request);

		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, source);

		// A caller that already knows the total sends previousCount, so the service can skip
		// counting. With previousCount=250, includeCount is false and the count is set to 250
		// after the fetch, so the paging links still see 250.
		boolean includeCount = true;
		if (previousCount != null) {
			includeCount = false;
		}
		// Key and date do not reach the service. They shape only the customer link and paging
		// parameters.
		ListWithTotalCount<EntityTransactionListContent> transactions = customerService.getTransactionsWithVerification(customerNumber, queryOptions, includeCount, getRelationshipsToInclude(relationships));
		if (!includeCount) {
			transactions.setCount(previousCount);
		}
		HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
		List<Link> links = new ArrayList<Link>();

		addLinks(links, request, getSelfLink(request), new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters));
		// Paging links are built from start, limit and the final count, and carry key, date,
		// filter, sortBy and relationships so the next page repeats the same query.
		addPagingLinks(links, getRootUri(request), start, limit, new Long(transactions.getCount().longValue()), request, getKnownTransactionListUriParameters(key, date, filter, sortBy, relationships));

		// The collection is created with null items and filled through setTransactions, which puts
		// the rows under the "transactions" name.
		customerTransactionsCollection = new CustomerTransactionsCollection<EntityTransactionListContent>(null, start, limit, new Long(transactions.getCount().longValue()), new Links(links), "application/vnd.sas.aml.transaction+json", "transactions");

		customerTransactionsCollection.setTransactions(transactions.getResultList());
		audit();
		return createResponseEntity(customerTransactionsCollection, request, HttpStatus.OK, null);
	}

	// Builds the customer resource path through the inherited getEntityBaseUri, with no query
	// string.
	private String getRootCustomerBaseUri(String customerNumber) {
		return getEntityBaseUri("customers", customerNumber);
	}

	// Same path, plus a source query parameter when source is non-empty. For customer C1 and
	// source X this gives the base path followed by "?source=X", and a null or empty source gives
	// the plain path.
	private String getRootCustomerBaseUri(String customerNumber, String source) {
		String entityBaseUri = getEntityBaseUri("customers", customerNumber);
		if (StringUtils.isNotEmpty(source)) {
			entityBaseUri = entityBaseUri + "?" + "source" + "=" + source;
		}
		return entityBaseUri;
	}

	// Returns one customer with links to each of its sub-resources. It is also reached from
	// getCustomers and checkCustomerExists, which pass null for some parameters.
	@RequestMapping(value={"/{customerNumber}"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerRep> getCustomer(@PathVariable("customerNumber") String customerNumber,
					@RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date,
					@RequestParam(value="alertId", required=false) final String alertId, @RequestParam(value="countryCodeFormat", required=false) final String countryCodeFormat,
					@RequestParam(value="relationships", required=false) final String relationships, @RequestParam(value="source", required=false) String source,
					final HttpServletRequest request) throws ServiceException, NotFoundException, SQLException {
		prepareToAudit(getAuditId(customerNumber, key, date, alertId), Audit.Action.GET, "Get customer by customerNumber, key, date, alertId");
		// Source is wrapped into query options and sent to the service along with the other
		// selectors.
		Customer cust = customerService.getCustomerContentWithVerification(customerNumber, key, date, alertId, countryCodeFormat, getRelationshipsToInclude(relationships), this.getNewQueryOptions(source));
		if (cust != null) {
			CustomerRep content = new CustomerRep(cust);
			// When called from getCustomers with only a key, customerNumber is null, so it is
			// taken from the loaded customer to build the links.
			if (customerNumber == null) {
				customerNumber = cust.getCustomerNumber();
			}
			// The sub-resource links are built from this literal path rather than
			// getRootCustomerBaseUri, so they follow it and not the service path constant.
			String self = "/customers/" + customerNumber;
			HashMap<String,String> uriParameters = getKnownUriParameters(key, date, alertId);
			// Every sub-resource link carries key, date and alertId, except keys, which lists all
			// of the customer's record keys and so takes none of them.
			addLinks(content.getLinks(), request, getSelfLink(request),
							new LinkMapping("associatedDetails", self+"/associatedDetails", uriParameters),
							new LinkMapping("relatedEntities", self + "/relatedEntities", uriParameters),
							new LinkMapping("comprehensiveRecord", self+"/comprehensiveRecord", uriParameters),
							new LinkMapping("transactions", self+"/transactions", uriParameters),
							new LinkMapping("alerts", self+"/alerts", uriParameters),
							new LinkMapping("cases", self+"/cases", uriParameters),
							new LinkMapping("accounts", self+"/accounts", uriParameters),
							new LinkMapping("keys", self+"/keys")
			);
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		// A null customer throws NotFoundException. HEAD requests inherit this through
		// checkCustomerExists.
		throw new NotFoundException();
	}

	// Returns a reduced customer record with only a self link, selected by customer number and
	// relationships.
	@RequestMapping(value={"/{customerNumber}/summary"}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerRep> getCustomerSummary(@PathVariable("customerNumber") String customerNumber, @RequestParam(value="relationships", required=false) final String relationships, final HttpServletRequest request) throws ServiceException, NotFoundException, SQLException {
		prepareToAudit(customerNumber, Audit.Action.GET, "Get customer summary");
		Customer cust = customerService.getCustomerSummaryContentWithVerification(customerNumber, getRelationshipsToInclude(relationships));
		if (cust != null) {
			CustomerRep content = new CustomerRep(cust);
			addLinks(content.getLinks(), request, getSelfLink(request));
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} 
		throw new NotFoundException();
	}

	// Answers HEAD by running the full getCustomer lookup with no country-code format,
	// relationships or source. The outcome follows getCustomer: NotFoundException when the
	// customer is absent.
	@RequestMapping(value={"/{customerNumber}"}, method={RequestMethod.HEAD})
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity checkCustomerExists(@PathVariable("customerNumber") String customerNumber, @RequestParam(value="key", required=false) final String key, @RequestParam(value="date", required=false) final String date, @RequestParam(value="alertId", required=false) final String alertId, final HttpServletRequest request) throws ServiceException, NotFoundException, SQLException {
		return getCustomer(customerNumber, key, date, alertId, null, null, null, request);
	}

	// Lists customers one page at a time. When key is given, it returns a single customer instead,
	// which is why the response type is a wildcard.
	@RequestMapping(value={""}, method={RequestMethod.GET}, produces={
			"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getCustomers(@RequestParam(value="key", required=false) final String key, 
	@RequestParam(value="date", required=false) final String date, @RequestParam(value="alertId", required=false) final String alertId, 
	@RequestParam(value="relationships", required=false) final String relationships, @RequestParam(value="filter", required=false) String filter,
					@RequestParam(value="start", required=false) Long start, @RequestParam(value="limit", required=false) Integer limit,
					@RequestParam(value="sortBy", required=false) String sortBy, @RequestParam(value="source", required=false) String source, @RequestParam(value="sort_by", required=false) String dataGridSortBy,                      @RequestParam(value="sort_dir", required=false) String dataGridSortDir, @RequestParam(value="previousCount", required=false) Long previousCount, final HttpServletRequest request) throws Exception {

		// A key request skips paging and the "*" audit preparation. getCustomer prepares its own
		// audit entry, and date, alertId, relationships and source go with it.
		if (key != null) {
			return getCustomer(null, key, date, alertId, null, relationships, source, request);
		} 
		// The audit id "*" marks a request that spans all customers.
		prepareToAudit("*", Audit.Action.GET, "Get all customers");

		if (limit == null) {
			limit = 20;
		}
		limit = restrictLimitParameter(limit);
		// As in getTransactions, a previousCount from the caller turns off the total count query,
		// and it is reused as the count below.
		boolean includeCount = true;
		if (previousCount != null) {
			includeCount = false;
		}

		List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		// Filter parsing is given the name "ownerUserLongId" here, unlike getTransactions.
		Expression expression = getFilterExpression(request, "ownerUserLongId");

		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, source);

		ListWithTotalCount<Customer> customerListWithTotalCount = customerService.getCustomers(queryOptions, includeCount,
						getRelationshipsToInclude(relationships));

		List<Customer> customers = customerListWithTotalCount.getResultList();

		Long count = null;

		// With previousCount=100, that value is used even though the service skipped counting.
		// Without it, the service's count is used.
		if (previousCount != null) {
			count = previousCount;
		} else {
			count = customerListWithTotalCount.getCount();
		}
		String requestUri = getRootUri(request);

		// The alertedCustomers link is built from getBaseServicePath and the alerted constant,
		// giving /customers/alerted.
		List<Link> links = createLinks(request, getSelfLink(request), new LinkMapping("alertedCustomers", "/" + getBaseServicePath() + "/" + alerted));

		// Key is always null by this point, because a key request returned earlier. The paging
		// parameters therefore carry only date, filter, sortBy and relationships.
		addPagingLinks(links, requestUri, start, limit, new Long(count.longValue()), request, getKnownTransactionListUriParameters(key, date, filter, sortBy, relationships));

		ResourceCollection<CustomerRep> customersCollection = RepresentationBeanFactory.createRepResourceCollection(customers, CustomerRep.class,
						links, start, limit, count, getCollectionMediaType(request, "application/vnd.sas.aml.customer"), RepresentationUtil.getDefaultConverters());
		if (customersCollection != null) {
			for (CustomerRep customerRep : customersCollection.getItems()) {
				// Each customer's self link includes the request's source, so following it asks
				// for the same source.
				addLinks(customerRep.getLinks(), request,
								new LinkMapping("self",
												getRootCustomerBaseUri(customerRep.getCustomerNumber(), source),
												getCollectionMediaType(request, "application/vnd.sas.aml.customer")));
			}
		}
		// Unlike the single-record handlers, the audit entry is given the filter expression.
		audit(expression);
		return createResponseEntity(customersCollection, request, HttpStatus.OK, null);
	}

	// Lists customers that have alerts, paged like getCustomers. A GET to /customers/alerted
	// matches this literal mapping in preference to the /{customerNumber} pattern.
	@RequestMapping(value={alerted}, method={RequestMethod.GET, RequestMethod.POST}, produces={
			"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<CustomerRep>> getAlertedCustomers(@RequestParam(value="relationships", required=false) final String relationships,
					@RequestParam(value="filter", required=false) String filter, @RequestParam(value="start", required=false) Long start,
					@RequestParam(value="limit", required=false) Integer limit, @RequestParam(value="sortBy", required=false) String sortBy,
					@RequestParam(value="source", required=false) String source, @RequestParam(value="sort_by", required=false) String dataGridSortBy,
					@RequestParam(value="sort_dir", required=false) String dataGridSortDir, @RequestParam(value="previousCount", required=false) Long previousCount,
					final HttpServletRequest request) throws Exception {

		prepareToAudit("*", Audit.Action.GET, "Get all alerted customers");
		// Source is checked with matchesSanitizer but is not used further. The query options get a
		// null source, and the self links omit it.
		if (matchesSanitizer(source))
			throw new ServiceException("Invalid source.");
		// Limit, previousCount, sorting and filtering follow the same rules as getCustomers.
		if (limit == null)
			limit = 20;
		limit = restrictLimitParameter(limit);
		boolean includeCount = true;
		if (previousCount != null)
			includeCount = false;
		List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		Expression expression = getFilterExpression(request, "ownerUserLongId");
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, null);
		ListWithTotalCount<Customer> customerListWithTotalCount = customerService.getAlertedCustomers(queryOptions, includeCount);
		List<Customer> customers = customerListWithTotalCount.getResultList();
		Long count = null;
		if (previousCount != null)
			count = previousCount;
		else
			count = customerListWithTotalCount.getCount();
		String requestUri = getRootUri(request);

		List<Link> links = createLinks(request, getSelfLink(request));

		// No key or date applies to this list, so only filter, sortBy and relationships go into
		// the paging links.
		addPagingLinks(links, requestUri, start, limit, new Long(count.longValue()), request, getKnownTransactionListUriParameters(null, null, filter, sortBy, relationships));

		ResourceCollection<CustomerRep> customersCollection = RepresentationBeanFactory.createRepResourceCollection(customers, CustomerRep.class,
						links, start, limit, count, getCollectionMediaType(request, "application/vnd.sas.aml.customer"), RepresentationUtil.getDefaultConverters());
		if (customersCollection != null) {
			for (CustomerRep customerRep : customersCollection.getItems())
				addLinks(customerRep.getLinks(), request,
								new LinkMapping("self",
												getRootCustomerBaseUri(customerRep.getCustomerNumber(), null),
												getCollectionMediaType(request, "application/vnd.sas.aml.customer")));
		}
		audit(expression);
		return createResponseEntity(customersCollection, request, HttpStatus.OK, null);
	}

	// Builds link parameters from sortBy and relationships, adding an entry only when the value is
	// non-null. With both null, the map is empty.
	protected HashMap<String, String> getKnownCustomerListUriParameters(String sortBy, String relationships) {
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		if (sortBy != null) {
			uriParameters.put("sortBy", sortBy);
		}
		if (relationships != null) {
			uriParameters.put("relationships", relationships);
		}
		return uriParameters;
	}

	// Starts from the inherited key/date parameter map, then adds relationships when present, and
	// filter and sort through addFilterAndSortParameters.
	protected HashMap<String, String> getKnownTransactionListUriParameters(final String key, String date, String filter, String sortBy, String relationships) {
		HashMap<String, String> uriParameters = super.getKnownUriParameters(key, date);
		if (relationships != null) {
			uriParameters.put("relationships", relationships);
		}
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}

	// Returns the customer's alerts with a customer link and a link to the full alert list.
	@RequestMapping(value={"/{customerNumber}/alerts"}, method={RequestMethod.GET, RequestMethod.POST}, produces={
			"application/vnd.sas.aml.customer+json", "application/vnd.sas.aml.customer+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<CustomerAlerts> getAlerts(@PathVariable("customerNumber") final String customerNumber,
									@RequestParam(value="key", required=false) final String key, @RequestParam(value="relationships", required=false) final String relationships,
									@RequestParam(value="date", required=false) final String date, final HttpServletRequest request) throws Exception {
		prepareToAudit(getAuditId(customerNumber, key), Audit.Action.GET, "Get customer alerts by customerNumber, key");
		// Only the customer number and relationships reach the service. Key and date shape the
		// customer link alone.
		CustomerAlerts custAlerts = customerService.getComprehensiveAlertsWithVerification(customerNumber, getRelationshipsToInclude(relationships));

		if (custAlerts != null) {
			// The allAlerts link repeats this endpoint with relationships=allAlerts.
			String baseLink = getRootCustomerBaseUri(customerNumber) + "/alerts";
			HashMap<String,String> uriParameters = getKnownUriParameters(key, date);
			addLinks(custAlerts.getLinks(), request, getSelfLink(request),
					new LinkMapping("customer", getRootCustomerBaseUri(customerNumber), uriParameters),
					new LinkMapping("allAlerts", baseLink + "?" + "relationships" + "=" + "allAlerts")
			);
		}
		// A null result is not turned into NotFoundException here. audit() runs, and null is
		// passed to createResponseEntity.
		audit();
		return createResponseEntity(custAlerts, request, HttpStatus.OK, null);
	}

	// Sets or clears the purge date of the customer record named by partyKey. customerNumber is
	// used only for the audit id and the error log.
	@RequestMapping(method={org.springframework.web.bind.annotation.RequestMethod.PUT}, value={"/{customerNumber}"})
	public ResponseEntity<Customer> updatePurgeDate(@PathVariable("customerNumber") String customerNumber, @RequestParam("partyKey") final Long partyKey,
					@RequestParam("purgeDate") String purgeDate, final HttpServletRequest request) throws Exception {
		prepareToAudit(getAuditId(customerNumber, partyKey), Audit.Action.UPDATE, "Update purge date for customer by customerNumber, partyKey");
		Customer customer = null;
		try {
			// The initial epoch values are always replaced. The branch below leaves either a
			// parsed date or null.
			Date newPurgeDate = new java.sql.Date(0L);
			if ((purgeDate != null) && (purgeDate.length() > 0)) {
				newPurgeDate = new java.sql.Date(0L);
				// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d and throws
				// IllegalArgumentException otherwise. That exception is caught, logged and
				// rethrown below.
				newPurgeDate = java.sql.Date.valueOf(purgeDate);
			} else {
				// A null or empty purgeDate sends null to the service.
				newPurgeDate = null;
			}
			customer = customerService.updatePurgeDate(partyKey, newPurgeDate);
		} catch (Exception e) {
			// Any failure, from parsing or from the service, is logged with the customer number
			// and rethrown, so audit() is not reached.
			getLogger().error("Failure to update purge date of customer with Party Number: " + customerNumber);
			getLogger().error(e);
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		// The domain Customer goes back directly with empty headers, without a representation,
		// links or createResponseEntity.
		return new ResponseEntity<Customer>(customer, responseHeaders, HttpStatus.OK);
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

	// Static, so other code can build /customers links without a controller instance.
	public static String getBaseServicePath() {
		return servicePath;
	}
}
