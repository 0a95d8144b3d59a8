package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.services.domain.CustomerTransactionList;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.SortBy;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("transactionControllerV1")
public class TransactionController extends AbstractTableController {

	/**
	 * When the request has no "prefix" parameter, this prefix marks which data grid sort fields
	 * get turned into field names.
	 */
	public static final String DEFAULT_ECM_TABLE_PREFIX = "TEMP.X";
	public static final String PARAM_PRETTY_FORMAT = "prettyFormat";
	
	@RequestMapping("/transactions/{transactionNumber}")
	public TABLE getTransaction(@PathVariable("transactionNumber") String transactionNumber, HttpServletRequest request) throws Exception {

		Object transaction = ServiceLocator.getTransactionService().getComprehensiveTransaction(transactionNumber);

		return generate(transaction, request);
	}
	
	/**
	 * Both alertDateTime and trigger are required query parameters, so a request without either
	 * one fails before this method runs.
	 */
	@RequestMapping("/alerts/{alertId}/transactions/{transactionId}")
	public TABLE getTransaction(@PathVariable("alertId") String alertId, @PathVariable("transactionId") String transactionId, 
			@RequestParam("alertDateTime") String alertDateTime, @RequestParam("trigger") String trigger, HttpServletRequest request) throws Exception {

		Object transaction = ServiceLocator.getTransactionService().getComprehensiveTransaction(alertId, transactionId, alertDateTime, trigger);

		return generate(transaction, request);
	}
	
	@RequestMapping("/alerts/{alertId}/replicated_transactions")
	public TABLE getReplicatedTransactions(@PathVariable("alertId") String alertId) throws ServiceException {
		
		// Null start, limit and sort, with the count included, ask for every replicated
		// transaction of the alert.
		Object content = ServiceLocator.getTransactionService().getReplicatedTransactions(alertId, null, null, null, true);
		
		return generate(content);
	}
	
	@RequestMapping("/alerts/{alertId}/triggered_transactions")
	public TABLE getTriggeredTransactions(@PathVariable("alertId") String alertId) throws ServiceException {

		Object content = ServiceLocator.getTransactionService().getTriggeredTransactions(alertId, null, null, null, true);
		
		return generate(content);
	}

	@RequestMapping("/alerts/{alertId}/all_transactions")
	public TABLE getAllTransactions(@PathVariable("alertId") String alertId) throws ServiceException {

		// The null date, paging and sort arguments return all core transactions with the count
		// included.
		Object transactions = ServiceLocator.getTransactionService().getCoreTransactions(alertId, null, null, null, null, true);
		
		return generate(transactions);
	}

	/**
	 * Retrieves a set of transactions of a customer
	 *
	 * @param customerNumber String
	 * @param key not used
	 * @param start first row to retrieve
	 * @param previousCount count of all transactions fetched at previous page; 
	 * when given, the count is not queried again
	 * @param limit of transactions to retrieve, defaults to the configured maximum
	 * @param request embedded request
	 * @return transaction list
	 * @throws ServiceException when error occurs
	 */
	@RequestMapping(value = "/customers/{customerNumber}/transactions", method = RequestMethod.GET, 
			produces = {"application/xml", "application/json"})
	public TABLE getCustomerTransactions(@PathVariable("customerNumber") String customerNumber,
			@RequestParam(required = false, value = "key") String key,
			@RequestParam(required = false, value = "start") Long start,
			@RequestParam(required = false, value = "limit") Integer limit,
			//fieldName1:direction,FieldName2:direction
			@RequestParam(required = false, value = "sortBy") String sortBy,
			//sort_by= transaction.pro.tx_date, transaction.pro.tx_id
			@RequestParam(required = false, value = "sort_by") String dataGridSortBy,
			//sort_dir= asc
			@RequestParam(required = false, value = "sort_dir") String dataGridSortDir,
			@RequestParam(required = false, value = "previousCount") Long previousCount, HttpServletRequest request) throws ServiceException {
		// aditional transaction item to be able to check if there are more transactions
		if (dataGridSortBy != null && limit != null) {
			// Asks for one row beyond the page, so a full page plus one row means another page
			// exists; for example limit 20 fetches 21. This applies only to data grid requests
			// that set both sort_by and limit.
			limit = limit + 1;
		}
		// A missing limit becomes the configured maximum. An explicit limit is kept as given and
		// is never capped.
		limit = getMaxSize(limit);
		
		List<SortBy> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		boolean includeCount = true;
		// When the caller already has the total from an earlier page, the count query is skipped
		// and that total is reused.
		if (previousCount != null) {
			includeCount = false;
		}
		CustomerTransactionList transactions = ServiceLocator.getTransactionQueryService()
				.getCustomerTransactions(customerNumber, start, limit, sortBys, includeCount);
		if (!includeCount) {
			// Fills in the count that the query did not compute, so every page reports the same
			// total.
			transactions.setCount(previousCount.intValue());
		}
		return generate(transactions);
	}
	

