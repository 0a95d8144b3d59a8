package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.AlertTransaction;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.SortKey;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * This representation service is used to expose the Alert and Alert Transaction objects.
 * 
 */
@Service
public class AlertService extends BaseService{

	/**
	 * Content of alert transactions where the transactions being searched for are those
	 * that trigger the alert.
	 */
    public static final String ALERT_CONTENT_TXN_SUBSET_TRIGGERING = "Y";
	
	/**
	 * Content of alert transactions where the transactions being searched for are
	 * ones that were replicated from the source system.  These transactions
	 * may or may not have contributed to the generation of the alert.
	 */
    public static final String ALERT_CONTENT_TXN_SUBSET_REPLICATED = "N";
	
	/**
	 * Content of alert transactions where the transactions being searched for are ALL transactions that occurred
	 * for the entity associated with the alert.
	 */
    public static final String ALERT_CONTENT_TXN_SUBSET_CORE = "A";
    
    public static final String ALERT_MANUAL_SUBCATEGORY_CD = "MANUAL";
    
    protected AlertListPopulationService _alertPopulationService = new AlertListPopulationService();
	
    @Autowired
	private BankService bankService;
    
    @Autowired
	private AlertDao alertDao;
				
	@Autowired
	private AssociateService associateService;
	
	@Autowired
	private CustomerService customerService;
	
	@Autowired
	private AccountService accountService;
	
	@Autowired
	private HouseholdService householdService;
	
	@Autowired
	private ExternalPartyService externalPartyService;

	@Autowired
	private ScenarioService scenarioService;

	@Autowired
	private NearNeighborService nearNeighborService;

	@Autowired
	private RiskService riskService;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private AuditTrailService auditTrailService;
	
	@Autowired
	private IDService idService;

    @Autowired 
    private PreferencesService preferences;
	
	@Autowired
	private CaseService caseService;
	
	@Autowired
	private EntityService entityService;

	/** logger */
    private final Logger _log = LogManager.getLogger(AlertService.class);
    
    /**
     * Supported attributes for sorting, and their corresponding fields
     */
    private PropertiesToColumnMapping propertyToColumnMappingTransactions;
    private PropertiesToColumnMapping propertyToColumnMappingAlerts;

    /**
     * The default sort order for transactions is newest date and time within date first
     */
    private List<SortKey> defaultTransactionsSortBys ;

    /**
    * The default sort order is newest alert id first
    */
    private List<SortKey> defaultAlertsSortBys = null;
    
    /**
    * The default sort order is newest alert id first
    */
    private List<SortKey> sortByKeyProperties = null;
    /**
     * The list is built lazily and rebuilt if empty; the default key is alert_id descending.
     */
    private List<SortKey> getSortKeyProperties() {
        if( sortByKeyProperties == null || sortByKeyProperties.isEmpty() ) {
            sortByKeyProperties = new ArrayList<SortKey>();
            sortByKeyProperties.add(new SortKey("alert_id").descending());
        }
        return sortByKeyProperties;
    }

    /**
     * Retrieves the details behind the alert identified by the identifier
     * @param alertId
     * @param relationshipsToInclude
     * @param queryOptions
     * @return
     * @throws ServiceException
     */
    public Alert getAlert(final String alertId, final Set<String> relationshipsToInclude, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
    	return getAlert(alertId, relationshipsToInclude, queryOptions, true);
    }

    /**
     * Retrieves the details behind the alert identified by the identifier
     * @param alertId
     * @param relationshipsToInclude
     * @param queryOptions
     * @return
     * @throws ServiceException
     */
    public Alert getAlert(final String alertId, final Set<String> relationshipsToInclude, AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
    	// Access is verified only when both the global endpoint-protection preference and the
    	// caller's enforceValidation flag are true. Internal callers pass false to skip the check.
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasAlertAccess();
    	}
    	Alert alert = getAlertDetails(alertId, relationshipsToInclude);
    	if (alert != null) {
    		if (includeRelationship("nearNeighbors", relationshipsToInclude)) {
    			alert.setNearNeighbors(nearNeighborService.getNeighborContent(alertId));
    		}
    		if (includeRelationship("riskFactors", relationshipsToInclude)) {
    			alert.setRiskFactors(riskService.getRiskContent(alertId));
    		}
    	}
    	// Restricted fields are removed after the near-neighbour and risk content is attached, so
    	// the filter also sees that content.
    	return this.filterRestrictedFields(alert);
    }

    /**
    * Create and return the default sort order for the initial version of alerts endpoint:
    * newest alert id first
    *
    * @return a list of default sort keys for this endpoint
    */
    private List<SortKey> getDefaultAlertsSortBys() {
	   // Lazily creates the default alert sort (alert_id descending), and recreates it if the list
	   // is empty.
	   if( defaultAlertsSortBys == null || defaultAlertsSortBys.isEmpty() ) {
            defaultAlertsSortBys = new ArrayList<SortKey>();
            defaultAlertsSortBys.add(new SortKey("alert_id").descending());
        }
        return defaultAlertsSortBys;
    }    
    
