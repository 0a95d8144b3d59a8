/*
 * Builds and runs SQL queries for transaction lists and transaction-amount aggregates, selected by
 * customer, entity, alert or a search. Each public query method picks SQL text from properties
 * based on relationships, entity level or flags. It then collects positional arguments in
 * placeholder order and appends filter and ORDER BY clauses through listQueryHelper. Finally it
 * hands the SQL to one of two DAOs, and list methods wrap their rows with a total count. Column
 * mappings and sort-key lists are built lazily and cached in fields, while mappings used for
 * filters are built fresh per call because their column settings get changed. The alert, entity
 * and core methods have an overload that passes enforceValidation true, and the access check runs
 * only when both that flag and the endpoint-protection preference are true.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.dao.TransactionAmountAggJDBCDAO;
import com.ralnoro.aml.services.dao.TransactionJDBCDAO;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.TransactionAmountAggregate;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service; the mapping and sort-list fields are filled on first use and then shared
 * by every later call on the bean instance.
 */
@Service
public class TransactionQueryService extends BaseService {
	
	/**
	 * Property name whose filter values TxQueryPropertiesToColumnMapping converts from Date to
	 * DateUtil's year-month-date string.
	 */
	public static final String TRANSACTION_DATE = "transactionDate";
	
	private final Logger _log = LogManager.getLogger(TransactionQueryService.class);
	
	@Autowired
	private PreferencesService preferences;
	
	/**
	 * Cached standard mapping built by getPropertyToColumnMapping; it is only used for ORDER BY on
	 * the customer and search lists.
	 */
	private PropertiesToColumnMapping propertyToColumnMapping;
	/**
	 * Cached data-mart mapping without the transactionDate override; it is used for ORDER BY on
	 * entity and alert lists and directly for alert-transaction filters.
	 */
	private PropertiesToColumnMapping propertyToColumnMappingDatamart;
	/**
	 * Cached mapping built from the data-mart result config, but with the date-converting subclass
	 * and transactionDate added; it is used for ORDER BY on core queries.
	 */
	private PropertiesToColumnMapping propertyToColumnMappingCore;
	
	@Autowired
	private TransactionJDBCDAO transactionsDAO;
	
	@Autowired
	private TransactionAmountAggJDBCDAO transactionAmountAggregateDAO;
	
	/**
	 * One-key sort lists built lazily by their getters, which return these shared lists rather
	 * than copies.
	 */
	private List<SortKey> defaultSortBys;
	private List<SortKey> defaultDataMartSortBys;
	private List<SortKey> sortByKeyProperties;
	private List<SortKey> sortByKeyDataMartProperties;
	
	/**
	 * Mapping subclass that turns a Date filter value for transactionDate into DateUtil's
	 * year-month-date string so it can be compared with date columns; other columns fall through
	 * to the parent's handling.
	 */
	class TxQueryPropertiesToColumnMapping extends PropertiesToColumnMapping {
		@Override
		public Object getValueOverride(String columnName, Object valueForExpression) {
			if (TRANSACTION_DATE.equals(columnName)) {
				if (valueForExpression instanceof Date) {
					Date date = (Date)valueForExpression;
					String strDate = DateUtil.formatAsYearMonthDate(date);
					return strDate;
				} else {
					// A transactionDate value that is not a Date yields null rather than the raw
					// value.
					return null;
				}
			} else {
				return super.getValueOverride(columnName, valueForExpression);
			}
		}
		
		/**
		 * Returning the subclass here keeps the date conversion on any instance the parent creates
		 * through this hook.
		 */
		@Override
		protected PropertiesToColumnMapping createCloneInstance() {
			return new TxQueryPropertiesToColumnMapping();
		}
	}
	