	/**
	 * get meta data (xml or json) for a set of transactions
	 *
	 * @param alertId
	 * @param alertType
	 * @param start
	 * @param limit
	 * @param sortBy
	 *
	 * @return TABLE content
	 *
	 * @throws Exception
	 */
	@RequestMapping(value = "/alerts/{alertId}/transactionsMetadata", method = RequestMethod.GET,
	produces = { "application/xml", "application/json" })
	public TABLE getTransactionsMetadata(@PathVariable("alertId") String alertId,
			@RequestParam(required = false, value = "type") String alertType,
			@RequestParam(required = false, value = "date") String startDate,
			@RequestParam(required = false, value = "start") Integer start,
			@RequestParam(required = false, value = "limit") Integer limit,
			@RequestParam(required = false, value = "sortBy") String sortBy,
			// sort_by= transaction.pro.tx_date, transaction.pro.tx_id
			@RequestParam(required = false, value = "sort_by") String dataGridSortBy,
			// sort_dir= asc
			@RequestParam(required = false, value = "sort_dir") String dataGridSortDir,
			@RequestParam(required = false, value = "metadataOnly") boolean metadataOnly, 
			HttpServletRequest request) throws Exception {

		// Only the start date of the transactions window is returned; the paging, sort and type
		// parameters do not affect the result.
		Calendar transactionsFromDate = ServiceLocator.getAlertService().getCoreTransactionsFromDate(startDate);
		TransactionListContent transactionMetadata = new TransactionListContent();
		transactionMetadata.setTransactionsFromDate(transactionsFromDate.getTime());
		return generate(transactionMetadata);
	}

	/**
	 * Retrieves a set of transactions of an alert
	 *
	 * @param alertId
	 * @param alertType
	 * @param start
	 * @param limit
	 * @param sortBy
	 *
	 * @return TABLE content
	 *
	 * @throws ServiceException
	 */
	@RequestMapping(value = "/alerts/{alertId}/transactions", method = RequestMethod.GET,
	produces = { "application/xml", "application/json" })
	public TABLE getAllTransactions(@PathVariable("alertId") String alertId,
			@RequestParam( required = false, value = "type" ) String alertType,
			@RequestParam( required = false, value = "date" ) String startDate,
			@RequestParam( required = false, value = "start" ) Long start,
			@RequestParam( required = false, value = "limit" ) Integer limit,
			@RequestParam( required = false, value = "sortBy" ) String sortBy,
			// sort_by= transaction.pro.tx_date, transaction.pro.tx_id
			@RequestParam( required = false, value = "sort_by" ) String dataGridSortBy,
			// sort_dir= asc
			@RequestParam( required = false, value = "sort_dir") String dataGridSortDir,
			@RequestParam( required = false, value = "previousCount" ) Long previousCount, HttpServletRequest request) throws Exception {

		TransactionListContent transactions = null;
		// aditional transaction item to be able to check if there are more transactions
		if( dataGridSortBy != null && limit != null )
		{
			// Same rule as for customer transactions: fetch one extra row to detect a further
			// page. There is no default limit here.
			limit = limit + 1;
		}

		boolean includeCount = true;
		if( previousCount != null )
		{
			includeCount = false;
		}
		List<SortBy> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
		// TODO: We may want to abstract this method to principle, so that we do not need to update for each new type; 
		// eg. GetTransactionsrequest
		if( "replicated".equals( alertType ) )
		{
			transactions = ServiceLocator.getTransactionService().getReplicatedTransactions( alertId, start, limit, sortBys, includeCount);
		}
		else if( "triggered".equals( alertType ) )
		{
			transactions = ServiceLocator.getTransactionService().getTriggeredTransactions( alertId, start, limit, sortBys, includeCount);
		}
		else if( "all".equals( alertType ) || alertType == null )
		{
			transactions = ServiceLocator.getTransactionService().getCoreTransactions(
					alertId, startDate, start, limit, sortBys, includeCount);
		}
		else
		{
			// Any other type value fails the request instead of falling back to a default.
			throw new ServiceException( "Unexpected alert type: " + alertType );
		}
		// The null check guards against a service that returns no content.
		if( transactions != null && !includeCount ) {
			transactions.setCountAllTransactions(previousCount.intValue());
		}
		return generate(transactions);
	}
	