public Alert getAlertData(String alertId) throws ServiceException {
		String sql = getSQLProperty("sasaml.alert.sql");
		long _alertId = Long.parseLong(alertId);
		// The alert SQL binds the same alert id in three places. A non-numeric id throws
		// NumberFormatException before any query runs.
		List<Object> args = new ArrayList<Object>(3);
		args.add(Long.valueOf(_alertId));
		args.add(Long.valueOf(_alertId));
		args.add(Long.valueOf(_alertId));
		try {
			Alert ac = alertDao.getAlert(sql, args);
			return ac;
		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Details", se);
		}
	}


	/**
	 * Get the current details of the alert
	 * 
	 * @param alertId
	 * @return
	 */
	private Alert getAlertDetails(String alertId, Set<String> relationshipsToInclude) throws ServiceException {
		// Empty and null ids are rejected before any parsing or query.
		if (alertId == null || alertId.length() == 0) {
			throw new ServiceException("Error getting alert details. Alert ID provided is null");
		}

		Alert ac; 
		try {
			ac = getAlertData(alertId);
			
			if (ac != null) {
				long scenarioId = ac.getScenarioId();
				String entityType = ac.getAlertLevel();
				Long entityKey = ac.getPrimaryEntityKey();
				// The primary entity key must be non-null here, or toString throws a
				// NullPointerException.
				String entityKeyString = entityKey.toString();
				
				if (relationshipsToInclude != null && relationshipsToInclude.contains("scenario")) {
					ac.setScenario(scenarioService.getScenario(scenarioId, Boolean.valueOf(false), UserCapability.ACCESS_SCENARIO_ADMINISTRATOR, 
														   UserCapability.ACCESS_SCENARIO,
														   UserCapability.ACCESS_ENTITY_ALL, 
														   UserCapability.ACCESS_ENTITY_AVAILABLE,
														   UserCapability.ACCESS_ENTITY_MY,
														   UserCapability.EDIT_ALERT));
				}

				// Only the relationship that matches the alert's entity level is loaded; for
				// example, a "customer" request on an ACC alert is ignored.
				if (entityType != null) {
					if (relationshipsToInclude != null) {
						if (entityType.equals("ACC")) {
							if (includeRelationship("account", relationshipsToInclude)) {
								AccountContent account = accountService.getAccountContentForAlert(entityKey.longValue(),alertId,ac.getAlertDateTime()); 
								ac.setAccount(account);
							}
						} else if (entityType.equals("PTY")) {
							if (includeRelationship("customer", relationshipsToInclude)) {
								Customer customer = customerService.getCustomerContentForAlert(entityKey, alertId, ac.getAlertDateTime());
								ac.setCustomer(customer);
							}
						} else if (entityType.equals("HHD")) {
							if (includeRelationship("household", relationshipsToInclude)) {
								Household household = householdService.getHousehold(entityKey);
								ac.setHousehold(household);
							}
						} else if (entityType.equals("BNK")) {
							if (includeRelationship("bank", relationshipsToInclude)) {
								Bank bankByEntityKey = bankService.getBankByEntityKey(entityKeyString);
								ac.setBank(bankByEntityKey);
							}
						} else if (entityType.equals("EXT")) {
							if (includeRelationship("externalParty", relationshipsToInclude)) {
								ExternalParty extPartyByKey = externalPartyService.getExternalPartyContent(entityKey);
								ac.setExternalParty(extPartyByKey);
							}
						}
					}
				}
			}
				
			if (ac != null) {
				// includeRelationship is called here without the null check used above, so a null
				// relationship set reaches it as passed.
				if (includeRelationship("latestAlertReminder", relationshipsToInclude)) {
					AlertReminder latestReminder = getLatestReminder(alertId);
					ac.setLatestAlertReminder(latestReminder);
				}
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Details", se);
		}

		// Queue and employee-record access is checked after the alert and its relationships have
		// been loaded. A failed check prevents the alert from being returned.
		if (ac != null) {
			// Only proceed if the user is allowed to view the alert
			verifyUserHasQueueAccess(ac.getQueueCode(), userService.getQueueCodesForCurrentUser(), preferences.getEnforceQueuesForAlerts());
			verifyUserHasEmployeeRecordAccess(ac.getEmployeeIndicator(), preferences.getEnforceEmployeeRecordsAccess());
		}	
		
		return ac;
	}

	/**
	 * Retrieves the mapping of attributes to fields in DW for sorting purposes
	 * @return
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingTransactions() {
		// Built once and cached. The DAO supplies the base columns, and the lines below add or
		// override the branch, type, currency and date mappings. "date" maps to two columns so
		// that sorting by date also orders by time.
		if (propertyToColumnMappingTransactions == null) {
			propertyToColumnMappingTransactions = new PropertiesToColumnMapping();
			AlertDao.getAlertTransactionColumnMapping(propertyToColumnMappingTransactions);
			//alert mapping
			propertyToColumnMappingTransactions.mapPropertyToColumnName("branch","branch_key");
			propertyToColumnMappingTransactions.mapPropertyToColumnName("type","PRIMARY_MEDIUM_DESC");
			propertyToColumnMappingTransactions.mapPropertyToColumnName("currencyCode", "AML_PROPERTY_ONLY");
			propertyToColumnMappingTransactions.addPropertiesToColumnMapping("date", "date_key", "time_key" );
		}
		return propertyToColumnMappingTransactions;
	}

	/**
	 * Retrieves the mapping of attributes to fields in DW for sorting purposes
	 * @return
	 */
	public PropertiesToColumnMapping getPropertyToColumnMappingAlerts() {
		// Built once from the DAO mapping and cached. Callers that need changes must clone it
		// rather than modify it.
		if (propertyToColumnMappingAlerts == null) {
			propertyToColumnMappingAlerts = new PropertiesToColumnMapping();
			AlertDao.getAlertColumnMapping(propertyToColumnMappingAlerts);
		}
		return propertyToColumnMappingAlerts;
	}
	
	/**
	 * Retrieves a mapping of column properties to column names for use in constructing dynamic SQL strings
	 * for filters.
	 * @return
	 */
	public PropertiesToColumnMapping getAlertQueryPropertyOverrides() {
		// The mapping is cloned so that setting the "alert" column prefix does not change the
		// shared mapping cached in propertyToColumnMappingAlerts.
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingAlerts().clone();
		
		//property to column mappings specific to queries on the alert list
		ColumnProperties alertId = overrideMapping.getColumnProperties("alertDate");
		if (alertId != null) {
			alertId.setColumnPrefix("alert");
		}
		return overrideMapping;
	}

	/**
	 * Delegation method for retrieving alert transactions with access verification enabled.
	 */
	public TransactionListContent getAlertTransactions(String alertId, String trigger, 
													   String entityType, String entityNumber,
													   String date, 
													   Long start, Integer limit, 
													   List<SortKey> sortBys, boolean includeTransactionCountQuery) throws ServiceException { 
		return getAlertTransactions(alertId, trigger, entityType, entityNumber, date, start, limit, sortBys, includeTransactionCountQuery, true);
	}
	
	/**
	 * Delegation method for retrieving alert transactions; resolves the core transactions from date
	 * from the date URI parameter.
	 */
	public TransactionListContent getAlertTransactions(String alertId, String trigger, 
													   String entityType, String entityNumber,
													   String date, 
													   Long start, Integer limit, 
													   List<SortKey> sortBys, 
													   boolean includeTransactionCountQuery, 
													   boolean enforceValidation) throws ServiceException { 
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasAlertAccess();
    	}
    	Calendar transactionsFromDate = null;
    	// Only the core scope needs a from-date. For the other scopes it stays null. A null
    	// trigger throws a NullPointerException here.
    	if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
        	transactionsFromDate = getCoreTransactionsFromDate(date);
    	}
    	return getAlertTransactions(alertId, trigger, transactionsFromDate, 
    			                    entityType, entityNumber, 
    			                    start, limit, 
    			                    sortBys, includeTransactionCountQuery);
	}

	/**
	 * Returns the lower bounds (from date) of core alert transactions to retrieve.
	 * 
	 * @param dateStr The date in URI parameter form of the earliest date for which to fetch
	 *             core alert transactions.
	 * @return
	 */
	public Calendar getCoreTransactionsFromDate(String dateStr) throws ServiceException {
		return getCoreTransactionsFromDate(dateStr, true);
	}

	/**
	 * Returns the lower bounds (from date) of core alert transactions to retrieve.
	 * 
	 * @param dateStr The date in URI parameter form of the earliest date for which to fetch
	 *             core alert transactions.
	 * @return
	 */
	public Calendar getCoreTransactionsFromDate(String dateStr, boolean enforceValidation) throws ServiceException {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasAlertAccess();
    	}	
		Calendar transactionsFromDate = null;
		// If transactions from date content parameter is specified then
		// use that, otherwise default to a date corresponding to a configured
		// number of days prior to current date
		if (StringUtils.hasText(dateStr)) {
			Date date = DateUtil.parseDateFromUriParameter(dateStr); 
			transactionsFromDate = Calendar.getInstance();
			transactionsFromDate.setTime(date);
		} else {
	    	transactionsFromDate = Calendar.getInstance();
	    	Integer maxCoreTransactionAge = this.preferences.getMaxCoreTransactionAge();
	    	transactionsFromDate.add(Calendar.DAY_OF_YEAR, -maxCoreTransactionAge.intValue());
		}
		return transactionsFromDate;
	}
	
	/**
	 * Get the max number of rows to return.
	 * @param userSpecifiedLimit
	 * @return
	 */
    public int getLimit(Integer userSpecifiedLimit) {
    	// A caller-supplied limit is used as given, including zero or negative values. Only null
    	// falls back to 20.
    	if (userSpecifiedLimit != null) {
    		return userSpecifiedLimit.intValue();
    	}
    	
        return 20;
    }

	/**
	 * Retrieves a mapping of column properties to column names for use in constructing dynamic SQL strings
	 * for filters.
	 * @return
	 */
	private PropertiesToColumnMapping getEntityAlertQueryPropertyOverrides() {
		// The clone keeps the prefix changes local to this call and leaves the cached alert
		// mapping unchanged.
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingAlerts().clone();
		//property to column mappings specific to queries on the alert list
		ColumnProperties props = overrideMapping.getColumnProperties("alertedEntityLevelCode");
		if (props != null) {
			props.setColumnPrefix("alert");
		}
		props = overrideMapping.getColumnProperties("alertedEntityKey");
		if (props != null) {
			props.setColumnPrefix("alert");
		}
		return overrideMapping;
	}

	/**
	 * Default method for retrieving alerts, with access verification enabled.
	 * @param includeCountQuery
	 * @param queryOptions
	 * @return
	 */
	public ListWithTotalCount<Alert> getAlerts(boolean includeCountQuery, AMLQueryOptions queryOptions, Set<String> relationshipsToInclude) throws ServiceException,SQLException {
		return getAlerts(includeCountQuery, queryOptions, relationshipsToInclude, true);
	}
	
	/**
	 * Retrieves a page of alerts matching the query options, with an optional total count.
	 * @param includeCountQuery
	 * @param queryOptions
	 * @return
	 */
	public ListWithTotalCount<Alert> getAlerts(boolean includeCountQuery, AMLQueryOptions queryOptions, Set<String> relationshipsToInclude, boolean enforceValidation) throws ServiceException,SQLException {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {
    		verifyHasAlertAccess();
    	}	
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
	
		String originalSql = getSQLProperty("sasaml.alertsList.sql");
		
		// The ORDER BY clause uses the entity-specific column overrides, while the filters below
		// use getAlertQueryPropertyOverrides; the two mappings prefix different properties with
		// "alert".
		String orderBySQLString = this.listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), this.getEntityAlertQueryPropertyOverrides() , this.getDefaultAlertsSortBys(), this.getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, this.getAlertQueryPropertyOverrides());
		String sql = this.addWhereFilterAndOrderClause(originalSql, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		
		// The paging bounds are appended to a new argument list, so queryArguments stays usable
		// for the count query, which has no paging.
		List<Object> queryArgumentsWithPaging = this.listQueryHelper.createNewArgumentsWithPaging( start, endIndex, queryArguments );
		List<Alert> alerts = alertDao.getAlerts( sql, queryArgumentsWithPaging );
		
		Long count = 0L;
		// On the first page, a result shorter than the page end is the total, so no count query
		// runs. Otherwise the count is 0 unless includeCountQuery is true. The count query reuses
		// the filter arguments without the paging arguments.
		if( alerts != null && start.longValue() == 1 && alerts.size() < endIndex ) {
			// First page not filled, so the page size is the total count
			count = new Long(alerts.size());
		} else if( includeCountQuery ) {
			String baseSqlCount = getSQLProperty("sasaml.alertsList.count.sql");
			String sqlCount = this.addWhereFilterAndOrderClause(baseSqlCount, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			count = alertDao.getAlertsTotalCount(sqlCount, queryArguments);
		}

		return new ListWithTotalCount<Alert>(this.filterRestrictedFieldsInListAlert(alerts), count);
	}

	
	/**
	 * Retrieves the alert's transactions for the given transaction scope, paged and sorted.
	 */
	public TransactionListContent getAlertTransactions(String alertId, String trigger, 
													   Calendar transactionsFromDate,
													   String entityType, String entityNumber,
													   Long start, Integer limit, 
													   List<SortKey> sortBys, boolean includeTransactionCountQuery) throws ServiceException { 
		TransactionListContent transactionList = new TransactionListContent();
		Connection connection = null;
		PreparedStatement statement = null;
		HashMap<String, String> branchMap = new HashMap<String, String>();
		
		// When the caller omits the entity type or number, both are read from the alert itself. If
		// the alert is not found they stay as passed, and the core scope then rejects a missing
		// entity type.
		if (entityType == null || entityNumber == null) {
			AlertEntity entity = getAlertEntityIdentity(alertId);
			if (entity != null) {
				entityType = entity.entityType;
				entityNumber = entity.entityNumber;
			}
		}

		StringBuffer sqlString = new StringBuffer(4000);
		
		int maxResults = 0;
		
		// The caller passes a zero-based start; the paging SQL expects a one-based row number, so
		// 0 becomes 1. A null or negative start falls back to row 1.
		if( start != null && start >= 0 ) {
			start++;
		} else {
			start = 1L; 		// default
		}
        maxResults = getLimit(limit);
		
		if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
			if (entityType != null && entityType.equalsIgnoreCase("EXT")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.forExternalParty.transactions"));
			} else {
				sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions"));
			}
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
			sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions"));			
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
			// Only the core scope uses transactionsFromDate. It must be non-null here, or this
			// line throws a NullPointerException; the public overload that takes a date string
			// fills it in for this scope.
			transactionList.setTransactionsFromDate(transactionsFromDate.getTime());
			if (entityType == null || entityType.length() == 0) {
				throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
			} else if (entityType.equalsIgnoreCase("ACC")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q1")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q2")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q3")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q4"));
			} else if (entityType.equalsIgnoreCase("PTY")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q1")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q2")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q3")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q4"));
			} else if (entityType.equalsIgnoreCase("HHD")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q1")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q2")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q3")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q4"));
			} else if (entityType.equalsIgnoreCase("TRN")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q1")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q2")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q3")).append(" ");
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q4"));
			} else if (entityType.equalsIgnoreCase("EXT")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forExternalParty"));
			} else {
				throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
			}
		} else {
			throw new IllegalArgumentException("Error getting alert transactions: invalid transaction scope (trigger) of '" + trigger + "' specified.");
		}

		try {
			connection = getConnection();
			String originalSql = sqlString.toString();
			String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys, getPropertyToColumnMappingTransactions(),getDefaultTransactionsSortBys());
			// The assembled SQL holds a format placeholder for the ORDER BY clause. Any literal
			// percent sign in the configured SQL would be taken by String.format as a format
			// specifier.
			String sql = String.format(originalSql,orderBySQLString);
			statement = prepareStatement(connection, sql);
			
			long endIndex = Integer.MAX_VALUE;
			if( limit != null ) {
				// The end index is inclusive: start 1 with limit 20 gives rows 1 to 20. When limit
				// is null, maxResults from getLimit (default 20) is used, so the Integer.MAX_VALUE
				// initial value is always overwritten.
				endIndex = start + limit - 1;
			} else {
				endIndex = start + maxResults - 1;
			}
	        
			// Core transaction SQL filters on an integer date key of the form yyyyMMdd.
			// Calendar.MONTH is zero-based, hence the +1; for example 14 March 2024 becomes
			// 2024*10000 + 3*100 + 14 = 20240314.
			if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
				// The entity number and oldest date are bound three times (positions 1 to 6) for
				// the account, party, household and transaction queries, which are built from four
				// concatenated fragments. The external party query takes them only once, so its
				// paging arguments start at position 3 instead of 7.
				int oldestTransactionDate = (transactionsFromDate.get(Calendar.YEAR) * 10000) + 
						                    ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + 
						                    transactionsFromDate.get(Calendar.DAY_OF_MONTH);
				statement.setString(1, entityNumber);
				statement.setInt(2, oldestTransactionDate);
			    if (!"EXT".equalsIgnoreCase(entityType)) {
					statement.setString(3, entityNumber);
					statement.setInt(4, oldestTransactionDate);
					statement.setString(5, entityNumber);
					statement.setInt(6, oldestTransactionDate);
			        setPagingArguments(statement, start, endIndex, 7);
			    }
			    else {
					setPagingArguments(statement, start, endIndex, 3);			    	
			    }
			} else {
				// The triggering and replicated queries take the alert id three times, except the
				// triggering query for an external party, which takes it once; paging arguments
				// follow at position 4 or 2 respectively.
				long _alertId = Long.parseLong(alertId);
				if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING) && 
						(entityType != null && entityType.equalsIgnoreCase("EXT"))) {
					statement.setLong(1, _alertId);
					setPagingArguments(statement, start, endIndex, 2);			    	
				}
				else {
					statement.setLong(1, _alertId);
					statement.setLong(2, _alertId);
					statement.setLong(3, _alertId);
					setPagingArguments(statement, start, endIndex, 4);
				}
			}
			
			// setMaxRows caps the rows read even if the paging bounds in the SQL would allow more.
			statement.setMaxRows(maxResults);
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				AlertTransaction transaction = new AlertTransaction();
				String dateKey = result.getString(1);
				transaction.setTaKey(result.getString(2));
				
				transaction.setTaRefNumber(result.getString(3));
				transaction.setTypeKey(result.getString(4));
				transaction.setBranchKey(result.getString(5));
				String typeDescription = result.getString(6);
				String type = result.getString(7);  
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(typeDescription)) {
					transaction.setType(typeDescription);
				} else {
					transaction.setType(type);
				}
				transaction.setCredit(result.getBigDecimal(8));
				transaction.setDebit(result.getBigDecimal(9));
				transaction.setAccountKey(result.getString(10));
				transaction.setAccountNumber(result.getString(11));
				Integer timeKey = Integer.valueOf(result.getInt(12));
				Date date=DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
				transaction.setDate(date);			
				// When the preference is set, the time of day is discarded by storing the value as
				// a java.sql.Date. The full date and time are set first and then replaced.
				if (preferences.getUseDateOnlyForTransactions()) {
					transaction.setDate(new java.sql.Date(date.getTime()));				
				}
				transaction.setTriggerInd(result.getString(13));
				// @todo modify this logic once location is in the view.
				transaction.setCurrencyCode(preferences.getBaseCurrency());
				transactionList.add(transaction);
				branchMap.put(transaction.getBranchKey(), "");
			}
			result.close();
			if( includeTransactionCountQuery ) {
				// On the first page, a result shorter than the page size is the full set, so the
				// extra count query is skipped. On later pages, or a full first page, the count is
				// queried separately.
				if( start.longValue() == 1 && transactionList.getCountTransactions() < maxResults) {
					transactionList.setCountAllTransactions(transactionList.getCountTransactions());
			
				} else {
					transactionList.setCountAllTransactions(getAlertTransactionCount(alertId, trigger, transactionsFromDate, entityType, entityNumber));				
				}
			}
		} catch (SQLException e) {
			getLogger().error(MessageFormat.format("Error getting alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"", 
					                               alertId, trigger, sqlString.toString()), e);
			throw new ServiceException("Error getting alert transactions", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		// Branch descriptions are looked up in one batch query after the connection for the
		// transaction query has been returned. Transactions whose branch key is not found get a
		// null branch, except key "0", which updateBranchMap always maps to the no-value text.
		branchMap = updateBranchMap(branchMap);		
		for (int i = 0; i < transactionList.getTransactions().size(); i++) {
			AlertTransaction transaction = (AlertTransaction) transactionList.getTransactions().get(i);
			transaction.setBranch(branchMap.get(transaction.getBranchKey()));
		}
		
		return transactionList;
	}
	
    /**
    * Create and return the default sort order for the initial version of transactions endpoint:
    * newest first
    *
    * @return a list of default sort keys for this endpoint
    */

    private List<SortKey> getDefaultTransactionsSortBys() {
        // The default transaction order is date_key and then time_key, both descending, so the
        // newest transaction comes first and ties on date are broken by time.
        if( defaultTransactionsSortBys == null || defaultTransactionsSortBys.isEmpty() ) {
            defaultTransactionsSortBys = new ArrayList<SortKey>();
            defaultTransactionsSortBys.add(new SortKey("date_key").descending());
            defaultTransactionsSortBys.add(new SortKey("time_key").descending());
        }   
        return defaultTransactionsSortBys;
    }


	/**
	 * Retrieve the total number of transactions that correspond to the alert transaction set specified by the given
	 * alert id and transaction set scope ({@link AlertService#ALERT_CONTENT_TXN_SUBSET_CORE},
	 * {@link AlertService#ALERT_CONTENT_TXN_SUBSET_REPLICATED} or
	 * {@link AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING})
	 * 
	 * @param alertId Id of an alert
	 * @param trigger The scope of transactions for which to retrieve a count.  See {@link AlertService#ALERT_CONTENT_TXN_SUBSET_CORE},
	 * {@link AlertService#ALERT_CONTENT_TXN_SUBSET_REPLICATED} or
	 * {@link AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING}.
	 * @param transactionsFromDate The lower bounds (start date) of the range to consider when computing transaction count
	 * @param entityType The entity type code (e.g. <code>HHD</code>) for which to consider when computing transaction count (e.g. PTY=customer).
	 * @param entityNumber The entity number (e.g. HHD number, PTY number) for which to consider when computing transaction count.
	 * @return the total number of transactions that correspond to the alert transaction set specified
	 * @throws ServiceException
	 */
	public int getAlertTransactionCount(String alertId, String trigger, Calendar transactionsFromDate, String entityType, String entityNumber) throws ServiceException {
		int transactionCount = 0;
		Connection connection = null;
		PreparedStatement statement = null;
		
		// An unrecognised trigger, or an entity type with no count query under core, leaves the
		// key null when it is passed to getSQLProperty.
		String sqlStatementKey = null;
		if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
			sqlStatementKey = "sasaml.alerttrans.triggering.transactions.count";
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
			sqlStatementKey = "sasaml.alerttrans.replicated.transactions.count";
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
			if (entityType.equalsIgnoreCase("ACC")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.foracct.count.sql";
			} else if (entityType.equalsIgnoreCase("PTY")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.forparty.count.sql";
			} else if (entityType.equalsIgnoreCase("HHD")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.forhousehold.count.sql";
			} else if (entityType.equalsIgnoreCase("TRN")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.fortrans.count.sql";
			} else if (entityType.equalsIgnoreCase("EXT")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.forExternalParty.count.sql";
			}	
		}
			
		String sqlStatement = getSQLProperty(sqlStatementKey);

		try {
			connection = getConnection();
			statement = prepareStatement(connection, sqlStatement);
			
			// The core count SQL binds entity number and date three times (once for an external
			// party); the other scopes bind the alert id three times.
			if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
				int oldestTransactionDate = (transactionsFromDate.get(Calendar.YEAR) * 10000) + 
						                    ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + 
						                    transactionsFromDate.get(Calendar.DAY_OF_MONTH);
				statement.setString(1, entityNumber);
				statement.setInt(2, oldestTransactionDate);
				if (!"EXT".equalsIgnoreCase(entityType)) {
					statement.setString(3, entityNumber);
					statement.setInt(4, oldestTransactionDate);
					statement.setString(5, entityNumber);
					statement.setInt(6, oldestTransactionDate);
				}
			} else {
				long _alertId = Long.parseLong(alertId);
				statement.setLong(1, _alertId);
				statement.setLong(2, _alertId);
				statement.setLong(3, _alertId);					
			}
			ResultSet result = statement.executeQuery();
			// An empty result leaves the count at 0.
			if (result.next()) {
				transactionCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException e) {
			getLogger().error(MessageFormat.format("Error getting count of alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"", 
					                               alertId, trigger, sqlStatement.toString()), e);
			throw new ServiceException("Error getting alert transactions", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		return transactionCount;		
	}
	

	/**
	 * Update the branch map for label descriptions given the collection of
	 * branch labels (unique ID)
	 * @param branchMap
	 * @throws ServiceException
	 */
	private HashMap<String, String> updateBranchMap(final HashMap<String, String> branchMap) throws ServiceException {
		StringBuffer sqlStmt = new StringBuffer();

		// Branch keys are concatenated directly into an IN-style list between the configured
		// prefix and suffix. The separator is empty before the first key, so none leads the list.
		// No query runs when the map is empty.
		if (branchMap.size() > 0) {
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.prefix"));
			Iterator<?> keys = branchMap.keySet().iterator();
			String sep = "";
			while (keys.hasNext()) {
				sqlStmt.append(sep).append(keys.next());
				sep = getSQLProperty("sasaml.alerttrans.sep");
			}
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.suffix"));

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("branch sql=" + sqlStmt);
			}

			// Set up db connection
			Connection connection = getConnection();
			PreparedStatement pStatement = prepareStatement(connection, sqlStmt.toString());
			try {

				// Result set from executing query
				ResultSet result = pStatement.executeQuery();
				while (result.next()) {
					// process results one row at a time
					branchMap.put(result.getString(1), org.apache.commons.lang3.StringUtils.trim(result.getString(2)));
				}
				result.close();

			} catch (SQLException se) {
				throw new ServiceException("Error getting branch information using: " + sqlStmt, se);
			} finally {
				returnStatement(pStatement);
				returnConnection(connection);
			}
		}

		// branch key 0 gets set no-value text
		branchMap.put("0", this.getMessage("alert.transaction.na.branch.txt"));
		return branchMap;
	}

	/**
	 * Get the count of all alerts for the given entity number
	 * @param entityNumber
	 * @return
	 * @throws ServiceException
	 */
	public int getAllAlertCount(String entityNumber) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.all.alertcount.sql"));
			pStatement.setString(1, entityNumber);
			result = pStatement.executeQuery();

			if (result.next()) {
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count for " +  entityNumber, se);
		} finally {
			returnResultSet(result);
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertCount;
	}

	/**
	 * Get the count of alerts for the given entity type and entity number
	 * @param entityType
	 * @param entityNumber
	 * @return
	 * @throws ServiceException
	 */
	public int getAlertCountForEntity(String entityType, String entityNumber) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {
			connection = getConnection();
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertcount.sql"));
			pStatement.setString(1, entityType);
			pStatement.setString(2, entityNumber);
			result = pStatement.executeQuery();

			if (result.next()) {
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count for " + entityType + " entity " + entityNumber, se);
		} finally {
			returnResultSet(result);
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertCount;
	}

	/**
	 * Private class that holds info for an entity, namely the relevant identifying info
	 */
	private class AlertEntity {
		
		long alertId;
		String entityType;
		long entityKey;
		String entityNumber;
	}

	/**
	 * Retrieve the alert's entity type and number
	 * @param alertId
	 * @return
	 * @throws ServiceException 
	 */
	private AlertEntity getAlertEntityIdentity(String alertId) throws ServiceException {
		// Returns null, after logging a warning, when the alert does not exist. A non-numeric id
		// throws NumberFormatException.
		AlertEntity entityInfo = null;
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			long _alertId = Long.parseLong(alertId);
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alert.entity.sql"));
			statement.setLong(1, _alertId);
			
			resultSet =  statement.executeQuery();
			if (resultSet.next()) {
				entityInfo = new AlertEntity();
				entityInfo.alertId = _alertId;
				entityInfo.entityType = resultSet.getString("primary_entity_level_code");
				entityInfo.entityKey = resultSet.getLong("primary_entity_key");
				entityInfo.entityNumber = resultSet.getString("primary_entity_number");
			} else {
				getLogger().warn("Problem getting entity identity info for alert " + alertId + ": alert not found");
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting entity identity info for alert " + alertId, se);
		} finally {
			returnResultSet(resultSet);
			returnStatement(statement);
			returnConnection(connection);
		}
		return entityInfo;
	}
	
	  /**
	   * Creates a manual alert based on content of the alert as specified
	   * in the alert parameter.
	   * 
	   * @param alert
	   * @throws ServiceException 
	 * @throws ParseException 
	 * @throws SQLException 
	   */
	  public void createManualAlert(Alert alert) throws ServiceException, UnauthorizedException, SQLException, ParseException {

			// Creation requires CREATE_ALERT and also read access to the alerted entity. Both
			// checks run before an id is assigned or anything is written.
			verifyUserIsAuthorized(UserCapability.CREATE_ALERT);

			// Verify that the user has read access to the entity specified in this alert
			this.entityService.verifyReadAccess(alert.getAlertedEntityNumber(), alert.getAlertedEntityLevelCode(), UserCapability.READ_ENTITY, UserCapability.READ_ENTITY_ALL);
			
			// A blank id is replaced by a new unique id from the id service. A supplied id is kept
			// as it is.
			if (org.apache.commons.lang3.StringUtils.isBlank(alert.getAlertId())) {
				long uniqueID = idService.getUniqueID();
				String alertId = String.valueOf(uniqueID);
				alert.setAlertId(alertId);
			}
			
			// If primary entity not (or not fully) identified then populate those fields as well
			this.populateAllIdFields(alert);
			
			//If the create user id is not specified then set to currently logged on user
			if (alert.getCreateUserId() == null) {
				String currentUserId = UserUtil.getUserId();
				alert.setCreateUserId(currentUserId);
			}
			
			//If the create date is not specified then default to the current date
			if (alert.getAlertDate() == null ) {
				Date now = new Date();
				alert.setAlertDate(now);
			}

			//If an alert date/time is given then derive the run date from it
			if ( alert.getAlertDateTime() != null ) {
				// Only the leading yyyy-MM-dd part is parsed into the run date. A parse failure is
				// printed and the run date is left unchanged.
				String dateString = alert.getAlertDateTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				try {
				Date runDateUpdate = dateFormat.parse(dateString);
				alert.setRunDate(runDateUpdate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Scenario -1 is looked up with no required capabilities. Its name, if present, is
			// used for manual alerts in place of the hard-coded fallback.
			Scenario scenario = this.scenarioService.getScenario(-1L, Boolean.valueOf(false), new UserCapability[0]);
			String scenarioName = null;
			if (scenario != null) {
				scenarioName = scenario.getName();
			}
			if (org.apache.commons.lang3.StringUtils.isEmpty(scenarioName)) {
				scenarioName = "scen0001'"; //default scenario for manually created alerts; @todo turn this into a configurable property
			}
			alert.setScenarioName(scenarioName);
			
			if (org.apache.commons.lang3.StringUtils.isEmpty(alert.getAlertCategoryCd())) {
				alert.setAlertCategoryCd("MAN");
			}
			if (org.apache.commons.lang3.StringUtils.isEmpty(alert.getAlertSubcategoryCd())) {
				alert.setAlertSubcategoryCd(AlertService.ALERT_MANUAL_SUBCATEGORY_CD);
			}
			
			this.alertDao.createAlert(alert);
			
			// The data-mart customer count is updated only when a primary entity number is
			// present; a result below 1 is only logged.
			if (alert.getPrimaryEntityNumber() != null) {
				// update alert count in customer table in data mart
				int updated = updateCustomerAlertCountInDataMart(alert.getAlertId());
				if (updated < 1) {
					// log entry that customer was not in table
					getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updated));
				}
			}
			
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alert.getAlertId());
			alertEvent.setActivity("CRE");
			alertEvent.setAttribute(alert.getAlertThreshold());
			alertEvent.setUserID(alert.getCreateUserId());
			this.auditTrailService.saveAlert(alertEvent);
			
			//update SOLR with the new solrDocument
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", String.valueOf(alert.getAlertId()));
			solrFields.put("alertid_sortable", String.valueOf(alert.getAlertId()));
			solrFields.put("alert_status_code", "ACT");
			solrFields.put("alert_category_cd", alert.getAlertCategoryCd());
			solrFields.put("alert_subcategory_cd", alert.getAlertSubcategoryCd());
			solrFields.put("alert_description", alert.getDescription());
			solrFields.put("primary_entity_level_code", alert.getAlertLevel());
			// The primary entity key must be set by this point or toString throws.
			// populateAllIdFields throws when it cannot resolve a key for the known entity levels.
			solrFields.put("primary_entity_key", alert.getPrimaryEntityKey().toString());
			solrFields.put("primary_entity_number", alert.getPrimaryEntityNumber());
			solrFields.put("primary_entity_number_sortable", alert.getPrimaryEntityNumber());
			solrFields.put("primary_entity_name", alert.getAlertName());
			solrFields.put("primary_entity_name_sortable", alert.getAlertName());
			solrFields.put("actual_values_text", alert.getAlertThreshold());
			solrFields.put("employee_ind", alert.getEmployeeIndicator());
			if (scenario != null) {
				solrFields.put("scenario_desc_sortable", scenario.getDescription());
				solrFields.put("scenario_desc", scenario.getDescription());
			}
			solrFields.put("create_date", this.solrSearchService.getSolrDate(alert.getAlertDate()));
			solrFields.put("run_date", this.solrSearchService.getSolrDate(alert.getRunDate()));
			solrFields.put("money_laundering_risk_score", alert.getMoneyLaunderingRisk() != null ? alert.getMoneyLaunderingRisk().toString() : "");
			solrFields.put("alert_queue_code", alert.getQueueCode());
			
			this.solrSearchService.updateSolrEntity("alert", solrFields);

			this.entityService.updateSolrEntityAndAlerts(alert.getAlertedEntityLevelCode(), alert.getAlertedEntityNumber());
	  }

	/**
	 * Populates all IDs for an alert
	 * 
	 * @param alert
	 */
	protected void populateAllIdFields(Alert alert) throws ServiceException, SQLException {
		
		// Alerted-entity fields are derived only when a primary number is present and no alerted
		// number was given. ACC and HHD alerts resolve to the primary party or head of household.
		// Other levels reuse the primary entity.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(alert.getPrimaryEntityNumber()) && org.apache.commons.lang3.StringUtils.isEmpty(alert.getAlertedEntityNumber())) {
			String alertedEntityNumber = null;
			// -1 marks an unresolved key, so the later check with <= 0 resolves it by lookup.
			Long alertedEntityKey = -1L;
			String alertedEntityName = null;
			if ("ACC".equals(alert.getAlertLevel())) {
				AccountContent currentAccount = this.accountService.getCurrentAccountContent(alert.getPrimaryEntityNumber(),false);
				if (currentAccount == null) {
					throw new ServiceException ("No associated customer found for account " + alert.getPrimaryEntityNumber());
				} else {
					alertedEntityNumber = currentAccount.getPrimaryPartyNumber();
					if (org.apache.commons.lang3.StringUtils.isNotEmpty(currentAccount.getPrimaryPartyKey())) {
						alertedEntityKey = Long.valueOf(currentAccount.getPrimaryPartyKey());
					}
					alertedEntityName = currentAccount.getPrimaryName();
				}
			} else if ("HHD".equals(alert.getAlertLevel())) {
				Customer headOfHousehold = this.customerService.getCustomerHeadOfHousehold(alert.getPrimaryEntityNumber());
				if (headOfHousehold == null) {
					throw new ServiceException ("No associated customer found for household " + alert.getPrimaryEntityNumber());
				}
				else {
					alertedEntityNumber = headOfHousehold.getCustomerNumber();
					alertedEntityKey = headOfHousehold.getKey();
					alertedEntityName = headOfHousehold.getCustomerName();
				}
			} else {
				alertedEntityNumber = alert.getPrimaryEntityNumber();
				alertedEntityKey = alert.getPrimaryEntityKey();
				alertedEntityName = alert.getAlertName();
			}
			alert.setAlertedEntityNumber(alertedEntityNumber);
			alert.setAlertedEntityKey(alertedEntityKey);
			alert.setAlertedEntityName(alertedEntityName);
			
		}

		Long primaryEntityKey = alert.getPrimaryEntityKey();
		// A missing or non-positive key, or an empty name, triggers a lookup by entity number that
		// fills both fields.
		if (primaryEntityKey == null || primaryEntityKey <= 0L || 
				org.apache.commons.lang3.StringUtils.isEmpty(alert.getAlertName())) {
			this.populateNameAndKeyFromEntity(alert, alert.getPrimaryEntityNumber(), true);
		}
		if (alert.getAlertedEntityKey() == null || alert.getAlertedEntityKey() <= 0L || 
			org.apache.commons.lang3.StringUtils.isEmpty(alert.getAlertedEntityName())) {
			// When the alerted entity is the primary entity, or the alert is EXT level, the
			// primary key and name are copied instead of being looked up again.
			if (alert.getAlertedEntityNumber() != null && (alert.getAlertedEntityNumber().equals(alert.getPrimaryEntityNumber()) || "EXT".equals(alert.getAlertLevel()))) {
				alert.setAlertedEntityKey(alert.getPrimaryEntityKey());
				alert.setAlertedEntityName(alert.getAlertName());
			} else {
				this.populateNameAndKeyFromEntity(alert, alert.getAlertedEntityNumber(), false);
			}
		}
	}
	
	/**
	 * Closes alert(s) identified by the specified array of alert id(s)
	 * 
	 * @param reasonDescription
	 * @param callbackUri
	 * @param alertIds
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void closeAlerts(final String reasonDescription, URL callbackUri, String... alertIds) throws ServiceException, UnauthorizedException, SQLException {
		// The user needs either the CLOSE_ALERT or the CLOSE_ALERT_ALL capability.
		verifyUserIsAuthorizedHasAny(UserCapability.CLOSE_ALERT, UserCapability.CLOSE_ALERT_ALL);

		if (alertIds == null) {
			throw new ServiceException("Error closing alert. No alert ID specified");
		}

		getLogger().debug(">> CLOSE alerts start transaction.");
		int processed = alertDao.closeAlerts(alertIds);
		// Every id must update exactly one row. Any shortfall throws inside the transaction,
		// before Solr, the data mart or the audit trail are touched.
		if (processed != alertIds.length) {
			throw new ServiceException(getMessage("alerts.triage.close.errorMsg.fmt", processed, alertIds.length));
		}
		
		for (String alertId : alertIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", alertId);
			solrFields.put("alert_status_code", "CLS");
			solrFields.put("close_date", this.solrSearchService.getSolrDate(new Date()));
			HashMap<String, Object> solrCollectionFields = getAlertQueuesAndOwnersForSolr(alertId, null);
			this.solrSearchService.updateSolrEntity("alert", solrFields, solrCollectionFields);
		}
		
		// The helper counts one per alert id processed, so the result is below 1 only when the id
		// array is empty.
		int updatedCount = updateCustomerAlertCountInDataMart(alertIds);
		if (updatedCount < 1) {
			// log entry that customer was not in table
			getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updatedCount));
		}
		
		//Audit the alert closure
		String currentUserId = UserUtil.getUserId();
		List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
		for (String alertId : alertIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alertId);
			alertEvent.setActivity("CLS");
			alertEvent.setAttribute(reasonDescription);
			alertEvent.setUserID(currentUserId);
			
			alertEvents.add(alertEvent);
			// refresh the alert's entity in Solr
			this.entityService.updateSolrEntityForAlert(alertId);
		}
		auditTrailService.saveAlertEvents(alertEvents);
		getLogger().debug("** CLOSE alerts end transaction.");
	}

	/**
	 * Updates Solr to mark all of a case's alerts as closed by case (CBC).
	 * 
	 * @param caseId
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public void closeByCaseForSolr(Long caseId) throws ServiceException, SQLException {
		//Update SOLR with the status of the alert
		List<AlertListContent> caseAlerts = this.caseService.getCaseAlerts(Long.toString(caseId.longValue()), new AMLQueryOptions(), false);
		// Every alert of the case is marked CBC in Solr, and its queue and owner are reset to
		// null.
		for (AlertListContent alert : caseAlerts) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", String.valueOf(alert.getAlertId()));
			solrFields.put("alert_status_code", "CBC");
			solrFields.put("close_date", this.solrSearchService.getSolrDate(new Date()));
			
			HashMap<String, Object> solrCollectionFields = getAlertQueuesAndOwnersForSolr(alert.getAlertId(), alert);
			this.solrSearchService.updateSolrEntity("alert", solrFields, solrCollectionFields);
		}
	}

	/**
	 * Delegation method for adding alerts to a case with access verification enabled
	 * 
	 * @param callbackUri
	 * @param alerts
	 * @param addToAlertCase
	 * @param caseId
	 * @param alertIds
	 * @throws ServiceException
	 * @throws SQLException 
	 */
	@Transactional
	public void addAlertsToCase(URL callbackUri, List<Alert> alerts, boolean addToAlertCase, Long caseId, String... alertIds) throws ServiceException, UnauthorizedException, SQLException {
		addAlertsToCase(callbackUri, alerts, addToAlertCase, caseId, true, alertIds);
	}
	
	/**
	 * Builds the Solr collection fields for an alert's queue and owner, reset to null
	 *
	 * @param alertId
	 * @param alert
	 * @return
	 * @throws ServiceException
	 */
	private HashMap<String, Object> getAlertQueuesAndOwnersForSolr(String alertId, Object alert) throws ServiceException {
		// Both arguments are ignored. The map always resets queue_code and owner_user_long_id to
		// null in Solr.
		HashMap<String, Object> solrCollectionFields = new HashMap<String, Object>();
		solrCollectionFields.put("queue_code", null);
		solrCollectionFields.put("owner_user_long_id", null);
		return solrCollectionFields;
	}
	
		/**
		 * Add Alert to Case
		 *
		 * @param callbackUri
		 * @param alerts
		 * @param addToAlertCase 
		 * @param caseId 
		 * @param enforceValidation	If true, verify that the user calling this operation has the correct role
		 * @param alertIds
		 * @throws ServiceException
		 * @throws SQLException 
		 */
	@Transactional
	public void addAlertsToCase(URL callbackUri, List<Alert> alerts, boolean addToAlertCase, Long caseId, boolean enforceValidation, String... alertIds) throws ServiceException, UnauthorizedException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAlertAccess();
		}	

		if (alertIds == null) {
			throw new ServiceException("Error closing Alert added to Case. No Alerts specified");
		}
		// Case links for the alerts and their transactions are written only when requested and the
		// list is non-empty. A -1 batch count aborts the transaction.
		if(addToAlertCase && CollectionUtils.isNotEmpty(alerts)) {
			int[] processedAlertCounts = alertDao.addAlertsToCase(alerts);
			for (Integer processedCount : processedAlertCounts) {
				if (processedCount == -1 ) {
					getLogger().error ( "Error adding Alerts to Case " );
					throw new ServiceException("Error adding Alerts to Case.");
				}
			}
			int[] processedCounts = alertDao.addAlertTransactionsToCase(alerts);
			for (Integer processedCount : processedCounts) {
				if (processedCount == -1 ) {
					getLogger().error ( "Error adding Alert Transactions to Case " );
					throw new ServiceException("Error adding Alert Transactions to Case.");
				}
			}		
		}
		
		// The status change to closed-by-case applies to alertIds, not to the alerts list, and
		// must match its length exactly.
		int processed = alertDao.setAlertsClosedByCase(alertIds);
		if (processed != alertIds.length) {
			throw new ServiceException("Error updating alerts added to case. Updated " + processed + " records; expected: " + alertIds.length);
		}
		//Update SOLR with the status of the alert
		if (alerts != null) {
			for (Alert alert : alerts) {
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("alertid", String.valueOf(alert.getAlertId()));
				// The Solr status comes from each Alert object as passed by the caller, not from
				// the database.
				solrFields.put("alert_status_code", alert.getStatus());
				solrFields.put("close_date", this.solrSearchService.getSolrDate(new Date())); //@TODO use real close date
				//reset solr queue and owner attributes to null
				HashMap<String, Object> solrCollectionFields = getAlertQueuesAndOwnersForSolr(alert.getAlertId(), null);
				this.solrSearchService.updateSolrEntity("alert", solrFields, solrCollectionFields);
			}
		}
		
		int updatedCount = updateCustomerAlertCountInDataMart(alertIds);
		if (updatedCount < 1) {
			// log entry that customer was not in table
			getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updatedCount));
		}
		
		
		
		//Audit adding the alerts to the case
		String currentUserId = UserUtil.getUserId();
		List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
		for (String alertId : alertIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alertId);
			alertEvent.setActivity("ADD");
			if (caseId != null) { 
				alertEvent.setAttribute(String.valueOf(caseId));
			}
			alertEvent.setUserID(currentUserId);
			
			alertEvents.add(alertEvent);
		}
		auditTrailService.saveAlertEvents(alertEvents);
	}

	/**
	 * Removes alert(s) identified by the specified array of alert id(s) from the case for which they are a member
	 * and activates the alert(s)
	 * 
	 * @param callbackUri
	 * @param alertIds
	 * @throws ServiceException
	 * @throws SQLException 
	 */
	@Transactional
	public void removeAlertsFromCase(URL callbackUri, String... alertIds) throws ServiceException, SQLException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.ACTIVATE_CASE_CLOSED_ALERT);
		
		if (alertIds == null) {
			throw new ServiceException("Error removing alert from case. No alert ID specified");
		}
		
		// Activation runs first and must cover every id. Then each alert's transaction links and
		// case link are removed, transactions before the alert.
		int processed = alertDao.activateAlertFromCase(alertIds);
		
		if (processed != alertIds.length) {
			throw new ServiceException("Error removing alerts from case. Updated " + processed + " records; expected: " + alertIds.length);
		}
		
		int updatedCount = updateCustomerAlertCountInDataMart(alertIds);
		if (updatedCount < 1) {
			// log entry that customer was not in table
			getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updatedCount));
		}
		
		//Remove from case.
		for (String alertId : alertIds) {
			long _alertId = Long.parseLong(alertId);
			alertDao.removeAlertTransactionsFromCase(_alertId);
			alertDao.removeAlertFromCase(_alertId);
		}
		
		//Audit the alert removal
		String currentUserId = UserUtil.getUserId();
		List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
		for (String alertId : alertIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alertId);
			alertEvent.setActivity("REM");
			alertEvent.setAttribute(currentUserId);
			alertEvent.setUserID(currentUserId);
			
			alertEvents.add(alertEvent);
		}
		auditTrailService.saveAlertEvents(alertEvents);
		//Update SOLR with the alert's entity
		for (String alertId : alertIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", alertId);
			solrFields.put("alert_status_code", "ACT");
			solrFields.put("close_date", null);
			this.solrSearchService.updateSolrEntity("alert", solrFields);
			// The alert is reread after activation so that the alerted entity level and number are
			// current.
			Alert alert = this.getAlertData(alertId);
			this.entityService.updateSolrEntityAndAlerts(alert.getAlertedEntityLevelCode(), alert.getAlertedEntityNumber());
		}
	}

	/**
	 * Activates an alert. This operation is only valid for a alert in a closed or suppressed status.
	 * 
	 * @param currentAlertStatus The status of the alert prior to activation.  Must be either
	 *                           'CLS' (Closed), 'SUE' (Suppressed Expired) or 'SUP' (Suppressed).
	 * @param callbackUri
	 * @param alertIds
	 * @throws ServiceException
	 * @throws SQLException 
	 * @throws UnauthorizedException 
	 */
	@Transactional
	public void activateAlerts(String currentAlertStatus, URL callbackUri, String... alertIds) throws ServiceException, SQLException, UnauthorizedException {
		
		// The required capability depends on the prior status: SUP and SUE need
		// ACTIVATE_SUPPRESSED_ALERT, and CLS needs ACTIVATE_CLOSED_ALERT. Any other status is
		// rejected before any write.
		if ("SUP".equalsIgnoreCase(currentAlertStatus) ||
			"SUE".equalsIgnoreCase(currentAlertStatus)) {
			verifyUserIsAuthorized(UserCapability.ACTIVATE_SUPPRESSED_ALERT);
		} else if ("CLS".equalsIgnoreCase(currentAlertStatus)) {
			verifyUserIsAuthorized(UserCapability.ACTIVATE_CLOSED_ALERT);
		} else {
			throw new ServiceException("Error activating alerts.  Unexpected alert status: " + currentAlertStatus);
		}
		
		if (alertIds == null) {
			throw new ServiceException("Error activating alert. No alert ID specified");
		}
		
		int processed = alertDao.activateAlerts(alertIds);
		if (processed != alertIds.length) {
			throw new ServiceException("Error activating alerts. Updated " + processed + " records; expected: " + alertIds.length);
		}

		int updatedCount = updateCustomerAlertCountInDataMart(alertIds);
		if (updatedCount < 1) {
			// log entry that customer was not in table
			getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updatedCount));
		}	
		
		
		//Audit the alert unsuppression or reopening as appropriate
		List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
		String currentUserId = UserUtil.getUserId();
		for (String alertId : alertIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alertId);
	
			// Suppressed alerts are audited as unsuppressed (UNS); closed alerts are audited as
			// reopened (REO).
			if ("SUP".equalsIgnoreCase(currentAlertStatus) ||
				"SUE".equalsIgnoreCase(currentAlertStatus)) {
				alertEvent.setActivity("UNS");
			} else {
				alertEvent.setActivity("REO");
			}
			alertEvent.setAttribute(currentUserId);
			alertEvent.setUserID(currentUserId);
			
			alertEvents.add(alertEvent);
		}
		
		auditTrailService.saveAlertEvents(alertEvents);
		//Update SOLR with the status of the alert
		for (String alertId : alertIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", alertId);
			solrFields.put("alert_status_code", "ACT");
			solrFields.put("close_date", null);
			this.solrSearchService.updateSolrEntity("alert", solrFields);
			Alert alert = this.getAlertData(alertId);
			this.entityService.updateSolrEntityAndAlerts(alert.getAlertedEntityLevelCode(), alert.getAlertedEntityNumber());
		}
	}
	
	/**
	 * When the count update touches no customer row, the customer is created from the alert data.
	 * The return value counts alert ids processed, not rows updated.
	 */
	private int updateCustomerAlertCountInDataMart(String... alertIds) throws SQLException, ServiceException {
	   int updatedCount = 0;
	   for (String alertId : alertIds ) {
		   String sqlProperty = getSQLProperty("sasaml.ce.update.customer.alert.cnt.sql");
		   int updated = alertDao.updateCustomerAlertCountInDataMart(sqlProperty, alertId);
		   if (updated < 1 ) {
			   // no customer row was updated; create the customer from the alert
			   Alert alert = this.getAlertData(alertId);
			   createCustomerInDataMart(alert);

		   }
		updatedCount++;
	   }           
	   return updatedCount;
	}

	private int createCustomerInDataMart(Alert alert) {
		return alertDao.createCustomerInDataMart( alert );
	}
	
	/**
	 * Suppressed an alert until either a suppression end date is reached or an alert is manually activated by a user
	 *
	 * @param suppressionEndDate The suppression end date/time.  Can be null to indicate the alert should be suppressed indefinitely
	 *                           if no other system event (e.g. another scehduled operation) reactivates the alert.
	 * @param suppressReason A description of the reason for suppression.
	 * @param callbackUri
	 * @param alertIds
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void suppressAlerts(Date suppressionEndDate, String suppressReason, URL callbackUri, String... alertIds) throws ServiceException, UnauthorizedException, SQLException {
		// Determine the required capabilities for this operation.
		verifyUserIsAuthorizedHasAny(UserCapability.SUPPRESS_ALERT, UserCapability.SUPPRESS_ALL_ALERTS);
		
		if (alertIds == null) {
			throw new ServiceException("Error suppressing alert. No alert ID specified");
		}
		
		// A null end date means indefinite suppression, so the shared constant date is stored.
		if (suppressionEndDate == null) {
			suppressionEndDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
		}
		
		// Every id must be suppressed, or the transaction fails before Solr and the audit trail
		// are updated.
		int processed = alertDao.suppressAlerts(suppressionEndDate, alertIds);
		if (processed != alertIds.length) {
			throw new ServiceException(getMessage("alerts.triage.suppress.errorMsg.fmt", processed, alertIds.length));
		}
		//Update SOLR with the status of the alert
		for (String alertId : alertIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("alertid", alertId);
			solrFields.put("alert_status_code", "SUP");
			//reset solr queue and user specific attributes to null
			HashMap<String, Object> solrCollectionFields = getAlertQueuesAndOwnersForSolr(alertId, null);
			this.solrSearchService.updateSolrEntity("alert", solrFields, solrCollectionFields);
		}
		int updatedCount = updateCustomerAlertCountInDataMart(alertIds);
		if (updatedCount < 1) {
			// log entry that customer was not in table
			getLogger().debug(getMessage("alerts.triage.datamart.updatingCount.errorMsg.fmt",updatedCount));
		}	
		
		//Audit the alert suppression
		String currentUserId = UserUtil.getUserId();
		List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
		for (String alertId : alertIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setAlertId(alertId);
			alertEvent.setActivity("SUP");
			alertEvent.setAttribute(suppressReason);
			alertEvent.setUserID(currentUserId);
			
			alertEvents.add(alertEvent);
			// refresh the alert's entity in Solr
			this.entityService.updateSolrEntityForAlert(alertId);
		}
		auditTrailService.saveAlertEvents(alertEvents);
	}
	
	/**
	 * Adds a reminder record associated with one or more alerts.  
	 * 
	 * @param reminderDate Date/time by which the user should be reminded to attend to the alert.
	 * @param callbackUri
	 * @param alertIds
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void addReminder(Date reminderDate, URL callbackUri, String... alertIds) throws ServiceException, UnauthorizedException {
		addReminder(reminderDate, callbackUri, true, alertIds);
	}
	
	/**
	 * Adds a reminder record associated with one or more alerts.  
	 * 
	 * @param reminderDate Date/time by which the user should be reminded to attend to the alert.
	 * @param callbackUri
	 * @param alertIds
	 * @param enforceValidation	If true, verify that the user calling this operation has the correct role
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void addReminder(Date reminderDate, URL callbackUri, boolean enforceValidation, String... alertIds) throws ServiceException, UnauthorizedException {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {    		
    		verifyHasAlertAccess();
    	}	
		if (alertIds == null) {
			throw new ServiceException("Error suppressing alert. No alert ID specified");
		}
		
		String currentUserId = UserUtil.getUserId();
		
		// The reminder belongs to the current user. A null reminder date is passed on unchanged.
		alertDao.addReminder(currentUserId, reminderDate, alertIds);
	}
	
	/**
	 * Fetches the first reminder record (if any) returned for the alert.
	 *  
	 * @param alertId
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	public AlertReminder getLatestReminder(String alertId) throws ServiceException, UnauthorizedException {
		return getLatestReminder(alertId, true);
	}

	/**
	 * Fetches the first reminder record (if any) returned for the alert.
	 *  
	 * @param alertId
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	public AlertReminder getLatestReminder(String alertId, boolean enforceValidation) throws ServiceException, UnauthorizedException {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {    		
    		verifyHasAlertAccess();
    	}
		if (alertId == null) {
			throw new ServiceException("Error retrieving reminder. No alert ID specified");
		}
		
		// Get all reminders and return only the first one
		List<AlertReminder> reminders = alertDao.getAlertReminders(alertId);
		
		// "Latest" relies on the order in which the DAO returns reminders; the first entry is
		// used, and null is returned when there are none.
		if (reminders != null && reminders.size() > 0) {
			return reminders.get(0);
		}
		
		return null;
	}
	
	/**
	 * Fetches all reminder records associated with the alert.
	 *  
	 * @param alertId
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	public List<AlertReminder> getAlertReminders(String alertId) throws ServiceException, UnauthorizedException {
		return getAlertReminders(alertId, true);
	}

	/**
	 * Fetches all reminder records associated with the alert.
	 *  
	 * @param alertId
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	public List<AlertReminder> getAlertReminders(String alertId, boolean enforceValidation) throws ServiceException, UnauthorizedException {
    	boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
    	if (enforceEndpointProtection && enforceValidation) {    		
    		verifyHasAlertAccess();
    	}		
		if (alertId == null) {
			throw new ServiceException("Error retrieving reminders. No alert ID specified");
		}
		
		List<AlertReminder> reminders = alertDao.getAlertReminders(alertId);
		
		return reminders;
	}
	
	/**
	 * Queries the DW for the entity with the given number and sets its key and name on the alert,
	 * either on the primary fields or on the alerted entity fields.
	 * @param alert
	 * @param primaryEntityNumber
	 * @param updatePrimary
	 * @throws ServiceException
	 * @throws SQLException 
	 */
	private void populateNameAndKeyFromEntity(Alert alert, String primaryEntityNumber, boolean updatePrimary) throws ServiceException, SQLException {
		Long primaryEntityKey = null;
		String name = null;
		if (primaryEntityNumber == null) {
			throw new ServiceException ("Primary entity key can not be retrieved; no primary entity number found.  Please contact an administrator.");
		}

		String alertLevel = alert.getAlertLevel();
		// When filling the alerted-entity fields, that entity's own level code overrides the alert
		// level. An unrecognised level leaves the key and name null, so nothing is set.
		if (!updatePrimary && alert.getAlertedEntityLevelCode() != null) {
			alertLevel = alert.getAlertedEntityLevelCode();
		}
		if ("PTY".equals(alertLevel)) {
			Customer currentCustomer = this.customerService.getCurrentCustomer(primaryEntityNumber);
			if (currentCustomer == null) {
				throw new ServiceException ("No customer could be found with customer number " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentCustomer.getKey();
			if (currentCustomer.getCustomerName() != null) {
				name = currentCustomer.getCustomerName();
			}
		} else if ("ACC".equals(alertLevel)) {
			AccountContent currentAccount = this.accountService.getCurrentAccountContent(primaryEntityNumber, true);
			if (currentAccount == null) {
				throw new ServiceException ("No account could be found with account number " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentAccount.getKey();
			if (currentAccount.getAccountName() != null) {
				name = currentAccount.getAccountName();
			}
		} else if ("HHD".equals(alertLevel)) {
			Household currentHousehold = this.householdService.getCurrentHousehold(primaryEntityNumber, true);
			if (currentHousehold == null) {
				throw new ServiceException ("No household could be found with household number " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentHousehold.getKey();
			if (currentHousehold.getHeadOfHousehold() != null) {
				name = currentHousehold.getHeadOfHousehold();
			}
		}  else if ("BNK".equals(alertLevel)) {
			Bank currentBank = this.bankService.getCurrentBank(primaryEntityNumber);
			if (currentBank == null) {
				throw new ServiceException ("No bank could be found with bank number " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentBank.getBankKey();
			if (currentBank.getBankName() != null) {
				name = currentBank.getBankName();
			}
		} else if ("ASC".equals(alertLevel)) {
			AssociateContent currentAssociate = this.associateService.getCurrentAssociateContent(primaryEntityNumber);
			if (currentAssociate == null) {
				throw new ServiceException ("No associate could be found with associate number " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentAssociate.getAssociateKey();
			if (currentAssociate.getAssociateFirstName() != null) {
				// The last name is appended only when a first name exists; a null last name prints
				// as "null".
				name = currentAssociate.getAssociateFirstName() + " " + currentAssociate.getAssociateLastName();
			}
		} else if ("EXT".equals(alertLevel)) {
			ExternalParty currentExternalParty = this.externalPartyService.getExternalPartyContent(primaryEntityNumber);
			if (currentExternalParty == null) {
				throw new ServiceException ("No external party could be found with external party key " + primaryEntityNumber + ".  Please contact an administrator.");
			}
			primaryEntityKey = currentExternalParty.getExtPartyAccountKey();
			if (currentExternalParty.getFullName() != null) {
				name = currentExternalParty.getFullName();
			}
		}
		if (updatePrimary) {
			if (primaryEntityKey != null) {
				alert.setPrimaryEntityKey(primaryEntityKey);
			}
			if (name != null) {
				alert.setAlertName(name);
			}
		} else {
			if (primaryEntityKey != null) {
				alert.setAlertedEntityKey(primaryEntityKey);
			}
			if (name != null) {
				alert.setAlertedEntityName(name);
			}
		}
	}
	
	/**
	 * Get Alerts for a given Entity.
	 * @param entityLeveCode
	 * @param entityNumber
	 * @return
	 * @throws ServiceException 
	 */
	public List<AlertListContent> getAlertedEntityAlerts(String entityLeveCode, String entityNumber ) throws ServiceException {
		String sql = getSQLProperty("sasaml.entityalerts.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(entityLeveCode);
		queryArguments.add(entityNumber);
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}

	/**
	 * Get all alerts for a given primary customer.
	 * @param customerNumber
	 * @return
	 * @throws ServiceException 
	 */
	public List<AlertListContent> getAllCustomerAlerts(String customerNumber) throws ServiceException {
		String sql = getSQLProperty("sasaml.customer.all.alerts.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(customerNumber);
		queryArguments.add(customerNumber);
		// Queue and employee-record restrictions may add SQL and arguments to queryArguments
		// before the query runs.
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess()); 
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}
	
	/**
	 * Removes restricted fields from a single alert
	 * 
	 * @param alert
	 * @throws ServiceException
	 */
	public void filterAlert(Alert alert) throws ServiceException {
		this.filterRestrictedFields(alert);
	}
	
	/**
	 * Get a list of active ids for alerts
	 * @param alertIds
	 * @return
	 * @throws ServiceException 
	 */
	public List<String> getActiveAlertIds(List<String> alertIds) throws ServiceException {
		List<String> activeAlertIds = new ArrayList<String>();
		// Null or empty input returns an empty list without a query.
		if (alertIds != null && alertIds.size() > 0) {
			List<Alert> alerts = this.alertDao.getActiveAlerts(alertIds);
			for (Alert alert : alerts) {
				activeAlertIds.add(alert.getAlertId());
			}
		}
		return activeAlertIds;
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}
}