	/**
	 * Builds the standard mapping once and maps transactionDate to the date_key and time_key pair;
	 * filter paths change fresh copies instead of this cached one.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMapping() {
		if (propertyToColumnMapping == null) {
			propertyToColumnMapping = new TxQueryPropertiesToColumnMapping();
			listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMapping, 
					"EntityTransaction.EntityTransactionResult");
			propertyToColumnMapping.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		}
		return propertyToColumnMapping;
	}
	
	/**
	 * Builds an uncached copy of the standard mapping, so callers can change column settings
	 * without touching the cached instance.
	 */
	private PropertiesToColumnMapping getNewPropertyToColumnMapping() {
		PropertiesToColumnMapping propertyToColumnMapping = new TxQueryPropertiesToColumnMapping();
		listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMapping, 
				"EntityTransaction.EntityTransactionResult");
		propertyToColumnMapping.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		return propertyToColumnMapping;
	}
	
	/**
	 * Synchronized, so concurrent first calls build only one cached instance; it uses the plain
	 * base class, so transactionDate values pass through without the Date-to-string conversion.
	 */
	private synchronized PropertiesToColumnMapping getPropertyToColumnMappingDataMart() {
		if (this.propertyToColumnMappingDatamart == null) {

			this.propertyToColumnMappingDatamart = new PropertiesToColumnMapping();
			listQueryHelper.initializePropertyToColumnMapping(this.propertyToColumnMappingDatamart, 
					"EntityTransaction.EntityTransactionResultDataMart");
		}
		return this.propertyToColumnMappingDatamart;
	}
	
	/**
	 * Fresh data-mart mapping for getTransactionsQueryPropertyDataMartOverrides, which sets an
	 * alertId prefix on it.
	 */
	private PropertiesToColumnMapping getNewPropertyToColumnMappingDataMart() {

		PropertiesToColumnMapping propertyToColumnMappingDatamart = new PropertiesToColumnMapping();
		listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMappingDatamart, 
				"EntityTransaction.EntityTransactionResultDataMart");
		return propertyToColumnMappingDatamart;
	}
	
	/**
	 * Uses the same config name as the data-mart mapping but with the date-converting subclass,
	 * and adds transactionDate on date_key and time_key for the core tables.
	 */
	private synchronized PropertiesToColumnMapping getPropertyToColumnMappingCore() {
		if (this.propertyToColumnMappingCore == null) {

			this.propertyToColumnMappingCore = new TxQueryPropertiesToColumnMapping();
			listQueryHelper.initializePropertyToColumnMapping(this.propertyToColumnMappingCore, 
					"EntityTransaction.EntityTransactionResultDataMart");
			propertyToColumnMappingCore.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");

		}
		return this.propertyToColumnMappingCore;
	}
	
	/**
	 * Uncached copy for getTransactionsQueryPropertyCoreOverrides to change.
	 */
	private PropertiesToColumnMapping getNewPropertyToColumnMappingCore() {

		PropertiesToColumnMapping propertyToColumnMappingCore = new TxQueryPropertiesToColumnMapping();
		listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMappingCore, 
				"EntityTransaction.EntityTransactionResultDataMart");
		propertyToColumnMappingCore.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		return propertyToColumnMappingCore;
	}
	
	/**
	 * Overload that keeps the access check enabled.
	 */
	public List<TransactionAmountAggregate> getAlertTransactionAggregates(Long alertId, String groupBy,
			AMLQueryOptions queryOptions, Set<String> relationshipsToInclude) throws ServiceException {
		
		return getAlertTransactionAggregates(alertId, groupBy, queryOptions, 
				relationshipsToInclude, true);
	}
	
	/**
	 * Aggregates one alert's transactions by groupBy; here the null check runs before the access
	 * check, and no ORDER BY is added.
	 */
	public List<TransactionAmountAggregate> getAlertTransactionAggregates(Long alertId, String groupBy,
			AMLQueryOptions queryOptions, Set<String> relationshipsToInclude, 
			boolean enforceValidation) throws ServiceException {
		try
		{
			if (alertId== null)
			{
                throw new ServiceException("Error getting transaction aggregates for alert.  Alert Id provided is null");
			}
			
			// Passing enforceValidation false skips the check even when the preference asks for
			// protection.
			boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
			if (enforceEndpointProtection && enforceValidation) {
				verifyHasEntityListTransactionAccess();
			}
			
			String originalSql = getSQLProperty("sasaml.ce.alert.transactions.aggr.cdi.sql");
						
			// Apply Filters
			List<Object> queryArguments = new ArrayList<Object>();
			// Must be added before the filter call: the alert id binds the first placeholder of
			// the aggregate SQL, ahead of any filter values recorded into the same list.
			queryArguments.add(alertId);
			
			// Fresh data-mart mapping with alertId on prefix A, so an alertId filter names the
			// A-aliased column.
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping =  getTransactionsQueryPropertyDataMartOverrides();
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), 
					queryArguments, transactionsQueryPropertiesToColumnMapping);

			// A null order clause means the aggregate query gets filters but no sort.
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							null, true);
		
			List<TransactionAmountAggregate> transactionsAggregate = transactionAmountAggregateDAO.getTxAggregates(groupBy, sql, queryArguments);
		
			return transactionsAggregate;
		}
		catch (SQLException se) {
			// Only SQLException is caught and wrapped here; ServiceException from the checks above
			// propagates unchanged.
			throw new ServiceException("Error getting Transactions aggregations for Customer", se);
		}
	}
	
	public List<TransactionAmountAggregate> getEntityTransactionAggregates(EntityId entityId, String groupBy,
			AMLQueryOptions queryOptions, Set<String> relationshipsToInclude) throws ServiceException {
		
		return getEntityTransactionAggregates(entityId, groupBy, queryOptions, relationshipsToInclude, true);
	}
	
	/**
	 * Here the access check runs before the entity id is validated; an id is accepted when it has
	 * a level code plus a key or a number.
	 */
	public List<TransactionAmountAggregate> getEntityTransactionAggregates(EntityId entityId, String groupBy,
			AMLQueryOptions queryOptions, Set<String> relationshipsToInclude, 
			boolean enforceValidation) throws ServiceException {
		try
		{
			boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
			if (enforceEndpointProtection && enforceValidation) {
				verifyHasEntityListTransactionAccess();
			}			
			
			if ((entityId== null) || (entityId.getEntityKey() == null && entityId.getEntityNumber() == null) || (entityId.getEntityLevelCode() == null)) 
			{
                throw new ServiceException("Error getting transaction aggregates for entity.  Entity Id provided is null");
			}
			
			List<Object> queryArguments = new ArrayList<Object>();
			
			String originalSql = null;

			// if relationshipsToInclude has alertAggregates, use the alert aggregation queries
			if (includeRelationship("alertAggregates", relationshipsToInclude)) {
				// Only CDI and PRI select a SQL text, and groupBy is compared with equals, so it
				// must not be null.
				if (groupBy.equals("CDI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.alert.aggr.cdi.sql");
				} else if (groupBy.equals("PRI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.alert.aggr.prim.medium.sql");
				}	
			} else {
				// Without alertAggregates the plain aggregate SQL is used, and entity arguments go
				// into the list before any filter values.
				if (groupBy.equals("CDI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.aggr.cdi.sql");
				} else if (groupBy.equals("PRI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.aggr.prim.medium.sql");
				}		
			
				// Column substitution and entity arguments apply only on this branch; the
				// alert-aggregate SQL gets neither.
				originalSql = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, "alerted_");
				addEntityIdArguments(entityId, queryArguments);
			}
					
			// Apply Filters
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping =  getTransactionsQueryPropertyDataMartOverrides();
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(),
					queryArguments, transactionsQueryPropertiesToColumnMapping);

			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							null, true);
		
			List<TransactionAmountAggregate> transactionsAggregate = transactionAmountAggregateDAO.getTxAggregates(groupBy, sql, queryArguments);
		
			return transactionsAggregate;
		}
		catch (SQLException se) {
			throw new ServiceException("Error getting Transactions aggregations for Customer", se);
		}
	}
	
	/**
	 * Fresh standard mapping with transactionDate set to the single column date_key instead of the
	 * date_key and time_key pair, so date filters compare against date_key alone.
	 */
	protected PropertiesToColumnMapping getTransactionsQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getNewPropertyToColumnMapping();
		overrideMapping.getColumnProperties("transactionDate").setColumnName("date_key");
		return overrideMapping;
	}
	/**
	 * Fresh data-mart mapping; if it holds an alertId property, that column gets prefix A. Used by
	 * the aggregate and entity-list filters.
	 */
	private PropertiesToColumnMapping getTransactionsQueryPropertyDataMartOverrides() {
		PropertiesToColumnMapping overrideMapping = getNewPropertyToColumnMappingDataMart();
		ColumnProperties alertId = overrideMapping.getColumnProperties("alertId");
		if (alertId != null) {
			alertId.setColumnPrefix("A");
		}
		return overrideMapping;
	}
	/**
	 * Core counterpart of getTransactionsQueryPropertyOverrides: transactionDate filters go to
	 * date_key only.
	 */
	private PropertiesToColumnMapping getTransactionsQueryPropertyCoreOverrides() {
		PropertiesToColumnMapping overrideMapping = getNewPropertyToColumnMappingCore();
		overrideMapping.getColumnProperties("transactionDate").setColumnName("date_key");
		return overrideMapping;
	}
	
	/**
	 * Get the filtered and sorted list of transactions for the given customer number.
	 *  
	 * @param customerNumber the number of the customer to fetch
	 * 					    the transaction information for.
	 * @param queryOptions  the additional query parameters: start index,
	 * 					    number of rows, sort keys, and filtering
	 * 					    conditions. 
	 */
	public ListWithTotalCount<EntityTransactionListContent> getCustomerTransactions(String customerNumber,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, Set<String> relationshipsToInclude)
			throws ServiceException {

		// start and endIndex come from queryOptions; endIndex also decides below whether a first
		// page is short enough to be the whole result.
		Long start = getStart(queryOptions);
		String originalSql = null;
		long endIndex = getEnd(queryOptions, start);
		
		try 
		{
			// An empty customer number is rejected as well as a null one.
			if (customerNumber== null || customerNumber.length() == 0)
			{
                throw new ServiceException("Error getting transactions for Customer.  Customer Id provided is null");
			}
			
			// triggerInd takes precedence over alertTx when both are requested.
			if (includeRelationship("triggerInd", relationshipsToInclude)) {
				originalSql = getSQLProperty("sasaml.customer.transactions.withTriggerInd.sql");
			} else if (includeRelationship("alertTx", relationshipsToInclude)) {
				originalSql = getSQLProperty("sasaml.customer.alert.transactions.sql");			
			} else {
				originalSql = getSQLProperty("sasaml.customer.transactions.sql");	
			}
			
			
			
			// ORDER BY uses the cached standard mapping, with transaction_reference_number
			// descending as the default sort.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
					getPropertyToColumnMapping(), getDefaultSortBy(), getSortKeyProperties());
			
			// Prepare the query arguments
			List<Object> queryArguments = new ArrayList<Object>();
			// The customer number fills every placeholder the chosen SQL has before filters: three
			// for the alert-transaction text and six for the trigger-indicator and plain texts.
			// Changing those SQL properties means changing these counts.
			if (!includeRelationship("triggerInd", relationshipsToInclude) && includeRelationship("alertTx", relationshipsToInclude)) {
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
			}
			else {
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
			}
			
			// Apply Filters
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping =  getTransactionsQueryPropertyOverrides();
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), 
					queryArguments, transactionsQueryPropertiesToColumnMapping);

			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							orderBySQLString, true);
			
			// Paging goes into a new list, so queryArguments stays free of paging values for the
			// count query below.
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
			
			List<EntityTransactionListContent> transactions = transactionsDAO.getTransactions(sql, queryArgumentsWithPaging);
		
			Long count = 0L;
			
			// Short-first-page shortcut. For example, with start 1 and endIndex 25, a result of 12
			// rows gives a count of 12 without a count query. A full page or a later page needs
			// the count query, and without includeCalculatedCount the count stays 0.
			if (transactions != null && start == 1 && transactions.size() < endIndex) { 
				count = (long) transactions.size();
			} else
			if (includeCalculatedCount) {
				String sqlCount = null;
				String baseSqlCount = null;
	
				// The count SQL uses the same alertTx-without-triggerInd test as the row SQL, so
				// it expects the same number of customer-number arguments.
				if (!includeRelationship("triggerInd", relationshipsToInclude) && includeRelationship("alertTx", relationshipsToInclude)) {
					baseSqlCount = getSQLProperty("sasaml.customer.alert.transactions.count.sql");
				} else {
					baseSqlCount = getSQLProperty("sasaml.customer.transaction.count.sql");	
				}
				// The count SQL gets the same filter and order clause as the row SQL and runs with
				// the unpaged argument list.
				sqlCount = addWhereFilterAndOrderClause( baseSqlCount, 
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), 
						orderBySQLString, true);
				
				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);			
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions, count);
			
			return txList;
		}
		catch (SQLException se) 
		{
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
		
	}
	
	/**
	 * Get the filtered and sorted list of transactions for the given entity.
	 *  
	 * @param entityId      the entity to fetch the transaction information for.
	 * @param queryOptions  the additional query parameters: start index,
	 * 					    number of rows, sort keys, and filtering
	 * 					    conditions. 
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactions(EntityId entityId,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, String caseId, 
			Set<String> relationshipsToInclude) throws ServiceException, ParseException {
		return getEntityTransactions(entityId, queryOptions, includeCalculatedCount, caseId, 
				relationshipsToInclude, true);
	}
	
	/**
	 * Get the filtered and sorted list of transactions for the given entity.
	 *  
	 * @param entityId      the entity to fetch the transaction information for.
	 * @param queryOptions  the additional query parameters: start index,
	 * 					    number of rows, sort keys, and filtering
	 * 					    conditions. 
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactions(EntityId entityId,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, String caseId, 
			Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException, ParseException {

		// The access check runs outside the try, before paging values are read and before the
		// entity id is validated.
		boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasEntityListTransactionAccess();
		}			
		
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		
		try 
		{
			if ((entityId== null) || (entityId.getEntityKey() == null && entityId.getEntityNumber() == null) || (entityId.getEntityLevelCode() == null)) 
			{
                throw new ServiceException("Error getting transactions for entity.  Entity Id provided is null");
			}
			
			// Prepare the query arguments
			List<Object> queryArguments = new ArrayList<Object>();
			String originalSql = getSQLProperty("sasaml.ce.entities.transactions.sql");	
			String baseSqlCount = getSQLProperty("sasaml.ce.entity.transactions.count.sql");
			
			// A case id binds the first placeholder and switches both row and count texts to the
			// case variants; entity or filter arguments come after it.
			if (caseId != null && !caseId.isEmpty()) {
				queryArguments.add(caseId);
				originalSql = getSQLProperty("sasaml.ce.caseentities.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.ce.caseentity.transactions.count.sql");
			}
			
			// entity levels other than "ACC" and "HHD" are queried by entity id or key
			if ((!"ACC".equals(entityId.getEntityLevelCode())) && (!"HHD".equals(entityId.getEntityLevelCode()))) {
				// Entity arguments follow the optional case id in the argument list.
				originalSql = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, "alerted_");
				addEntityIdArguments(entityId, queryArguments);
			} else {
				// ACC and HHD use their own texts, with the case variants when a case id is given,
				// and add no entity arguments; the entity number reaches the SQL as a filter
				// instead.
				originalSql = getSQLProperty("sasaml.ce.entities.transactions.accAndHhd.sql");	
				baseSqlCount = getSQLProperty("sasaml.ce.entity.transactions.accAndHhd.count.sql");
				if (caseId != null && !caseId.isEmpty()) {
					originalSql = getSQLProperty("sasaml.ce.caseentities.transactions.accAndHhd.sql");
					baseSqlCount = getSQLProperty("sasaml.ce.caseentity.transactions.accAndHhd.count.sql");
				}
				
				// For example, level HHD with entity number H1 adds householdNumber = H1 to the
				// filter, while ACC uses accountNumber.
				String accOrHhdNumberFieldName = "accountNumber";
				if ("HHD".equals(entityId.getEntityLevelCode())) {
					accOrHhdNumberFieldName = "householdNumber";
				}
				// we grab the original filter, apply the accountNumber or householdNumber filter to that 
				Expression entityExpression = FilterExpressionUtil.combine(queryOptions.getFilter(), 
							FilterExpressionUtil.eq(accOrHhdNumberFieldName, entityId.getEntityNumber()));
				// This replaces the filter on the caller's queryOptions, so the caller sees the
				// combined filter after the call.
				queryOptions.setFilter(entityExpression); 
			}
			
			// Sorting uses the cached data-mart mapping, with transaction_id descending as the
			// default.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
					getPropertyToColumnMappingDataMart(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());
					
			// Apply Filters
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping =  getTransactionsQueryPropertyDataMartOverrides();
			// Filters use a fresh data-mart mapping with alertId on prefix A.
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), 
					queryArguments, transactionsQueryPropertiesToColumnMapping);

			String sql = this.addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							orderBySQLString, true);
			
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
			
			// Rows come from the DAO's data-mart method, unlike in the customer and search lists.
			List<EntityTransactionListContent> transactions = transactionsDAO.getDataMartTransactions(sql, queryArgumentsWithPaging);
					
			Long count = 0L;
			
			if (transactions != null && start == 1 && transactions.size() < endIndex) { 
				count = (long) transactions.size();
			} else
			if (includeCalculatedCount) {
				String sqlCount = null;
	
				sqlCount = addWhereFilterAndOrderClause( baseSqlCount, 
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), 
						orderBySQLString, true);
				
				// The count text also gets the entity id or key column substitution, on both
				// branches, before it runs with the unpaged arguments.
				sqlCount = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, sqlCount, "alerted_");
				
				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);			
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions, count);
			
			return txList;
		}
		catch (SQLException se) 
		{
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
		
	}
	
	/**
	 * Returns today minus the lookback days as an integer built from DateUtil's year-month-date
	 * string. A non-negative input wins; otherwise the preference is read, and if it is missing
	 * the default of 90 stays.
	 */
	public int getLookbackStartDateInt(Integer lookbackDaysInput) {
		Integer entityTriageTransactionLookBackDays = 90;
		if (lookbackDaysInput != null && lookbackDaysInput.intValue() >= 0) {
			entityTriageTransactionLookBackDays = lookbackDaysInput;
		} else {
			try {
				entityTriageTransactionLookBackDays = preferences.getEntityTriageTransactionLookBackDays();
			} catch (MissingPreferenceException e) {
				
			}
		}
		
		// java.util.Date.setDate is lenient, so a day below 1 rolls back into earlier months: a
		// lookback of 10 on March 5 of a non-leap year gives February 23.
		Date date = new Date();
		date.setDate(date.getDate()-entityTriageTransactionLookBackDays);
		String fmt = DateUtil.formatAsYearMonthDate(date);
		// parseInt needs the formatted date to be digits only; otherwise it throws
		// NumberFormatException.
		return  Integer.parseInt(fmt) ;
	}
	
	/**
	 * String.replaceAll treats %SUBSELECT% as a regex and the sub-query as a replacement string,
	 * so every occurrence is replaced and any $ or backslash in the sub-query has special meaning.
	 */
	protected String replaceSubselectFiltersInSql(String sql, String subSelectClause) {
		
		String updatedSql = sql.replaceAll("%SUBSELECT%", subSelectClause);
		
		return updatedSql;
	}
	
	/**
	 * Overload that keeps the access check enabled.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactionsFromCore(EntityId entityId,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, 
			Set<String> relationshipsToInclude, Integer lookbackDaysInput) throws ServiceException {
	
		return getEntityTransactionsFromCore(entityId, queryOptions, includeCalculatedCount, 
				relationshipsToInclude, lookbackDaysInput, true);
	}
	
	/**
	 * Get the filtered and sorted list of transactions for the given entity from the core tables.
	 *  
	 * @param entityId      the entity to fetch the transaction information for.
	 * @param queryOptions  the additional query parameters: start index,
	 * 					    number of rows, sort keys, and filtering
	 * 					    conditions. 
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactionsFromCore(EntityId entityId,
			AMLQueryOptions queryOptions, boolean includeCalculatedCount, 
			Set<String> relationshipsToInclude, Integer lookbackDaysInput,
			boolean enforceValidation) throws ServiceException {

		boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasEntityListTransactionAccess();
		}			
		
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		ListWithTotalCount<EntityTransactionListContent> txList = null;
		try 
		{
			if ((entityId== null) || (entityId.getEntityKey() == null && entityId.getEntityNumber() == null) || (entityId.getEntityLevelCode() == null)) 
			{
                throw new ServiceException("Error getting transactions for entity.  Entity Id provided is null");
			}
			
			// Prepare the query arguments
			String originalSql = getSQLProperty("sasaml.ce.entities.transactions.core.sql");
			String accountKeySubQuery = null;
			String baseSqlCount = getSQLProperty("sasaml.ce.entities.transactions.core.count.sql");
			// The entity level picks the account sub-query and how many entity-number placeholders
			// each argument group has.
			String entityLevelCode = entityId.getEntityLevelCode();
			List<Object> queryArguments = new ArrayList<Object>();
			
			// PTY, ACC and HHD use one entity number per group, while ASC and EXT use two, and EXT
			// also swaps in its own row and count texts. For example, ASC yields nine arguments:
			// date, number, number, repeated three times.
			if ("PTY".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.party");
				addTxCoreArguments(entityId, queryArguments, 1, lookbackDaysInput);
			} else if ("ACC".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.accounts");
				addTxCoreArguments(entityId, queryArguments, 1, lookbackDaysInput);
			} else if ("HHD".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.households");
				addTxCoreArguments(entityId, queryArguments, 1, lookbackDaysInput);
			} else if ("ASC".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.associate");
				addTxCoreArguments(entityId, queryArguments, 2, lookbackDaysInput);
			} else if ("EXT".equals(entityLevelCode)) {
				originalSql = getSQLProperty("sasaml.ce.entities.transactions.core.ext.sql");
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.ext");
				baseSqlCount = getSQLProperty("sasaml.ce.entities.transactions.core.ext.count.sql");
				addTxCoreArguments(entityId, queryArguments, 2, lookbackDaysInput);
			} else {
				// Any other level code returns an empty list with count 0 and runs no query.
				txList = new ListWithTotalCount<EntityTransactionListContent>(Collections.EMPTY_LIST, 0L);
				return txList;
			}
			
			// The same sub-query replaces %SUBSELECT% in both the row and count SQL, so both use
			// one argument list.
			originalSql = replaceSubselectFiltersInSql(originalSql, accountKeySubQuery);
			baseSqlCount = replaceSubselectFiltersInSql(baseSqlCount, accountKeySubQuery);
	
			// Core ORDER BY uses the cached core mapping together with the data-mart default and
			// key sort lists.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
					getPropertyToColumnMappingCore(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());
					
			// Apply Filters
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), 
					queryArguments, getTransactionsQueryPropertyCoreOverrides());

			String sql = this.addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							orderBySQLString, true);
			
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
			
			List<EntityTransactionListContent> transactions = transactionsDAO.getCoreTransactions(sql, queryArgumentsWithPaging);
					
			Long count = 0L;
			
			if (transactions != null && start == 1 && transactions.size() < endIndex) { 
				count = (long) transactions.size();
			} else
			if (includeCalculatedCount) {
				String sqlCount = null;
	
				sqlCount = addWhereFilterAndOrderClause( baseSqlCount, 
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), 
						orderBySQLString, true);
				
				// The count SQL also gets the entity id or key substitution before it runs with
				// the unpaged arguments.
				sqlCount = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, sqlCount, "alerted_");
				
				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);			
			}

			txList = new ListWithTotalCount<EntityTransactionListContent>(transactions, count);
			
			return txList;
		}
		catch (SQLException se) 
		{
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
		
	}
	
	/**
	 * Adds three groups, each made of a lookback start date followed by numOfEntityParams copies
	 * of the entity number, and recomputes the date for each group. For example, with
	 * numOfEntityParams 1 it adds date, number, date, number, date, number.
	 */
	protected void addTxCoreArguments(EntityId entityId, List<Object> queryArguments, int numOfEntityParams, Integer lookbackDaysInput) {
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
	}
	
	/**
	 * Same three-group layout as addTxCoreArguments, but repeats the entity key instead of the
	 * entity number.
	 */
	protected void addTxCoreArgumentsForKey(EntityId entityId, List<Object> queryArguments, int numOfEntityParams, Integer lookbackDaysInput) {
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityKey());
		}
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityKey());
		}
		queryArguments.add(getLookbackStartDateInt(lookbackDaysInput));
		for (int i=0; i< numOfEntityParams; i++) {
			queryArguments.add(entityId.getEntityKey());
		}
	}
	
	public ListWithTotalCount<EntityTransactionListContent> getAlertTransactions(
			AMLQueryOptions queryOptions, boolean onCase, boolean retrieveFromKc,
			boolean includeCalculatedCount, 
			Set<String> relationshipsToInclude) throws ServiceException, ParseException  {
		
		return getAlertTransactions(queryOptions, onCase, retrieveFromKc, includeCalculatedCount, 
				relationshipsToInclude, true);
	}
	
	/**
	 * The row and count SQL depend on retrieveFromKc first, then on onCase; alert ids are read
	 * from the alertId terms of the filter.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getAlertTransactions(
			AMLQueryOptions queryOptions, boolean onCase, boolean retrieveFromKc,
			boolean includeCalculatedCount, 
			Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException, ParseException  {
		
		boolean enforceEndpointProtection = this.preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasEntityListTransactionAccess();
		}			
		
		Long start = getStart(queryOptions);
		String originalSql = null;
		String baseSqlCount = null;
		long endIndex = getEnd(queryOptions, start);
		
		try
		{		
			List<Object> queryArguments = new ArrayList<Object>();
			
			List<Object> alertIds = FilterExpressionUtil.getFilterExpression("alertId", queryOptions.getFilter());
			
			
			if (retrieveFromKc) {
				// Only the retrieveFromKc path requires an alertId filter, and it throws
				// ParseException when none is found.
				if (alertIds.isEmpty()) {
					throw new ParseException("Required filter 'alertId' not found in expression");
				}		
			
				// Only the first alert id is used; it is cast to Long and fills three placeholders
				// ahead of any filter values.
				Long alertId = (Long) alertIds.get(0);
				queryArguments.add(alertId);
				queryArguments.add(alertId);
				queryArguments.add(alertId);
				originalSql = getSQLProperty("sasaml.alerttrans.kc.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.kc.transactions.count.sql");
			} else if (onCase) {
				originalSql = getSQLProperty("sasaml.alerttrans.casetransactions.sql");
				// Fewer than two alert ids, including none, selects the one-alert row text; the
				// count text stays the same.
				if(alertIds.size()<2)
					originalSql = getSQLProperty("sasaml.onealerttrans.casetransactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.casetransactions.count.sql");
			} else {
				originalSql = getSQLProperty("sasaml.alerttrans.transactions.sql");
				if(alertIds.size()<2)
					originalSql = getSQLProperty("sasaml.onealerttrans.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.transactions.count.sql");
			}			

			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
					getPropertyToColumnMappingDataMart(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());
			
			// Apply Filters
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping =  getPropertyToColumnMappingDataMart();
			// Filters here use the cached data-mart mapping itself, without the alertId prefix
			// that getTransactionsQueryPropertyDataMartOverrides sets.
			String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(),
					queryArguments, transactionsQueryPropertiesToColumnMapping);

			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
							orderBySQLString, true);
			
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
			
			List<EntityTransactionListContent> transactions = transactionsDAO.getAlertTransactions(sql, queryArgumentsWithPaging);
		
			Long count = 0L;
			
			if (transactions != null && start == 1 && transactions.size() < endIndex) { 
				count = (long) transactions.size();
			} else
			if (includeCalculatedCount) {
				String sqlCount = null;
	
				sqlCount = addWhereFilterAndOrderClause( baseSqlCount, 
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), 
						orderBySQLString, true);
				
				// Runs with the unpaged arguments; unlike the entity paths, this count SQL gets no
				// entity column substitution.
				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);			
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions, count);
			
			return txList;
			
		}
		catch (SQLException se) 
		{
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
		
	}

	/**
	 * Builds the default sort of transaction_reference_number descending. The list is rebuilt
	 * whenever it is null or empty, so clearing the shared returned list only lasts until the next
	 * call.
	 */
	protected List<SortKey> getDefaultSortBy() {
		if (this.defaultSortBys == null || this.defaultSortBys.isEmpty()) {
			this.defaultSortBys = new ArrayList<SortKey>();
			this.defaultSortBys.add(new SortKey("transaction_reference_number").descending());
		}
		return this.defaultSortBys;
	}
	
	/**
	 * Default sort for the data-mart, core and alert lists: transaction_id descending, rebuilt
	 * when null or empty.
	 */
	private List<SortKey> getDefaultDataMartSortBy() {
		if (this.defaultDataMartSortBys == null || this.defaultDataMartSortBys.isEmpty()) {
			this.defaultDataMartSortBys = new ArrayList<SortKey>();
			this.defaultDataMartSortBys.add(new SortKey("transaction_id").descending());
		}
		return this.defaultDataMartSortBys;
	}
	
	/**
	 * A single key, transaction_key descending, passed with the default sort to
	 * getOrderBySQLString for the customer and search lists.
	 */
	protected List<SortKey> getSortKeyProperties() {
		if (this.sortByKeyProperties == null || this.sortByKeyProperties.isEmpty()) {
			this.sortByKeyProperties = new ArrayList<SortKey>();
			this.sortByKeyProperties.add(new SortKey("transaction_key").descending());
		}
		return this.sortByKeyProperties;
	}
	/**
	 * Data-mart counterpart holding transaction_id descending, used for the entity, core and alert
	 * lists.
	 */
	private List<SortKey> getDataMartSortKeyProperties() {
		if (this.sortByKeyDataMartProperties == null || this.sortByKeyDataMartProperties.isEmpty()) {
			this.sortByKeyDataMartProperties = new ArrayList<SortKey>();
			this.sortByKeyDataMartProperties.add(new SortKey("transaction_id").descending());
		}
		return this.sortByKeyDataMartProperties;
	}

	/**
	 * Get the protected _log for this service class.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
		
	/**
	 * Get transaction data matching the given query options for use on the Transaction Search
	 * page.
	 * @param queryOptions		Query options to use in searching for transactions.
	 * @return	A list of <code>EntityTransactionListContent</code> objects matching query, with the total count.  
	 * @throws ServiceException if there's a problem querying the transactions.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getTransactions(AMLQueryOptions queryOptions)
			throws ServiceException {
		// Requires the SEARCH capability; this method does not consult the endpoint-protection
		// preference.
		verifyUserIsAuthorized(UserCapability.SEARCH);
		String originalSql = getSQLProperty("sasaml.transactionsearch.sql");
	
		Long start = getStart(queryOptions);
		// Unlike the other list methods, this one passes 20 as a third argument to getEnd.
		long endIndex = getEnd(queryOptions, start, 20);
	
		// Prepare the query arguments
		List<Object> queryArguments = new ArrayList<Object>();
		
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), 
				getPropertyToColumnMapping(), getDefaultSortBy(), getSortKeyProperties());
		
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), 
				queryArguments, getTransactionsQueryPropertyOverrides());
		
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
						orderBySQLString, true);
		// handleEmployeeInd is applied to both the row and count texts with the same preference,
		// so the two are adjusted alike.
		sql = this.handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());
		
		try 
		{
			String baseSqlCount = getSQLProperty("sasaml.transactionsearch.count.sql");
			// The count text gets the filters but no ORDER BY.
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, 
					listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);
			sqlCount = this.handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());
			
			// We need to take the query arguments so far (everything except extra 
			// arguments for paging) to get the total transactions count from the
			// query.
			Long transactionsCount = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);
			// Unlike the other list methods, paging is set on the same list, which then carries
			// both filter and paging values into the row query.
			listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
			
			// The count query runs on every call here; there is no short-first-page shortcut.
			return new ListWithTotalCount<EntityTransactionListContent>(transactionsDAO.getTransactions(sql, queryArguments), transactionsCount);
		} 
		catch (SQLException se) {
			throw new ServiceException("Error getting transactions", se);		
		} 
	}
}