	protected List<SortBy> getSortBys(String sortBys, String dataGridSortBys, String dataGridSortDirs, 
			HttpServletRequest request) {
		List<SortBy> sortByList = new ArrayList<SortBy>();
		// TODO: 
		// transactions.tablProfileId.tx_date, transaction.tablProfileId.tx_id
		// we do not support func_name_ch AND/OR LIKE '%txt%'
		if( sortBys == null && StringUtils.hasText(dataGridSortBys) ) {
			String[] sortByItems = dataGridSortBys.split(",");
			String[] sortByDirs = null;
			if( StringUtils.hasText(dataGridSortDirs) ) {
				sortByDirs = dataGridSortDirs.split(",");
			}
			for (int i = 0; i < sortByItems.length; i++) {
				String sortByItemVal = sortByItems[i];
				String dataGridSortBy = StringUtils.trimWhitespace(sortByItemVal);
				// TODO set prefix and tableProfile on transaction only... errr
				String prefix = request.getParameter("prefix");
				if (!StringUtils.hasLength(prefix)) {
					prefix = DEFAULT_ECM_TABLE_PREFIX;
				}
				// Fields without the prefix are dropped silently, so the result may have fewer
				// entries than sort_by. The prefix plus one separator character is stripped; for
				// example "TEMP.X.A_TX_DATE" becomes "A_TX_DATE".
				if (prefix != null && dataGridSortBy.startsWith(prefix)) {
					dataGridSortBy = dataGridSortBy.substring(prefix.length() + 1);
					String prettyFormat = request.getParameter(PARAM_PRETTY_FORMAT);

					// Pretty format is on unless the parameter is exactly "false" in any case, so
					// a missing parameter also means on. The text up to the first underscore is
					// dropped, for example "A_TX_DATE" becomes "TX_DATE".
					if (! "FALSE".equalsIgnoreCase(prettyFormat)) {
						// remove TABL_PROFILE_ID from beginning of field names; alternative to support aliasing-fields in dataGridSortBy
						int indexOf = dataGridSortBy.indexOf("_");
						if (indexOf > -1) {
							dataGridSortBy = dataGridSortBy.substring(indexOf + 1);
						}
					}
					String fieldName = null;
					if (!"FALSE".equalsIgnoreCase(prettyFormat)) {
						fieldName = toCamelCase(dataGridSortBy);
					} else {
						fieldName = dataGridSortBy;
					}
					SortBy.DIRECTION sortDir = SortBy.DIRECTION.ASCENDING;
					String dataGridSortDir = null;
					// Directions pair with fields by position. A missing direction defaults to
					// ascending, and only "DESC" gives descending.
					if (sortByDirs != null && i < sortByDirs.length) {
						dataGridSortDir = sortByDirs[i];
					}
					if ("DESC".equalsIgnoreCase(StringUtils.trimWhitespace(dataGridSortDir))) {
						sortDir = SortBy.DIRECTION.DESCENDING;
					}
					SortBy sortByObject = new SortBy(fieldName, sortDir);
					sortByList.add(sortByObject);
				}
			}
		} else if (sortBys != null) { 
			String[] sortByItems = sortBys.split(",");
			for (String sortByItemVal : sortByItems) {
				// Each item has the form "field:direction". Only "descending" gives descending;
				// "desc" or a missing direction gives ascending.
				String[] sortByItem = sortByItemVal.split(":");
				String fieldName = StringUtils.trimWhitespace(sortByItem[0]);
				SortBy.DIRECTION sortDir = SortBy.DIRECTION.ASCENDING;
				if( sortByItem.length > 1 ) {
					String dirString = StringUtils.trimWhitespace(sortByItem[1]);
					// default to ascending as long as the text is not "descending"
					if ("descending".equalsIgnoreCase(dirString)) {
						sortDir = SortBy.DIRECTION.DESCENDING;
					}
				}
				SortBy sortByObject = new SortBy(fieldName, sortDir);
				sortByList.add(sortByObject);
			}
		}
		return sortByList;
	}
	
	/**
	 * Expects the table input format to contain words/fields that are separated by '_'.
	 * Each word is then capitalized and then combined with the rest.  
	 * 
	 * The result is the input with all of the words concatenated together withOUT the '_'.
	 * (ie. TABL_PROFILE_ID -> TablProfileId).  If the result starts with a capital letter AND 
	 * its second letter is not a capital letter, then we lowercase the first letter
	 * (ie. TABL_ID_DESC -> we want: tablIdDesc not TablIdDesc).
	 * 
	 * @param s field name with words separated by '_'
	 * @return the camel case name, or null if s is null
	 */
	protected String toCamelCase(String s) {
		String camelCaseString = null;
		if( s != null )
		{
   			String[] parts = s.split( "_" );
   			camelCaseString = "";
   			for (String part : parts){
   				camelCaseString = camelCaseString + toProperCase(part);
   			}
   			if( camelCaseString.length() > 1 )
   			{
   				// The first letter is lowercased only when the second is not uppercase; for
   				// example "TX_DATE" becomes "TxDate" and then "txDate".
   				if( Character.isUpperCase( camelCaseString.charAt( 0 ) ) && !Character.isUpperCase( camelCaseString.charAt( 1 ) ) )
   				{
   					camelCaseString = camelCaseString.substring( 0, 1 ).toLowerCase() +
   							camelCaseString.substring( 1 );
   				}
   			}
		}
		return camelCaseString;
	}
	
	private String toProperCase(String s) {
	    // Throws on an empty part, which comes from consecutive or leading underscores, because
	    // substring(0, 1) needs at least one character.
	    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	private Integer getMaxSize(Integer limit) {
		if (limit == null) {
			// A missing or non-numeric property falls back to 100 rows.
			int maxHits = NumberUtils.toInt(ServiceLocator.getConfigurationService().getProperties().get("fcf.customertransactions.maxrows"), 100);
			limit = maxHits;
		}
		return limit;
	}
}
