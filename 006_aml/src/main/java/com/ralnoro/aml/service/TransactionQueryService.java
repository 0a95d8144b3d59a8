/*
 * Looks up transactions, and aggregates of their amounts, for a customer, an entity, an alert or a
 * free search. Each public method picks a SQL statement by property key and builds a positional
 * argument list whose order must match the statement's placeholders. It then appends the SQL and
 * arguments produced from the caller's filter, adds an ORDER BY and paging arguments, and hands
 * the result to a JDBC DAO. Three cached column mappings (base, data mart and core) translate
 * filter and sort property names into columns, and the override methods clone them before any
 * change. A count query reuses the same filter SQL and the unpaged arguments whenever the first
 * page cannot already give the total.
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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransactionQueryService extends BaseService {
	private final Logger _log = Logger.getLogger(TransactionQueryService.class);
	
	@Autowired
	private PreferencesService preferences;
	
	/**
	 * Mapping used for the base and core queries: filter values given for transactionDate are
	 * rewritten here, so date comparisons use the text from DateUtil.formatAsYearMonthDate instead
	 * of a Date object.
	 */
	class TxQueryPropertiesToColumnMapping extends PropertiesToColumnMapping {

		/**
		 * Only the name transactionDate is intercepted. A Date becomes its formatted string, any
		 * other value (for example a String) yields null, and all other columns fall through to
		 * the parent's override.
		 */
		@Override
		public Object getValueOverride(String columnName, Object valueForExpression) {
			if ((TRANSACTION_DATE.equals(columnName))) {
				Object returnValue = valueForExpression;
				if( valueForExpression instanceof Date) {
					Date date = (Date) valueForExpression;
					String strDate = DateUtil.formatAsYearMonthDate( date );
					returnValue = strDate;
				} else {
					return null;
				}
				return returnValue;
			}
			return super.getValueOverride(columnName, valueForExpression);
		}
		
		/**
		 * Clones are created through this factory, so the copies made by the override methods
		 * below stay this subclass and keep the date conversion.
		 */
		@Override
		protected PropertiesToColumnMapping createCloneInstance(){
			return new TxQueryPropertiesToColumnMapping();
		}
	}
	
	/**
	 * Mappings are built once on first use and then shared by every call on this service; callers
	 * that need changes work on clones.
	 */
	private PropertiesToColumnMapping propertyToColumnMapping;
	private PropertiesToColumnMapping propertyToColumnMappingDatamart;
	/**
	 * Guards only the data mart mapping's first build.
	 */
	private Object lockObject = new Object();
	private PropertiesToColumnMapping propertyToColumnMappingCore;
	
	/**
	 * Default descending sort column for the base (non data mart) queries.
	 */
	private static final String TRANSACTION_REF_NUM = "transaction_reference_number";
	private static final String TRANSACTION_DATE = "transactionDate";

	@Autowired
	private TransactionJDBCDAO transactionsDAO;
	
	@Autowired
	private TransactionAmountAggJDBCDAO transactionAmountAggregateDAO;
	
	/**
	 * Sort lists, also built lazily and then reused by every call.
	 */
	private List<SortKey> defaultSortBys;
	private List<SortKey> defaultDataMartSortBys;
	
	private List<SortKey> sortByKeyProperties;
	private List<SortKey> sortByKeyDataMartProperties;
    
	/**
	 * Built from the EntityTransaction.EntityTransactionResult configuration, with transactionDate
	 * mapped to both date_key and time_key. Ordering by it therefore uses the two columns, while
	 * the filter override below narrows it to date_key. This build takes no lock.
	 */
	protected PropertiesToColumnMapping getPropertyToColumnMapping() {

		if( propertyToColumnMapping == null ) {
			propertyToColumnMapping = new TxQueryPropertiesToColumnMapping();
			
            listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMapping, "EntityTransaction.EntityTransactionResult");
			
			propertyToColumnMapping.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		}
		
		return propertyToColumnMapping;
	}
	
	private PropertiesToColumnMapping getPropertyToColumnMappingDataMart() {

		if( propertyToColumnMappingDatamart == null ) {
			// Checked again inside the lock, so concurrent first callers create only one instance.
			// It is a plain PropertiesToColumnMapping, so transactionDate values pass through
			// without the date formatting.
			synchronized(lockObject) {
				if( propertyToColumnMappingDatamart == null ) {
					propertyToColumnMappingDatamart = new PropertiesToColumnMapping();

					listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMappingDatamart, "EntityTransaction.EntityTransactionResultDataMart");

				}
			}
		}
		
		return propertyToColumnMappingDatamart;
	}

	/**
	 * Uses the data mart configuration, but as the date-converting subclass with the two-column
	 * transactionDate mapping. It serves the core-table query, whose filters compare formatted
	 * dates.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingCore() {

		if( propertyToColumnMappingCore == null ) {
			propertyToColumnMappingCore = new TxQueryPropertiesToColumnMapping();
			
            listQueryHelper.initializePropertyToColumnMapping(propertyToColumnMappingCore, "EntityTransaction.EntityTransactionResultDataMart");
			
			propertyToColumnMappingCore.addPropertiesToColumnMapping("transactionDate", "date_key", "time_key");
		}
		return propertyToColumnMappingCore;
	}

	/**
	 * Always uses the alert CDI aggregate statement. groupBy does not change the SQL here and only
	 * reaches the DAO.
	 */
	public List<TransactionAmountAggregate> getAlertTransactionAggregates(Long alertId, String groupBy,AMLQueryOptions queryOptions, Set<String> relationshipsToInclude)
			throws ServiceException {
		try
		{
			if( alertId == null) { 
				throw new ServiceException("Error getting transaction aggregates for alert.  Alert Id provided is null");
			}
			String originalSql = getSQLProperty("sasaml.ce.alert.transactions.aggr.cdi.sql");
			
			List<Object> queryArguments = new ArrayList<Object>();
			// The alert id must be the first argument: getSQLFromFilters appends its own values
			// after it, matching the placeholder order of the statement plus the WHERE text added
			// below.
			queryArguments.add(alertId);

			// The data mart clone puts the A prefix on alertId, so an alertId filter resolves
			// against that prefixed column.
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping = getTransactionsQueryPropertyDataMartOverrides();
			
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
					transactionsQueryPropertiesToColumnMapping);
			
			// A null order clause means the aggregate statement gets only the filter conditions.
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					null, true);

			List<TransactionAmountAggregate> transactionsAggregate = transactionAmountAggregateDAO.getTxAggregates(groupBy, sql, queryArguments);
			
			return transactionsAggregate;
		
		} catch(SQLException se) {
			throw new ServiceException("Error getting Transactions aggregations for Customer", se);
		}
	}
	
	/**
	 * Needs an entity with a level code and at least one of key or number. Otherwise a
	 * ServiceException is raised, and the SQLException handler does not catch it.
	 */
	public List<TransactionAmountAggregate> getEntityTransactionAggregates(EntityId entityId, String groupBy,AMLQueryOptions queryOptions, Set<String> relationshipsToInclude)
			throws ServiceException {
		try
		{
			if( (entityId == null) || (((entityId.getEntityKey() == null) && (entityId.getEntityNumber() == null)) || (entityId.getEntityLevelCode() == null))) { 
				throw new ServiceException("Error getting transaction aggregates for entity.  Entity Id provided is null");
			}
			
			String originalSql = null;
			
			// The alertAggregates relationship chooses the alert-based statements. Within each
			// pair, only groupBy values CDI and PRI pick a statement.
			if(includeRelationship("alertAggregates", relationshipsToInclude)) {
				if( groupBy.equals("CDI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.alert.aggr.cdi.sql");
				} else if( groupBy.equals("PRI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.alert.aggr.prim.medium.sql");
				}				
			} else {
				if( groupBy.equals("CDI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.aggr.cdi.sql");
				} else if( groupBy.equals("PRI")) {
					originalSql = getSQLProperty("sasaml.ce.entities.all.transactions.aggr.prim.medium.sql");
				}
			}

			// Adjusts the statement to whichever identifier the entity carries, using the alerted_
			// column prefix. addEntityIdArguments then supplies the matching values ahead of any
			// filter arguments.
			originalSql = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, "alerted_");
			
			List<Object> queryArguments = new ArrayList<Object>();
			
			addEntityIdArguments(entityId, queryArguments);

			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping = getTransactionsQueryPropertyDataMartOverrides();
			
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
					transactionsQueryPropertiesToColumnMapping);
			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					null, true);

			List<TransactionAmountAggregate> transactionsAggregate = transactionAmountAggregateDAO.getTxAggregates(groupBy, sql, queryArguments);
			
			return transactionsAggregate;
		
		} catch(SQLException se) {
			throw new ServiceException("Error getting Transactions aggregations for Customer", se);
		}
	}
	
	/**
	 * Clones the cached base mapping, so pointing transactionDate at date_key alone affects only
	 * this call's filters and never the shared mapping used for ordering.
	 */
	protected PropertiesToColumnMapping getTransactionsQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMapping().clone();
		
		overrideMapping.getColumnProperties(TRANSACTION_DATE).setColumnName("date_key");
		
		return overrideMapping;
	}

	/**
	 * Clones the cached data mart mapping and gives alertId the column prefix A when that property
	 * is configured. A missing alertId is simply skipped.
	 */
	private PropertiesToColumnMapping getTransactionsQueryPropertyDataMartOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingDataMart().clone();
		
		ColumnProperties alertId = overrideMapping.getColumnProperties("alertId");
		
		if( alertId != null ) {
			alertId.setColumnPrefix("A");
		}
		
		return overrideMapping;
	}

	private PropertiesToColumnMapping getTransactionsQueryPropertyCoreOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCore().clone();
		
		overrideMapping.getColumnProperties(TRANSACTION_DATE).setColumnName("date_key");
		
		return overrideMapping;
	}
	
	/**
	 * Lists a customer's transactions for one page. The count comes from the page itself when
	 * possible, otherwise from a separate count query if includeCalculatedCount is set.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getCustomerTransactions(String customerNumber, AMLQueryOptions queryOptions, boolean includeCalculatedCount, Set<String> relationshipsToInclude) throws ServiceException {
		
		Long start = getStart(queryOptions);
		
		String originalSql = null;
		
		long endIndex = getEnd(queryOptions, start);
		
		try {

			// An empty customer number is rejected the same way as null.
			if (customerNumber == null || customerNumber.length() == 0)
			{
				throw new ServiceException("Error getting transactions for Customer.  Customer Id provided is null");
			}
			
			// triggerInd wins over alertTx when both relationships are requested. The argument and
			// count choices below test the same precedence.
			if(includeRelationship("triggerInd", relationshipsToInclude )) {
				originalSql = getSQLProperty("sasaml.customer.transactions.withTriggerInd.sql");
			} else if( includeRelationship("alertTx", relationshipsToInclude )) {
				originalSql = getSQLProperty("sasaml.customer.alert.transactions.sql");
			} else {
				originalSql = getSQLProperty("sasaml.customer.transactions.sql");
			}

			// Sorting resolves through the base mapping (transactionDate as date_key plus
			// time_key), while filtering uses the override clone with date_key only.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMapping(), getDefaultSortBy(), getSortKeyProperties());
			
			List<Object> queryArguments = new ArrayList<Object>();
			
			// The alert-only statement takes the customer number three times and the other two
			// statements six times. These copies precede the filter arguments, so each count must
			// match the customer placeholders of the chosen statement.
			if(!includeRelationship("triggerInd", relationshipsToInclude ) && includeRelationship("alertTx", relationshipsToInclude )) {
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
			} else {
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
				queryArguments.add(customerNumber);
			}
			
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping = getTransactionsQueryPropertyOverrides();
			
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
					transactionsQueryPropertiesToColumnMapping);
			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);

			// Paging values go into a new list, leaving queryArguments without them so the count
			// query below can reuse it.
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start,
					endIndex, queryArguments);

			List<EntityTransactionListContent> transactions = transactionsDAO.getTransactions(sql,
					queryArgumentsWithPaging);

			
			// Example: start 1, endIndex 20 and 7 rows returned gives a total of 7 with no second
			// query. With 20 rows returned, or when start is not 1, the count query runs only if
			// includeCalculatedCount is set, and the total otherwise stays 0.
			Long count = 0L;
			if ((transactions != null) && (start == 1) && (transactions.size() < endIndex)) {
				count = new Long(transactions.size());
			} else if( includeCalculatedCount ){
				String sqlCount = null;
				String baseSqlCount = null; 
					// Same condition as the argument choice above, so the count statement expects
					// the same number of customer placeholders that queryArguments holds.
					if(!includeRelationship("triggerInd", relationshipsToInclude ) && includeRelationship("alertTx", relationshipsToInclude )) {
						baseSqlCount = getSQLProperty("sasaml.customer.alert.transactions.count.sql");
					} else {
						baseSqlCount = getSQLProperty("sasaml.customer.transaction.count.sql");
					}
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions,
					new Long(count));

			return txList;
		}
		catch(SQLException se)
			{
				throw new ServiceException("Error getting Transactions for Customer", se);
			}
	}

	/**
	 * Lists an entity's transactions from the data mart, optionally limited to a case, with the
	 * same paging and count rules as the customer query.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactions(EntityId entityId, AMLQueryOptions queryOptions, 
			boolean includeCalculatedCount, String caseId, Set<String> relationshipsToInclude) throws ServiceException, ParseException 
	{
		Long start = getStart(queryOptions);
		
		long endIndex = getEnd(queryOptions, start);
		
		try {

			if( (entityId == null) || (((entityId.getEntityKey() == null) && (entityId.getEntityNumber() == null)) || (entityId.getEntityLevelCode() == null))) { 
				throw new ServiceException("Error getting transactions for entity.  Entity Id provided is null");
			}

			List<Object> queryArguments = new ArrayList<Object>();
			String originalSql = getSQLProperty("sasaml.ce.entities.transactions.sql");
			String baseSqlCount = getSQLProperty("sasaml.ce.entity.transactions.count.sql");
			
			// The case id is added before any entity arguments, so it must bind to the first
			// placeholder of the case statements.
			if( caseId != null && !caseId.isEmpty() ) {
				queryArguments.add(caseId);
				originalSql = getSQLProperty("sasaml.ce.caseentities.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.ce.caseentity.transactions.count.sql");
			}
			
			// Account and household entities are not bound by placeholder. Instead an equality on
			// accountNumber or householdNumber is ANDed onto the caller's filter. setFilter
			// changes the caller's queryOptions, so a later call with the same object carries that
			// condition too.
			if( "ACC".equals(entityId.getEntityLevelCode()) || "HHD".equals(entityId.getEntityLevelCode()) ) {
				originalSql = getSQLProperty("sasaml.ce.entities.transactions.accAndHhd.sql");
				baseSqlCount = getSQLProperty("sasaml.ce.entity.transactions.accAndHhd.count.sql");
				
				if( caseId != null && !caseId.isEmpty() ) {
					originalSql = getSQLProperty("sasaml.ce.caseentities.transactions.accAndHhd.sql");
					baseSqlCount = getSQLProperty("sasaml.ce.caseentity.transactions.accAndHhd.count.sql");
				}
				
				String accOrHhdNumberFieldName = "accountNumber";
				
				if( "HHD".equals(entityId.getEntityLevelCode())) {
					accOrHhdNumberFieldName = "householdNumber";
				}
				
				Expression entityExpression = FilterExpressionUtil.combine(queryOptions.getFilter(), FilterExpressionUtil.eq(accOrHhdNumberFieldName, entityId.getEntityNumber()));
		    	queryOptions.setFilter(entityExpression);

			}
			else {
				// Other levels bind the entity through the rewritten id-or-key column and its
				// arguments, placed after the optional case id.
				originalSql = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, "alerted_");
				addEntityIdArguments(entityId, queryArguments);
			}
			
			// Ordering uses the shared data mart mapping, while filtering uses the clone with the
			// alertId prefix.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingDataMart(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());

			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping = getTransactionsQueryPropertyDataMartOverrides();
			
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
					transactionsQueryPropertiesToColumnMapping);
			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
			
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start,
					endIndex, queryArguments);

			List<EntityTransactionListContent> transactions = transactionsDAO.getDataMartTransactions(sql,
					queryArgumentsWithPaging);
			
			Long count = 0L;
			if ((transactions != null) && (start == 1) && (transactions.size() < endIndex)) {
				count = new Long(transactions.size());
			} else if( includeCalculatedCount ){
				String sqlCount = null;
				
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
				// The count statement gets the same id-or-key rewrite as the main statement,
				// applied after the filter text has been added.
				sqlCount = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, sqlCount, "alerted_");

				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions,
					new Long(count));

			return txList;
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
	}

	/**
	 * Returns the day the configured number of days before now, formatted by
	 * DateUtil.formatAsYearMonthDate and read as an int. If the preference is missing, the default
	 * of 90 stays in force.
	 */
	public int getLookbackStartDateInt()
	{
		int entityTriageTransactionLookBackDays = 90; //default to 90 in event preferences not set up.
		try {
			entityTriageTransactionLookBackDays = preferences.getEntityTriageTransactionLookBackDays();
		} catch(MissingPreferenceException e) {
			
		}
		Date date = new Date();

		// java.util.Date rolls an out-of-range day of month into earlier months. For example, day
		// 10 minus 90 gives -80, which lands about three months back.
		date.setDate(date.getDate() - entityTriageTransactionLookBackDays);
		
		String fmt = DateUtil.formatAsYearMonthDate(date);

		// The formatted text must consist of digits only, or parseInt throws
		// NumberFormatException.
		return Integer.parseInt(fmt);
	}

	/**
	 * String.replaceAll treats %SUBSELECT% as a pattern and the subquery as replacement text, in
	 * which a dollar sign or backslash is interpreted rather than copied. Every occurrence of the
	 * marker is replaced.
	 */
	protected String replaceSubselectFiltersInSql( String sql, String subSelectClause) {
		
		String updatedSql = sql.replaceAll("%SUBSELECT%", subSelectClause);

		return updatedSql;
	}
	
	/**
	 * Lists an entity's transactions from the core tables within the lookback window, with the
	 * account subquery chosen by entity level. Bank entities and unknown levels get an empty list
	 * with a total of 0.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getEntityTransactionsFromCore(EntityId entityId, AMLQueryOptions queryOptions, 
			boolean includeCalculatedCount, Set<String> relationshipsToInclude) throws ServiceException {
		
		Long start = getStart(queryOptions);
		
		long endIndex = getEnd(queryOptions, start);
		
		ListWithTotalCount<EntityTransactionListContent> txList = null;
		
		try {
			
			if( (entityId == null) || (((entityId.getEntityKey() == null) && (entityId.getEntityNumber() == null)) || (entityId.getEntityLevelCode() == null))) { 
				throw new ServiceException("Error getting transactions for entity.  Entity Id provided is null");
			}			
			
			String originalSql = getSQLProperty("sasaml.ce.entities.transactions.core.sql");
			String accountKeySubQuery = null;
			String baseSqlCount = getSQLProperty("sasaml.ce.entities.transactions.core.count.sql");
			
			String entityLevelCode = entityId.getEntityLevelCode();
			
			List<Object> queryArguments = new ArrayList<Object>();
			
			// Party, account and household entities take three lookback/number groups of one
			// number each (6 arguments). Associates take two numbers per group (9 arguments).
			// External entities use their key instead of their number and have their own
			// statements.
			if("PTY".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.party");
				addTxCoreArguments(entityId,queryArguments,1);
			} else if("ACC".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.accounts");
				addTxCoreArguments(entityId,queryArguments,1);
			} else if("HHD".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.households");
				addTxCoreArguments(entityId,queryArguments,1);
			} else if("ASC".equals(entityLevelCode)) {
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.associate");
				addTxCoreArguments(entityId,queryArguments,2);
			} else if("EXT".equals(entityLevelCode)) {
				originalSql = getSQLProperty("sasaml.ce.entities.transactions.core.ext.sql");
				accountKeySubQuery = getSQLProperty("sasaml.ce.entities.transactions.accounts.ext");
				baseSqlCount = getSQLProperty("sasaml.ce.entities.transactions.core.ext.count.sql");
				addTxCoreArgumentsForKey(entityId,queryArguments,2);

			} else if("BNK".equals(entityLevelCode)) { //just return empty list
				txList = new ListWithTotalCount<EntityTransactionListContent>(Collections.<EntityTransactionListContent>emptyList(),0L);
				return txList;
			} else { //just return empty list
				txList = new ListWithTotalCount<EntityTransactionListContent>(Collections.<EntityTransactionListContent>emptyList(),0L);
				return txList;
			}
			
			// The subquery is spliced into both statements before the filter and order clauses are
			// added, so its placeholders come before the filter placeholders, matching the
			// argument order built above.
			originalSql = replaceSubselectFiltersInSql(originalSql, accountKeySubQuery);
			
			baseSqlCount = replaceSubselectFiltersInSql(baseSqlCount, accountKeySubQuery);
			
			// Sorting uses the core mapping. Filtering uses its clone with transactionDate
			// narrowed to date_key, where the subclass formats Date values.
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingCore(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());

			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
								getTransactionsQueryPropertyCoreOverrides());
			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
						
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start,
					endIndex, queryArguments);

			List<EntityTransactionListContent> transactions = transactionsDAO.getCoreTransactions(sql, queryArgumentsWithPaging);
			
			Long count = 0L;
			if ((transactions != null) && (start == 1) && (transactions.size() < endIndex)) {
				count = new Long(transactions.size());
			} else if( includeCalculatedCount ){
				String sqlCount = null;
								
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
						listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
				// Only the count statement gets the id-or-key rewrite here. The main statement
				// relies on the spliced subquery alone.
				sqlCount = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, sqlCount, "alerted_");

				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);
			}

			txList = new ListWithTotalCount<EntityTransactionListContent>(transactions,
					new Long(count));

			return txList;
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
	}
	
	/**
	 * Adds three groups, each made of the lookback date followed by the entity number
	 * numOfEntityParams times. For example, 1 gives date, n, date, n, date, n. Each group calls
	 * getLookbackStartDateInt anew.
	 */
	protected void addTxCoreArguments(EntityId entityId, List<Object> queryArguments, int numOfEntityParams){
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityNumber());
		}
	}
	
	/**
	 * Same three-group layout as addTxCoreArguments, but repeating the entity key instead of the
	 * number.
	 */
	protected void addTxCoreArgumentsForKey(EntityId entityId, List<Object> queryArguments, int numOfEntityParams){
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityKey());
		}
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityKey());
		}
		queryArguments.add(getLookbackStartDateInt());
		for( int i=0; i < numOfEntityParams;i++) {
			queryArguments.add(entityId.getEntityKey());
		}
	}
	
	/**
	 * Lists transactions tied to alerts. The KC source takes precedence over the case source, and
	 * the plain alert statements are the fallback.
	 */
	public ListWithTotalCount<EntityTransactionListContent> getAlertTransactions(AMLQueryOptions queryOptions, 
			boolean onCase, boolean retrieveFromKc, boolean includeCalculatedCount, Set<String> relationshipsToInclude) throws ServiceException, ParseException {
		
		Long start = getStart(queryOptions);
		
		String originalSql = null;
		
		String baseSqlCount = null;
		
		long endIndex = getEnd(queryOptions, start);
		
		try {

			List<Object> queryArguments = new ArrayList<Object>();
			
			if( retrieveFromKc ) {
				// The alert id is read from the caller's filter itself. If several are given, only
				// the first is used, and it must be a Long or the cast throws ClassCastException.
				List<Object> alertIds = FilterExpressionUtil.getFilterExpression("alertId", queryOptions.getFilter());
				
				if( alertIds.isEmpty()) {
					throw new ParseException("Required filter 'alertId' not found in expression");
				}
				
				Long alertId = (Long) alertIds.get(0);
				
				// Add as arguments in order that the filters occur in the query
				queryArguments.add(alertId);
				queryArguments.add(alertId);
				queryArguments.add(alertId);

				originalSql = getSQLProperty("sasaml.alerttrans.kc.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.kc.transactions.count.sql");
			} else if( onCase ) {
				originalSql = getSQLProperty("sasaml.alerttrans.casetransactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.casetransactions.count.sql");
			} else {
				originalSql = getSQLProperty("sasaml.alerttrans.transactions.sql");
				baseSqlCount = getSQLProperty("sasaml.alerttrans.transactions.count.sql");
			}
		    	
			String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingDataMart(), getDefaultDataMartSortBy(), getDataMartSortKeyProperties());

			// Unlike the entity queries, this uses the shared data mart mapping directly, so
			// alertId gets no A prefix here.
			PropertiesToColumnMapping transactionsQueryPropertiesToColumnMapping = getPropertyToColumnMappingDataMart();
			
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
					transactionsQueryPropertiesToColumnMapping);
			
			String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
			
			List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start,
					endIndex, queryArguments);

			List<EntityTransactionListContent> transactions = transactionsDAO.getAlertTransactions(sql,
					queryArgumentsWithPaging);
			
			Long count = 0L;
			if ((transactions != null) && (start == 1) && (transactions.size() < endIndex)) {
				count = new Long(transactions.size());
			} else if( includeCalculatedCount ){
				String sqlCount = null;
				
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
						orderBySQLString, true);

				count = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);
			}

			ListWithTotalCount<EntityTransactionListContent> txList = new ListWithTotalCount<EntityTransactionListContent>(transactions,
					new Long(count));

			return txList;
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Transactions for Customer", se);
		}
	}

	/**
	 * Rebuilt whenever the cached list is null or empty; otherwise the same list instance is
	 * returned to every caller.
	 */
	protected List<SortKey> getDefaultSortBy() {

		if (defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = new ArrayList<SortKey>();
			defaultSortBys.add(new SortKey(TRANSACTION_REF_NUM).descending());
		}
		
		return defaultSortBys;
	}

	/**
	 * Data mart queries sort by transaction_id descending when the caller supplies no sort keys.
	 */
	private List<SortKey> getDefaultDataMartSortBy() {

		if (defaultDataMartSortBys == null || defaultDataMartSortBys.isEmpty()) {
			defaultDataMartSortBys = new ArrayList<SortKey>();
			defaultDataMartSortBys.add(new SortKey("transaction_id").descending());
		}
		
		return defaultDataMartSortBys;
	}
	
    /**
     * Passed to getOrderBySQLString with the base mapping, alongside the transaction_ref default.
     */
    protected List<SortKey> getSortKeyProperties()
    {
        if(sortByKeyProperties == null || sortByKeyProperties.isEmpty())
        {
        	sortByKeyProperties = new ArrayList<SortKey>();
        	sortByKeyProperties.add(new SortKey("transaction_key").descending());
        }
        
        return sortByKeyProperties;
    }
	
