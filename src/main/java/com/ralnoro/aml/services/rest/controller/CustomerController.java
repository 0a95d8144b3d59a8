package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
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

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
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
 * Controller for retrieving customer related data.
 *
 */
@Controller
@RequestMapping("/customers")
public class CustomerController extends BaseController {

    private static final String servicePath = "customers";
    public static final String CUSTOMER_LINK_REL = "customer";

    private static final String alerted = "alerted";

    private final Logger _log = Logger.getLogger(CustomerController.class);

    @Autowired
    private CustomerService customerService;

    /**
     * GET /customers/{customerNumber}/associatedDetails?key={key}&alertId={alertId}&date={date}
     *
     * Get a list of associated attributes and relationship properties by customer per
     * currently associated parties.
     *
     * @param customerNumber to get attributes of associated details (with which this customer
     *                       is in a relationship).
     * @param key to return current attributes of associated details (default:
     *              to return current associated details).
     * @param alertId to return a snapshot of associated details as they were
     *               when alertId was created (default: to return current consolidated
     *               customer record). This parameter trumps the date parameter if supplied.
     * @param date to return a snapshot of customer rap sheet as of
     *               a particular date (default: to return current associated details). This
     *               date parameter must be ISO-8601 compliant and
     *               is the date but not including the time part.  The endDate of the rap sheet
     *               attributes returned will be before or equal to the date. If given the date portion
     *               of today, it will return the current consolidated record.
     * @param fields scope of related records to include in customer representation.
     *               Valid values are "transactions", "alerts", "cases",
     *               "activities", "accounts", "customers", "relationships",
     *               "allSummaries", or "allRelationships".
     *               "-all" excludes relationships, but "minimal" excludes
     *               everything.
     */
    @RequestMapping(value = "/{customerNumber}/associatedDetails", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerDetailsRep> getCustomerDetails(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "alertId", required = false) String alertId,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "fields", required = false) String fields,
            HttpServletRequest request) throws Exception {

        prepareToAudit(getAuditId(customerNumber, key, date, alertId), Audit.Action.GET, "Get associated details by customerNumber, key, date, alertId");

        Set<String> fieldsToInclude = getRelationshipsToInclude(fields);;
        // An absent or empty fields value falls back to all relationships, so omitting fields
        // returns the fullest details, not the fewest.
        if ((null == fieldsToInclude) || (fieldsToInclude.isEmpty())){
            fieldsToInclude = getDefaultIncludeAllRelationships();
        }
        CustomerDetailsRep content = customerService.getCustomerDetailsWithVerification(customerNumber, key, date, alertId, fieldsToInclude);

        if (content != null){
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            LinkMapping[] linkMappings =  {
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters)
            };
            addLinks(content.getLinks(), request, linkMappings);
        }
        else{
            throw new NotFoundException ();
        }

        audit();
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/accounts
     *
     * Get a list of accounts that are associated with the customer.
     *
     * @param customerNumber to get associated accounts of.
     * @param key to return accounts related to current customer (default:
     *              to return accounts related to consolidated customer record).
     * @param date to return accounts related to customer rap sheet as of
     *               a particular date (default: to return current consolidated
     *               customer record). This date parameter must be ISO-8601 compliant and
     *               is the date but not including the time part.  The startDate of the rap sheet
     *               entries returned will be before or equal to the date. If given the date portion
     *               of today, it will return the current consolidated record.
     * @param fields scope of related records to include in customer representation.
     *               Valid values are "transactions", "alerts", "cases",
     *               "activities", "accounts", "customers", "relationships",
     *               "allSummaries", or "allRelationships".
     *               "-all" excludes relationships, but "minimal" excludes
     *               everything.
     */
    @RequestMapping(value = "/{customerNumber}/accounts", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<AccountRep>> getAccounts(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "fields", required = false) String fields,
            HttpServletRequest request) throws Exception {

        prepareToAudit(getAuditId(customerNumber, key, date), Audit.Action.GET, "Get customer by customerNumber, key, date");

        List<AccountContent> accounts = customerService.getAccountsWithVerification(customerNumber, key, date);

        ResourceCollection<AccountRep> accountsCollection = null;
        if (accounts != null){
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            List<Link> links = createLinks(request,
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters)
            );
            accountsCollection =
                    RepresentationBeanFactory.createRepResourceCollection(
                            accounts,
                            AccountRep.class,
                            links,
                            null,
                            null,
                            new Long (accounts.size()),
                            getCollectionMediaType(request, "application/vnd.sas.aml.account"),
                            RepresentationUtil.getDefaultConverters());

            // Item self links point at the accounts resource while keeping the customer media type
            // family.
            if (accountsCollection != null){
                for (AccountRep accountRep : accountsCollection.getItems()) {
                    LinkMapping [] linkMappings =  {
                            new LinkMapping("self", "/accounts/" + accountRep.getAccountNumber(),
                                    getCollectionMediaType(request, "application/vnd.sas.aml.customer"))
                    };
                    addLinks(accountRep.getLinks(), request, linkMappings);
                }
            }
        }
        else {
            throw new NotFoundException();
        }

        audit();
        return createResponseEntity(accountsCollection, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/associatedCustomerAttributes
     *
     * Get a list of attributes and relationship properties between customer and
     * associated parties.
     *
     * @param customerNumber to get attributes of associated details with.
     * @param relatedPartyNumber to identify which related party number need to
     *              obtain attributes and relationship properties from.
     * @param relationshipCode to identify which relationship between customer
     *              and associated party.
     */
    @RequestMapping(value = "/{customerNumber}/associatedCustomerAttributes", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CustomerAssociationAttributeRep>> getAssociatedCustomerAttributes(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "relatedPartyNumber", required = true) String relatedPartyNumber,
            @RequestParam(value = "relationshipCode", required = true) String relationshipCode,
            HttpServletRequest request) throws Exception {

        prepareToAudit(getAuditId(customerNumber, relatedPartyNumber, relationshipCode), Audit.Action.GET, "Get customer association by customerNumber, relatedPartyNumber, relationshipCode");

        // All three identifiers are checked before the service call, so a rejected value never
        // reaches the query.
        if (matchesSanitizer(customerNumber)) {
            throw new ServiceException("Invalid customer number.");
        }
        if (matchesSanitizer(relatedPartyNumber)) {
            throw new ServiceException("Invalid related party number.");
        }
        if (matchesSanitizer(relationshipCode)) {
            throw new ServiceException("Invalid relationship code.");
        }
        List<CustomerAssociationAttribute> attributes = customerService.getAssociatedCustomerAttributesWithVerification(customerNumber, relatedPartyNumber, relationshipCode);

        ResourceCollection<CustomerAssociationAttributeRep> attributesCollection = null;
        if (attributes != null){
            List<Link> links = createLinks(request,
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber))
            );
            attributesCollection =
                    RepresentationBeanFactory.createRepResourceCollection(
                            attributes,
                            CustomerAssociationAttributeRep.class,
                            links,
                            null,
                            null,
                            new Long (attributes.size()),
                            getCollectionMediaType(request, "application/vnd.sas.aml.attribute"),
                            RepresentationUtil.getDefaultConverters());
        }
        else {
            throw new NotFoundException();
        }

        audit();
        return createResponseEntity(attributesCollection, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/relatedEntities?key={key}&date={date}
     *
     * Get a list of related entities to the customer.
     *
     * @param customerNumber to return related entities of associated details (with which this customer
     *                       is in a relationship).
     * @param key to return current related entities of customer (default:
     *              to return current related entities).
     * @param date is only carried over into the customer link parameters;
     *               the related entities are not filtered by it. This date parameter
     *               must be ISO-8601 compliant and is the date but not including the time part.
     * @param fields scope of related records to include in customer representation.
     *               Valid values are "transactions", "alerts", "cases",
     *               "activities", "accounts", "customers", "relationships",
     *               "allSummaries", or "allRelationships".
     *               "-all" excludes relationships, but "minimal" excludes
     *               everything.
     */
    @RequestMapping(value = "/{customerNumber}/relatedEntities", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerRelatedEntities> getRelatedEntities(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "fields", required = false) String fields,
            HttpServletRequest request) throws Exception {

        prepareToAudit(getAuditId(customerNumber, key), Audit.Action.GET, "Get related entities by customerNumber, key");

        // date is not passed to the service; it only appears in the customer link parameters
        // below.
        RelatedEntitiesContent relatedEntities = customerService.getRelatedEntitiesWithVerification(customerNumber, key,
                getRelationshipsToInclude(fields));

        CustomerRelatedEntities cust = null;
        if (relatedEntities != null){
            cust = new CustomerRelatedEntities(relatedEntities);

            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            LinkMapping[] linkMappings =  {
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters)
            };
            addLinks(cust.getLinks(), request, linkMappings);
        }
        else {
            throw new NotFoundException();
        }

        audit();
        return createResponseEntity(cust, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/comprehensiveRecord?key={key}&date={date}
     *
     * Get comprehensive rap sheet by customer.
     *
     * @param customerNumber the business identifier of the customer.
     * @param key to return consolidated record upto the "key" customer (default:
     * the latest customer). This parameter trumps the date parameter if supplied.
     * @param date to return a snapshot of customer rap sheet as of
     * a particular date (default: to return current consolidated
     * customer record). This date parameter must be ISO-8601 compliant and
     * is the date but not including the time part.  The startDate of the rap sheet
     * entries returned will be before or equal to the date. If given the date portion 
     * of today, it will return the current consolidated record.
     * @param fields scope of related records to include in customer representation.
     * Valid values are "transactions", "alerts", "cases",
     * "activities", "accounts", "customers", "relationships",
     * "allSummaries", or "allRelationships".
     * "-all" excludes relationships, but "minimal" excludes
     * everything.
     */
    @RequestMapping(value = "/{customerNumber}/comprehensiveRecord", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerRapSheet> getRapSheet(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "fields", required = false) String fields,
            HttpServletRequest request) throws Exception {

        // The original key is kept separately because the links below must echo only what the
        // client sent, not the key looked up here.
        String customerKey = key;

        prepareToAudit(getAuditId(customerNumber, customerKey), Audit.Action.GET, "Get comprehensive record by customerNumber, customerKey");

        // If the key is not supplied, use the current customer key for the given customer number
        if (customerKey == null) {
            // With no key, the current record's key is fetched so the rap sheet is always built
            // for one concrete version.
            Long keyForCurrentCustomer = customerService.getKeyForCurrentCustomer(customerNumber);
            // A customer number with no current record gives 404 before any rap sheet work is
            // done.
            if (keyForCurrentCustomer == null) {
                throw new NotFoundException ("Customer's current record not found.");
            }
            customerKey = String.valueOf(keyForCurrentCustomer);
        } else {
            // The sanitizer check on customerNumber runs only when a key was supplied; the no-key
            // path depends on the key lookup to reject unknown numbers.
            if (matchesSanitizer(customerNumber)) {
                throw new ServiceException("Invalid customerNumber");
            }
        }
        Set<String> fieldsToInclude = getRelationshipsToInclude(fields);;
        // Same fallback as getCustomerDetails: no fields means include all relationships.
        if ((null == fieldsToInclude) || (fieldsToInclude.isEmpty())){
            fieldsToInclude = getDefaultIncludeAllRelationships();
        }

        CustomerRapSheet comprehensiveRapSheet = customerService.getComprehensiveRapSheetWithVerification(customerNumber,
                customerKey,
                request,
                fieldsToInclude);

        // Unlike the other single-record endpoints, a null rap sheet is not turned into a 404; the
        // null body goes straight to createResponseEntity.
        if (comprehensiveRapSheet != null){
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            LinkMapping[] linkMappings =  {
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters)
            };
            addLinks(comprehensiveRapSheet.getLinks(), request, linkMappings);
        }

        audit();
        return createResponseEntity(comprehensiveRapSheet, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/keys  (?limit=20)
     *
     * Get the most recent customer keys that refer to the customer with the given customer
     * number.  This information can be used to locate historical versions of the
     * consolidated customer record.  If a limit is specified, then at most that number of
     * keys are returned, otherwise up to 20 keys are returned.
     *
     * @param customerNumber the business identifier of the customer
     * @param limit the maximum number of keys to return
     */
    @RequestMapping(value = "/{customerNumber}/keys", method = RequestMethod.GET, produces = {
            "application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection <Long>> getCustomerKeys(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "limit", required = false) Integer limit,
            HttpServletRequest request) throws Exception {
        prepareToAudit(customerNumber, Audit.Action.GET, "Get historical keys for customer");

        // Apply default limit if not provided
        if (limit == null){
            // Missing limit defaults to 20 before restrictLimitParameter clamps it, so the default
            // is also subject to the clamp.
            limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;
        }
        limit = restrictLimitParameter(limit);

        List<Long> customerKeys = customerService.getCustomerKeys(customerNumber, limit);

        List<Link> links = new ArrayList<Link>();
        addLinks(links, request, getSelfLink(request), new LinkMapping(CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber)));

        ResourceCollection<Long> customerKeysCollection = null;
        // With a null key list the response body is null rather than an empty collection, and no
        // 404 is raised.
        if (customerKeys != null){
            // Start is fixed at 0 and total equals the returned size, since this list is not
            // paged.
            customerKeysCollection = new ResourceCollection<Long>(customerKeys, 0l, customerKeys.size(), (long) customerKeys.size(), new Links(links), "application/vnd.sas.aml.customer+json");
        }

        audit();
        return createResponseEntity(customerKeysCollection, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/transactions
     * POST /customers/{customerNumber}/transactions
     *
     * Get all transactions associated with this customer.
     * The response contains the count of the total number of transactions (of which the above list may be a subset
     * depending on the limit parameter).
     *
     * @param customerNumber to restrict the scope of transactions to the transactions associated to this customer.
     * @param key to return transaction list as of the customer identified by the key.
     * @param date to return a snapshot of customer transaction list as of
     *               a particular date (default: to return current consolidated
     *               customer record). This date parameter must be ISO-8601 compliant and
     *               is the date but not including the time part.  The startDate of the rap sheet
     *               entries returned will be before or equal to the date. If given the date portion
     *               of today, it will return the current consolidated record.
     * @param filter must be a valid filter string.
     * @param start requests a page of results starting at the start index (default: 0).
     * @param limit is the user-supplied limit of maximum number of items to return.
     * @param sortBy must be a list of comma-separated valid property names whose order is significant.
     * @param source requests customer and transactions tagged to a specific source.
     * @param dataGridSortBy must be a valid property name.
     * @param dataGridSortDir must be either asc or desc.
     * @param relationships requests which relationships to include with the transaction.
     *                      "allParties" includes all parties ("customers" in UI) and contacts.
     *                      "-all" does not have any relationships in the transaction list.
     * @param previousCount is the previous/cached count and it is used to determine if count needs to be calculated.
     */
    @RequestMapping(value = "/{customerNumber}/transactions", method = {RequestMethod.GET, RequestMethod.POST}, produces = {
            "application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerTransactionsCollection <EntityTransactionListContent>> getTransactions(
                                             @PathVariable("customerNumber") String customerNumber,
                                             @RequestParam(value = "key", required = false) String key,
                                             @RequestParam(value = "date", required = false) String date,
                                             @RequestParam(value = "filter", required = false) String filter,
                                             @RequestParam(value = "start", required = false) Long start,
                                             @RequestParam(value = "limit", required = false) Integer limit,
                                             @RequestParam(value = "sortBy", required = false) String sortBy,
                                             @RequestParam(value = "source", required = false) String source,
                                             @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
                                             @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
                                             @RequestParam(value = "previousCount", required = false) Long previousCount,
                                             @RequestParam(value = "relationships", required = false) String relationships,
                                             HttpServletRequest request)
            throws ServiceException, ParseException {

        prepareToAudit(customerNumber, Audit.Action.GET, "Get transactions for customer");

        // Apply default limit if not provided
        if (limit == null){
            limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;
        }
        limit = restrictLimitParameter(limit);

        List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
        Expression expression = getFilterExpression(request);
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, source);

        boolean includeCount = true;
        // A supplied previousCount, even 0, skips the count query; the cached value is then
        // trusted as the total for paging links.
        if (previousCount != null) {
            // No need to compute count, we will use the previously computed cached count.
            includeCount = false;
        }
        ListWithTotalCount<EntityTransactionListContent> transactions = customerService.getTransactionsWithVerification(customerNumber, queryOptions, includeCount, getRelationshipsToInclude(relationships));
        // use cached count for count value
        if (!includeCount) {
            // The service result is dereferenced here and below without a null check, so this
            // endpoint relies on getTransactionsWithVerification always returning a list holder.
            transactions.setCount(previousCount);
        }

        HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
        List<Link> links = new ArrayList<Link>();

        addLinks(links, request,
                getSelfLink(request),
                new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters)
        );

        // Paging links use the total count, so with previousCount=2, start=8 and limit=20 the
        // links are built from 2 rather than from a fresh count.
        addPagingLinks(links, getRootUri(request), start, limit, new Long (transactions.getCount()), request, getKnownTransactionListUriParameters(key, date, filter, sortBy, relationships));
        // The items argument is null because the transactions are attached separately through
        // setTransactions below.
        CustomerTransactionsCollection<EntityTransactionListContent> customerTransactionsCollection = new CustomerTransactionsCollection<EntityTransactionListContent>(
                null,
                start,
                limit,
                new Long (transactions.getCount()),
                new Links(links),
                "application/vnd.sas.aml.transaction+json",
                "transactions");
        customerTransactionsCollection.setTransactions(transactions.getResultList());

        audit();
        return createResponseEntity(customerTransactionsCollection, request, HttpStatus.OK, null);
    }

    /**
     * getRootCustomerBaseUri
     *
     * Method used to get the URI path to the root of the customer identified by the
     * customer number.
     *
     * @param customerNumber
     */
    private String getRootCustomerBaseUri (String customerNumber) {
        return getEntityBaseUri(servicePath, customerNumber);
    }

    /**
     * getRootCustomerBaseUri
     *
     * Method used to get the URI path to the root of the customer identified by the
     * customer number.
     * Same as above but appends the source query parameter when a source is given.
     *
     * @param customerNumber
     * @param source
     */
    private String getRootCustomerBaseUri (String customerNumber, String source) {
        String entityBaseUri = getEntityBaseUri(servicePath, customerNumber);
        if (StringUtils.isNotEmpty(source)) {
            // The source value is appended unencoded, and only when non-empty; an empty string
            // yields the bare customer URI.
            entityBaseUri = entityBaseUri + "?" + "source" + "=" + source;
        }
        return entityBaseUri;
    }

    /**
     * GET /customers/{customerNumber}?key={key}&date={date}&alertId={alertId}&relationships={relationships}
     *
     * Eg.
     *   /customers/123
     *   /customers/123?relationships=all
     *   /customers/123?key=456&date=2013-02-01
     *   /customers/123?date=2013-01-01
     *   /customers/123?date=2013-01-01&relationships=all
     *   /customers/123?key=456
     *   /customers/123?key=456&relationships=all
     *
     * Get customer by customer number.
     *
     * @param customerNumber to locate the latest version of the customer.
     * @param key to return a particular version of the customer.
     * @param date to return a snapshot of customer as of a particular date.
     *             (default: to return current consolidated customer record).
     *             This date parameter must be ISO-8601 compliant and
     *             is the date but not including the time part.
     *             Example: date = 2011-11-11
     * @param alertId to return a snapshot of customer as of alert (default:
     *                to return current consolidated customer record). This
     *                parameter trumps the date parameter if supplied.
     *                Example: alertId = gcb2ygcjgifn
     * @param countryCodeFormat to request the return of the country code in ISO Alpha-3 format or in ISO Numeric code. Any value other than
     *                          “ISOALPHA” is considered as ISO Numeric. (default: country code are returned in numeric ISO code)
     * @param relationships scope of related records to include in customer representation.
     *                      Valid values are: "transactions", "alerts", "cases", "activities", "accounts", "summaries", "contacts", "customers", "relationships", "allSummaries", or "allRelationships".
     *                      "-all" excludes relationships, but "minimal" excludes everything.
     * @param source around the customer object and relationship objects.
     */
    @RequestMapping(value = "/{customerNumber}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerRep> getCustomer(@PathVariable( "customerNumber" ) String customerNumber,
                                            @RequestParam(value = "key", required = false) String key,
                                            @RequestParam(value = "date", required = false) String date,
                                            @RequestParam(value = "alertId", required = false) String alertId,
                                            @RequestParam(value = "countryCodeFormat", required = false) String countryCodeFormat,
                                            @RequestParam(value = "relationships", required = false) String relationships,
                                            @RequestParam(value = "source", required = false) String source,
                                            HttpServletRequest request)
            throws ServiceException, NotFoundException, SQLException {

        prepareToAudit(getAuditId(customerNumber, key, date, alertId), Audit.Action.GET, "Get customer by customerNumber, key, date, alertId");

        Customer cust = customerService.getCustomerContentWithVerification(customerNumber, key, date, alertId, countryCodeFormat, getRelationshipsToInclude(relationships), getNewQueryOptions(source));

        CustomerRep content = null;
        if (cust != null) {
            content = new CustomerRep(cust);

            // Use business identifier from the customer object rather than from
            // the request (in case a key was specified for the query).
            if (customerNumber==null)
                customerNumber = cust.getCustomerNumber();

            String self = "/customers/" + customerNumber;
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);

            LinkMapping [] linkMappings =  {
                    getSelfLink(request),
                    new LinkMapping("associatedDetails",
                            self + "/" + "associatedDetails", uriParameters),
                    new LinkMapping("relatedEntities",
                            self   + "/" + "relatedEntities", uriParameters),
                    new LinkMapping("comprehensiveRecord",
                            self   + "/" + "comprehensiveRecord", uriParameters),	
                    new LinkMapping("transactions",
                            self + "/" + "transactions", uriParameters),
                    new LinkMapping("alerts",
                            self + "/" + "alerts", uriParameters),
                    new LinkMapping("cases",
                            self + "/" + "cases",uriParameters),
                    new LinkMapping("accounts",
                            self + "/" + "accounts", uriParameters),
                    new LinkMapping("keys",
                            self + "/" + "keys")
            };
            addLinks(content.getLinks(), request, linkMappings);
        }
        else{
            throw new NotFoundException ();
        }

        audit();
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * GET /customers/{customerNumber}/summary
     *
     * Get customer summary by customer number.
     *
     * @param customerNumber to locate the latest version of the customer.
     * @param relationships scope of related records to include in customer representation.
     */
    @RequestMapping(value = "/{customerNumber}/summary", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerRep> getCustomerSummary(@PathVariable( "customerNumber" ) String customerNumber,
                                                          @RequestParam(value = "relationships", required = false) String relationships,
                                                          HttpServletRequest request)
            throws ServiceException, NotFoundException, SQLException {

        prepareToAudit(customerNumber, Audit.Action.GET, "Get customer summary");

        Customer cust = customerService.getCustomerSummaryContentWithVerification(customerNumber, getRelationshipsToInclude(relationships));

        CustomerRep content = null;
        if (cust != null) {
            content = new CustomerRep(cust);

            LinkMapping [] linkMappings =  {
                    getSelfLink(request)
                    };
             addLinks(content.getLinks(), request, linkMappings);
        }
        else {
            throw new NotFoundException ();
        }
        audit();
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * HEAD /customers/{customerNumber}
     *
     * Checks that the customer exists by delegating to the GET operation.
     */
    @RequestMapping(value = "/{customerNumber}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity checkCustomerExists(
                                            @PathVariable( "customerNumber" ) String customerNumber,
                                            @RequestParam(value = "key", required = false) String key,
                                            @RequestParam(value = "date", required = false) String date,
                                            @RequestParam(value = "alertId", required = false) String alertId,
                                            HttpServletRequest request)
            throws ServiceException, NotFoundException, SQLException {

        // HEAD reuses GET, so a missing customer gives the same NotFoundException; relationships,
        // format and source are left at their defaults.
        return getCustomer(customerNumber, key, date, alertId, /* countryCodeFormat */null, /* relationships */null, /* source */ null, request);
    }

    /**
     * GET /customers ?key={key}&date={date}&alertId={alertId}&relationships={relationships}&
     *                filter={filter}&start={start}&limit={limit}&sortBy={sortBy}&previousCount={previousCount}
     *   &source={soureName} &sort_by={dataGridSortBy}&sort_dir={dataGridSortDir}
     *
     * Eg.
     *   /customers
     *   /customers?filter=eq(segment,Accounting)&limit=10&start=10&relationships=all
     *   /customers?filter=in(segment,Accounting,Marketing)&sortBy=principalRiskCode:ascending;customerNumber:descending
     *   /customers?filter=in(segment,Accounting,Marketing)&sortBy=principalRiskCode:ascending;customerNumber:descending&previousCount=2&start=8
     *   /customers?filter=eq(segment,Accounting)&limit=10&start=10&relationships=all&source=sourceName
     *
     * The relationships parameter describes which relationships (aka associations) to include with each
     * result, "all" returns all (excluding attributes).  Default is 'exclude all except the customer's own
     * attributes'.
     *
     * Get all customers.
     *
     * @param key to return a particular version of the customer.
     * @param date to return a snapshot of customer as of a particular date.
     *             (default: to return current consolidated customer record).
     *             This date parameter must be ISO-8601 compliant and
     *             is the date but not including the time part.
     *             Example: date = 2011-11-11
     * @param alertId to return a snapshot of customer as of alert (default:
     *                to return current consolidated customer record). This
     *                parameter trumps the date parameter if supplied.
     *                Example: alertId = gcb2ygcjgifn
     * @param relationships scope of related records to include in customer representation.
     *                      Valid values are: "transactions", "alerts", "cases", "activities", "accounts", "summaries", "contacts", "customers", "relationships", "allSummaries", or "allRelationships".
     *                      "-all" excludes relationships, but "minimal" excludes everything.
     * @param filter string of all kinds (eg. getCustomers?filter=eq(customerNumber,123)&filter=gt(lastReviewDate,2010-01-01), getCustomers?filter=eq(customerNumber,123)&filter=gt(lastReviewDate,30))
     * @param start requests a page of results starting at the start index (default: 0).
     * @param limit is the user-supplied limit of maximum number of items to return.
     * @param sortBy must be a list of comma-separated valid property names whose order is significant.
     * @param source around the customer object and relationship objects.
     * @param previousCount is the previous/cached count and it is used to determine if count needs to be calculated.
     * @param dataGridSortBy sort property supported by the data grid.
     * @param dataGridSortDir sort direction supported by the data grid.
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getCustomers(@RequestParam(value = "key", required = false) String key,
                                          @RequestParam(value = "date", required = false) String date,
                                          @RequestParam(value = "alertId", required = false) String alertId,
                                          @RequestParam(value = "relationships", required = false) String relationships,
                                          @RequestParam(value = "filter", required = false) String filter,
                                          @RequestParam(value = "start", required = false) Long start,
                                          @RequestParam(value = "limit", required = false) Integer limit,
                                          @RequestParam(value = "sortBy", required = false) String sortBy,
                                          @RequestParam(value = "source", required = false) String source,
                                          @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
                                          @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
                                          @RequestParam(value = "previousCount", required = false) Long previousCount,
                                          HttpServletRequest request)
            throws Exception {
        // When key is present the whole list query is bypassed and a single customer is returned,
        // so filter, start, limit, sortBy and previousCount are ignored and the response type is
        // CustomerRep rather than a collection.
        if (key != null) {
            // customerNumber is passed as null so getCustomer takes the business identifier from
            // the loaded record when building its links.
            return getCustomer(null, key, date, alertId, /* countryCodeFormat */null, relationships, source, request);
        } else {

            prepareToAudit("*", Audit.Action.GET, "Get all customers");
            // Apply default limit if not provided
            if (limit == null){
                limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;
            }
            limit = restrictLimitParameter(limit);

            boolean includeCount = true;
            if (previousCount != null) {
                // No need to compute count, we will use the previously computed cached count.
                includeCount = false;
            }

            List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
            // The same owner field name is passed here and in getAlertedCustomers, so the two list
            // endpoints build their filter expressions alike.
            Expression expression = getFilterExpression(request, "ownerUserLongId");
            AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, source);

            ListWithTotalCount<Customer> customerListWithTotalCount = customerService.getCustomers(queryOptions, includeCount, getRelationshipsToInclude(relationships));
            List<Customer> customers = customerListWithTotalCount.getResultList();
            Long count = null;
            // The count comes from previousCount whenever it is given, matching includeCount=false
            // above; otherwise the service count is used.
            if (previousCount != null) {
                // Since we chose not to include the counts, use the previously computed cached count.
                count = previousCount;
            } else {
                count = customerListWithTotalCount.getCount();
            }

            String requestUri = getRootUri(request);

            List<Link> links =
                    createLinks(request,
                            getSelfLink(request),
                            new LinkMapping("alertedCustomers", "/" + getBaseServicePath() + "/" + alerted)
                    );

            // new Long(count) unboxes count, so a null count from the service would throw
            // NullPointerException here.
            addPagingLinks(links, requestUri, start, limit, new Long(count), request, getKnownTransactionListUriParameters(key, date, filter, sortBy, relationships));
            ResourceCollection<CustomerRep> customersCollection =
                    RepresentationBeanFactory.createRepResourceCollection(
                            customers,
                            CustomerRep.class,
                            links,
                            start,
                            limit,
                            count,
                            getCollectionMediaType(request, "application/vnd.sas.aml.customer"),
                            RepresentationUtil.getDefaultConverters());

            if (customersCollection != null) {
                for (CustomerRep customerRep : customersCollection.getItems()) {
                    LinkMapping[] linkMappings = {
                            new LinkMapping("self", getRootCustomerBaseUri(customerRep.getCustomerNumber(), source), getCollectionMediaType(request, "application/vnd.sas.aml.customer"))
                    };
                    addLinks(customerRep.getLinks(), request, linkMappings);
                }
            }

            audit(expression);
            return createResponseEntity(customersCollection, request, HttpStatus.OK, null);
        }
    }

    /**
     * GET /customers/alerted ? relationships={relationships}&filter={filter}&start={start}
     *             &limit={limit}&sortBy={sortBy}&source={source}&sort_by={dataGridSortBy}&sort_dir={dataGridSortDir}
     *             &previousCount={previousCount}
     *
     * Eg.
     *   /alerted
     *   /alerted?relationships=all&limit=10
     *   /alerted?filter=in(segment,a,b,c)&start=10&limit=10
     *   /alerted?filter=in(segment,a,b,c)&start=10&limit=10&sortBy=principalRiskCode:ascending
     *   /alerted?previousCount=2&start=8
     *
     * Get all customers that are involved in alerts.
     *
     * @param filter string of the following kinds
     *                    ...?filter=eq(segment,Ad Valorem)&filter=gt(lastReviewDate,30)
     *                    ...?filter=eq(segment,Ad Valorem)&filter=gt(lastReviewDate,2010-01-01)
     *                    valid AML properties for filtering are: customerNumber, principalRiskCode, segment, weight, reviewStatus, lastReviewDate
     * @param start requests a page of results starting at the start index (default: 0).
     * @param limit is the user-supplied limit of maximum number of items to return.
     * @param previousCount is the previous/cached count and it is used to determine if count needs to be calculated.
     * @param relationships scope of related records to include in customer representation.
     *                      Valid values are: "transactions", "alerts", "cases", "activities", "accounts", "summaries", "contacts", "customers", "relationships", "allSummaries", or "allRelationships".
     *                      "-all" excludes relationships, but "minimal" excludes everything.
     * @param sortBy must be a list of comma-separated valid property names whose order is significant.
     * @param source is validated but not applied to the query.
     * @param dataGridSortBy sort property supported by the data grid.
     * @param dataGridSortDir sort direction supported by the data grid.
     */
    @RequestMapping(value = "alerted", method = {RequestMethod.GET, RequestMethod.POST}, produces = {
            "application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CustomerRep>> getAlertedCustomers(@RequestParam(value = "relationships", required = false) String relationships,
                                                                    @RequestParam(value = "filter", required = false) String filter,
                                                                    @RequestParam(value = "start", required = false) Long start,
                                                                    @RequestParam(value = "limit", required = false) Integer limit,
                                                                    @RequestParam(value = "sortBy", required = false) String sortBy,
                                                                    @RequestParam(value = "source", required = false) String source,
                                                                    @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
                                                                    @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
                                                                    @RequestParam(value = "previousCount", required = false) Long previousCount,
                                                                    HttpServletRequest request)
            throws Exception {

        prepareToAudit("*", Audit.Action.GET, "Get all alerted customers");

        // source is checked against the sanitizer but never reaches the query: null is passed as
        // the source below.
        if (matchesSanitizer(source)) {
            throw new ServiceException("Invalid source.");
        }
        // Apply default limit if not provided
        if (limit == null){
            limit = AMLConstants.DEFAULT_PAGING_LIMIT_SIZE;
        }
        limit = restrictLimitParameter(limit);

        boolean includeCount = true;
        if (previousCount != null) {
            // No need to compute count, we will use the previously computed cached count.
            includeCount = false;
        }

        List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
        Expression expression = getFilterExpression(request, "ownerUserLongId");
        // Source is null here, so alerted customers are queried without a source restriction.
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, null);

        ListWithTotalCount<Customer> customerListWithTotalCount = customerService.getAlertedCustomers(queryOptions, includeCount);
        List<Customer> customers = customerListWithTotalCount.getResultList();
        Long count = null;
        if (previousCount != null) {
            // Since we chose not to include the counts, use the previously computed cached count.
            count = previousCount;
        } else {
            count = customerListWithTotalCount.getCount();
        }

        String requestUri = getRootUri(request);

        List<Link> links =
                createLinks(request,
                        getSelfLink(request)
                );

        // key and date are null because this endpoint has neither parameter; only filter, sortBy
        // and relationships are echoed into the paging links.
        addPagingLinks(links, requestUri, start, limit, new Long (count), request, getKnownTransactionListUriParameters(null, null, filter, sortBy, relationships));
        ResourceCollection<CustomerRep> customersCollection =
                RepresentationBeanFactory.createRepResourceCollection(
                        customers,
                        CustomerRep.class,
                        links,
                        start,
                        limit,
                        count,
                        getCollectionMediaType(request, "application/vnd.sas.aml.customer"),
                        RepresentationUtil.getDefaultConverters());

        if (customersCollection != null){
            for (CustomerRep customerRep : customersCollection.getItems()) {
                LinkMapping[] linkMappings =  {
                        new LinkMapping("self", getRootCustomerBaseUri(customerRep.getCustomerNumber(), null), getCollectionMediaType(request, "application/vnd.sas.aml.customer"))
                };
                addLinks(customerRep.getLinks(), request, linkMappings);
            }
        }

        audit(expression);
        return createResponseEntity(customersCollection, request, HttpStatus.OK, null);
    }


    /**
     * getKnownCustomerListUriParameters
     *
     * @param relationships the original list of relationships as entered by the user.  The
     * list of relationships is explicitly copied into the map whereas the other parameters
     * are documented by the parameter names.
     */
    protected HashMap<String, String> getKnownCustomerListUriParameters(String sortBy, String relationships) {
        HashMap<String, String> uriParameters = new HashMap<String, String>();

        if (sortBy != null) {
            uriParameters.put("sortBy", sortBy);
        }

        if (relationships != null){
            uriParameters.put("relationships", relationships);
        }	
        return uriParameters;
    }

    /**
     * getKnownTransactionListUriParameters
     *
     * @param relationships the original list of relationships as entered by the user.  The
     * list of relationships is explicitly copied into the map whereas the other parameters
     * are documented by the parameter names.
     */
    protected HashMap<String, String> getKnownTransactionListUriParameters (String key, String date, String filter, String sortBy, String relationships){
        // Starts from the base key/date parameters so paging links keep the version selection
        // along with filter and sort.
        HashMap<String, String> uriParameters = super.getKnownUriParameters(key,date);

        if (relationships != null){
            uriParameters.put("relationships", relationships);
        }

        addFilterAndSortParameters(filter, sortBy, uriParameters);

        return uriParameters;
    }

    /**
     * GET /customers/{customerNumber}/alerts
     * POST /customers/{customerNumber}/alerts
     *
     * Get all alerts associated with this customer.
     *
     * @param customerNumber to restrict the scope of alerts to the alerts associated to this customer.
     * @param key is used for auditing and the customer link parameters.
     * @param date is only carried over into the customer link parameters.
     * @param relationships scope of related records to include in alert representation.
     *                      Valid values are: "transactions", "alerts", "cases", "activities", "accounts", "allSummaries", "contacts", "parties", "relationships", or "allRelationships".
     *
     */
    @RequestMapping(value = "/{customerNumber}/alerts", method = {RequestMethod.GET, RequestMethod.POST}, produces = {
            "application/vnd.sas.aml.customer+json",
            "application/vnd.sas.aml.customer+xml",
            "application/xml",
            "application/json",
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml",
            "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CustomerAlerts> getAlerts(
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "relationships", required = false) String relationships,
            @RequestParam(value = "date", required = false) String date,
            HttpServletRequest request)
            throws Exception {

        prepareToAudit(getAuditId(customerNumber, key), Audit.Action.GET, "Get customer alerts by customerNumber, key");

        // Neither key nor date reaches the service; they are used only for the audit id and the
        // customer link.
        CustomerAlerts custAlerts = customerService.getComprehensiveAlertsWithVerification(customerNumber, getRelationshipsToInclude(relationships));

        // A null result is not turned into a 404 here; the null body is passed straight through to
        // the response.
        if (custAlerts != null){
            String baseLink = getRootCustomerBaseUri(customerNumber) + "/" + "alerts";
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            LinkMapping[] linkMappings = {
                    getSelfLink(request),
                    new LinkMapping(CustomerController.CUSTOMER_LINK_REL, getRootCustomerBaseUri(customerNumber), uriParameters),
                    new LinkMapping("allAlerts", baseLink + "?relationships=" + "allAlerts")
            };
            addLinks(custAlerts.getLinks(), request, linkMappings);
        }

        audit();
        return createResponseEntity(custAlerts, request, HttpStatus.OK, null);
    }

    /**
     * PUT /customers/{customerNumber}
     * Update purge date of the customer with a given customerNumber to the given purgeDate or null.
     *
     * @param partyKey The distinct party key of the desired customer
     * @param customerNumber The customerNumber of the customer. It is only used for auditing and logging; the partyKey value identifies the customer.
     * @param purgeDate The new purge date of the customer in string format yyyy-MM-dd (eg, 2014-01-20).
     */
    @RequestMapping(method = RequestMethod.PUT, value = "/{customerNumber}")
    public ResponseEntity<Customer> updatePurgeDate (
            @PathVariable("customerNumber") String customerNumber,
            @RequestParam ("partyKey") Long partyKey,
            @RequestParam ("purgeDate") String purgeDate,
            HttpServletRequest request) throws Exception {
        prepareToAudit(getAuditId(customerNumber, partyKey), Audit.Action.UPDATE, "Update purge date for customer by customerNumber, partyKey");
        Customer customer = null;

        try {
            // The epoch placeholder is never read: both branches below overwrite it before it
            // reaches the service call.
            Date newPurgeDate = new Date(0L);

            // If the requested date is null or empty, the purge date should be set to null.
            // The HTTP Put form variable and clause may come in as null or empty string.
            if (purgeDate != null && purgeDate.length() > 0) {
                newPurgeDate = new Date(0L);
                // Date.valueOf accepts only the yyyy-MM-dd form; any other text throws
                // IllegalArgumentException, which the catch below logs and rethrows, so no update
                // is made.
                newPurgeDate = Date.valueOf(purgeDate);
            } else {
                // A null or empty purgeDate clears the purge date instead of failing, so a client
                // removes it by sending an empty value.
                newPurgeDate = null;
            }
            // The customer is located by partyKey alone; customerNumber only feeds the audit id
            // and the failure log message.
            customer = customerService.updatePurgeDate(partyKey, newPurgeDate);
        } catch (Exception e) {
            getLogger().error ("Failure to update purge date of customer with Party Number: " + customerNumber);
            getLogger().error(e);
            // The exception is rethrown after logging, so audit() below runs only when the update
            // succeeded.
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        audit();
        return new ResponseEntity<Customer>(customer, responseHeaders, HttpStatus.OK);
    }

    /**
     * Helper method used to get the logger for this controller.
     */
    @Override
    protected Logger getLogger (){
        return _log;
    }

    /**
     * @return the relative path to the individual service.
     */
    public static String getBaseServicePath (){
        // Static so the alerted-customers link can be built from the same path constant as the
        // per-customer URIs.
        return servicePath;
    }
}