/**
 * Data mart counterpart of getSortKeyProperties, used by the entity, core and alert queries.
 */
private List<SortKey> getDataMartSortKeyProperties() {
        
        if(sortByKeyDataMartProperties == null || sortByKeyDataMartProperties.isEmpty())
        {
        	sortByKeyDataMartProperties = new ArrayList<SortKey>();
        	sortByKeyDataMartProperties.add(new SortKey("transaction_id").descending());
        }
        
        return sortByKeyDataMartProperties;
    }

@Override
protected Logger getLogger() {
	return _log;
}

/**
 * Free transaction search. It checks the SEARCH capability first, and unlike the other lists it
 * always runs the count query.
 */
public ListWithTotalCount<EntityTransactionListContent> getTransactions(AMLQueryOptions queryOptions) throws ServiceException {
	
	verifyUserIsAuthorized(UserCapability.SEARCH);
	String originalSql = getSQLProperty("sasaml.transactionsearch.sql");
    
	Long start = getStart(queryOptions);
	
	// Unlike the other lists, this passes 20 as an extra argument to getEnd.
	long endIndex = getEnd(queryOptions, start, 20);

	List<Object> queryArguments = new ArrayList<Object>();
	
	String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMapping(), getDefaultSortBy(), getSortKeyProperties());

	String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
			getTransactionsQueryPropertyOverrides());

	String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
	
	try {

		String baseSqlCount = getSQLProperty("sasaml.transactionsearch.count.sql");

		// The count statement gets no ORDER BY, only the filter conditions.
		String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
				listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);

		Long transactionsCount = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);

		// Paging is applied to the same list the count query just used, which is why the count
		// runs first: it binds only the filter arguments.
		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
		
		return new ListWithTotalCount<EntityTransactionListContent>(transactionsDAO.getTransactions(sql, queryArguments), new Long(transactionsCount));
		
	} catch(SQLException se) {
		throw new ServiceException("Error getting transactions", se);
	}
}
	
}
