package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.TransactionListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Alert Service.
 * <p>
 * Provides alert information for alert details page.
 * 
 */
public class AlertService extends BaseService {

	// Flags used in selecting subsets of alert transactions
	public static final String ALERT_CONTENT_TXN_SUBSET_TRIGGERING = "Y";
	public static final String ALERT_CONTENT_TXN_SUBSET_REPLICATED = "N";
	public static final String ALERT_CONTENT_TXN_SUBSET_CORE = "A";

	/** Flag for getAlertTransactions() method: get transactions in date-ascending order */
	private static final int ALERT_TRANSACTIONS_ORDER_DATE_ASC = 1;
	/** Flag for getAlertTransactions() method: get transactions in date-descending order */
	private static final int ALERT_TRANSACTIONS_ORDER_DATE_DESC = 2;

	protected AlertListPopulationService _alertPopulationService;

	// Number of rows of alert-triggering transactions returned
	private int maxTriggeringTxns;
	// Number of rows of alert-related (but not necessarily triggering) transactions returned
	private int maxReplicatedTxns;
	// Number of rows of "core" transactions for the entity returned
	private int maxCoreTxns;
	// Maximum age of "core" (not necessarily trigger) transactions for entity (account or party) returned: used to
	// limit the list to a reasonable number of transactions
	private int maxCoreTxnAge;
	// Sort order of transaction list (1=date ascending, 2=date descending: see getAlertTransactions() for details)
	private int transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;

	private final Logger _log = Logger.getLogger(AlertService.class);

	/**
	 * Initialize the service.
	 * 
	 * @param initProperties service configuration properties:
	 * <dl>
	 * <dt>fcf.alerttransactions.triggering.maxrows
	 * <dd>integer specifying max number of alert-triggering transactions to return (default=100)
	 * <p>
	 * <dt>fcf.alerttransactions.replicated.maxrows
	 * <dd>integer specifying max number of alert-related (and not necessarily triggering) transactions to return (default=100)
	 * <dt>fcf.alerttransactions.core.maxrows
	 * <dd>integer specifying max number of "core" transactions to return (default=100)
	 * <p>
	 * <dt>fcf.alerttransactions.core.maxage
	 * <dd>integer specifying maximum age of "core" transactions returned (default = 90 (days))
	 * <p>
	 * <dt>fcf.alerttransactions.order
	 * <dd>String - date order of transactions in Alert Details page; acceptable values are (default=asc)<br/>
	 * <code>asc</code> display transactions in date-ascending order<br>
	 * <code>desc</code> display transactions in date-descending order
	 * </dl>
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		_alertPopulationService = new AlertListPopulationService();
		// A missing or non-numeric value falls back to the default rather than failing
		// initialization.
		maxTriggeringTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.triggering.maxrows"), 100);
		maxReplicatedTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.replicated.maxrows"), 100);
		maxCoreTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxrows"), 100);
		maxCoreTxnAge = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxage"), 90);

		String _transactionListOrder = org.apache.commons.lang.StringUtils.defaultIfEmpty(initProperties
				.get("fcf.alerttransactions.order"), "asc");
		// The order setting is case-insensitive. An empty or unknown value means ascending, and an
		// unknown value also logs a warning.
		if (_transactionListOrder.equalsIgnoreCase("asc")) {
			transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
		} else if (_transactionListOrder.equalsIgnoreCase("desc")) {
			transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_DESC;
		} else {
			_log.warn("Invalid value for property fcf.alerttransactions.order of '" + _transactionListOrder
					+ "' - assuming 'asc'");
			transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
		}

		// Report configuration for good measure
		_log.info("AlertService configuration properties:");
		_log.info("- maximum number of triggering transaction returned : " + maxTriggeringTxns);
		_log.info("- maximum number of replicated transaction returned : " + maxReplicatedTxns);
		_log.info("- maximum number of core transaction returned       : " + maxCoreTxns);
		_log.info("- maximum age (days) of core transaction returned   : " + maxCoreTxnAge);
		_log.info("- transaction list order                            : date "
				+ (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC ? "ascending" : "descending"));
	}

	/**
	 * Returns detailed alert content together with near neighbor and risk content.
	 * 
	 * @param request
	 * @param alertId
	 * @return AlertContent object
	 * 
	 */
	public AlertContent getComprehensiveAlert(HttpServletRequest request, String alertId) throws ServiceException {

		// The full details view passes details=true. The near-neighbor and risk data are then
		// attached by alert id.
		AlertContent alert = this.getAlertContent(alertId, true, request);
		NearNeighborService nearNeighborService = ServiceLocator.getNearNeighborService();
		alert.setNearNeighbors(nearNeighborService.getNeighborContent(alertId));
		RiskService riskService = ServiceLocator.getRiskService();
		alert.setRiskFactors(riskService.getRiskContent(alertId));
		return alert;
	}

	/**
	 * Returns Alert Content
	 * 
	 * @param alertId
	 * @return AlertContent object
	 */
	public AlertContent getAlertContent(String alertId, HttpServletRequest request) throws ServiceException {
		return this.getAlertContent(alertId, false, request);
	}

	/**
	 * Method getAlertContent
	 * 
	 * @param alertId
	 * @param details
	 * @param request
	 * @return AlertContent
	 * @throws ServiceException
	 */
	public AlertContent getAlertContent(String alertId, boolean details, HttpServletRequest request)
			throws ServiceException {

		// An empty id is rejected here. A non-numeric id fails later in Long.parseLong, outside
		// the SQLException handler.
		if (alertId == null || alertId.length() == 0) {
			throw new ServiceException("Error getting alert details. Alert ID provided is null");
		}

		Connection connection = null;
		PreparedStatement statement = null;
		AlertContent ac = new AlertContent();
		String entityType = null;
		long entityKey = 0;

		try {
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alert.sql"));
			long _alertId = Long.parseLong(alertId);
			statement.setLong(1, _alertId);
			// The alert query takes the alert id as both of its parameters.
			statement.setLong(2, _alertId);

			ResultSet result = statement.executeQuery();
			// If there is no matching row, an empty AlertContent is returned rather than an
			// exception.
			if (result.next()) {
				ac.setAlertId(result.getString("alert_id"));
				ac.setDescription(StringUtils.trim(result.getString("alert_description")));
				ac.setCreateUserId(result.getString("create_user_id"));
				ac.setOwnerUserLongId(result.getString("owner_user_long_id"));

				ac.setAlertTypeCd(result.getString("alert_type_cd"));
				ac.setAlertCategoryCd(result.getString("alert_category_cd"));
				ac.setAlertSubcategoryCd(result.getString("alert_subcategory_cd"));
				entityType = StringUtils.trim(result.getString("primary_entity_level_code"));
				entityKey = result.getLong("primary_entity_key");

				String entityKeyString = result.getString("primary_entity_key");
				int scenerioId = result.getInt("scenario_id");

				ScenarioService ss = ServiceLocator.getScenarioService();
				ac.setScenario(ss.getScenarioContent(String.valueOf(scenerioId)));
				// Unlike the other risk score, this one is trimmed directly, so a null score
				// throws NullPointerException.
				ac.setMoneyLaunderingRisk(result.getString("money_laundering_risk_score").trim());
				ac.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
				ac.setAlertDateTime(result.getTimestamp("run_date"));

				if (entityType != null) {
					ac.setAlertLevel(entityType);
					if (entityType.equals("ACC")) {
						// The entity type is Account so get the account object
						AccountService acts = ServiceLocator.getAccountService();

						// we need to primary entity details at the time of the alert
						// Not current view of the entity at the time the alert details
						// screen is invoked.
						ac.setAccount(acts.getAccountContentForAlert(entityKey, alertId, ac.getAlertDateTime(), details));
						ac.setCurrentAccount(acts.getCurrentAccountContent(ac.getAccount().getAccountNumber(), true));
					} else if (entityType.equals("PTY")) {
						// The Entity Type is Customer so get the customer object
						CustomerService cs = ServiceLocator.getCustomerService();

						// we need to primary entity details at the time of the alert
						// Not current view of the entity at the time the alert details
						// screen is invoked.
						ac.setCustomer(cs.getComprehensiveCustomer(Long.valueOf(entityKey), alertId, ac.getAlertDateTime(), details,
								null, request));
						ac.setCurrentCustomer(cs.getComprehensiveCustomer(ac.getCustomer().getCustomerNumber(), true, null,
								request));
					} else if (entityType.equals("HHD")) {

						// The Entity Type is Household so get the household object
						HouseholdService hs = ServiceLocator.getHouseholdService();

						// we need to primary entity details at the time of the alert
						// Not current view of the entity at the time the alert details
						// screen is invoked.
						ac.setHousehold(hs.getHouseholdContent(entityKey, ac.getAlertDateTime(), details));
						ac.setCurrentHousehold(hs.getCurrentHouseholdContent(ac.getHousehold().getHouseholdNumber(), true));
					} else if (entityType.equals("TRN")) {

						// The Entity Type is Transaction so get the transaction object
						TransactionService ts = ServiceLocator.getTransactionService();
						// Transaction alerts use the key as a string and have no separate current
						// view.
						ac.setTransaction(ts.getTransactionContent(entityKeyString, alertId));
					}
				}
				ac.setRunDate(result.getDate("run_date"));
				ac.setAlertDate(result.getDate("create_date"));
				// A null status column throws NullPointerException here.
				ac.setStatus(result.getString("alert_status_code").trim());
				ac.setAlertName(result.getString("primary_entity_name"));
				ac.setAlertThreshold(result.getString("actual_values_text"));
				ac.setType(result.getString("lov_type_desc"));
				ac.setScenarioName(result.getString("scenario_name"));
				ac.setCloseReason(StringUtils.trim(result.getString("event_description")));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Details", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return ac;
	}
	
	/**
	 * Retrieve transactions for a reviewable alert.
	 * <p>
	 * For the core subset, returns all core transactions for the entity within the configured number of days
	 * ('maxCoreTxnAge') prior to the current date.
	 * 
	 * @param alertId unique, internal identifier of the alert under examination
	 * @param trigger indicator for transaction subset returned (see ALERT_CONTENT_TXN_SUBSET_*)
	 * @param entityType account, party, household or transaction
	 * @param entityNumber unique business key for entity
	 * @return rows representing the requested set of transactions related to the alert
	 * @throws ServiceException
	 */
	public TransactionListContent getAlertTransactions(String alertId, String trigger, String entityType, String entityNumber)
			throws ServiceException {
		Calendar transactionsFromDate = null;
		// Only the core subset uses a start date. For the other subsets it stays null.
		if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
			// Compute begin date for all (entity) transactions as configured 'maxCoreTxnAge' prior to current date
			transactionsFromDate = Calendar.getInstance();
			// Counts back calendar days from now, so the default age of 90 means transactions from
			// 90 days before today onward.
			transactionsFromDate.add(Calendar.DAY_OF_YEAR, -maxCoreTxnAge);
		}
		return getAlertTransactions(alertId, trigger, transactionsFromDate, entityType, entityNumber);
	}
	
	/**
	 * Retrieve list of transactions for an alert (alert-triggering, replicated, or all core transactions of the entity
	 * since a start date).
	 * <p>
	 * Returned transactions may be ordered by date (ascending or descending), as configured by 'fcf.alerttransactions.order'
	 * property.
	 * 
	 * @param alertId unique internal identifier of alert to retrieve transactions for
	 * @param trigger selector for transactions (alert-triggering, replicated from triggering or all)
	 * @param transactionsFromDate start date (inclusive) for transactions returned
	 * @param entityType account, party, household or transaction
	 * @param entityNumber unique business key for entity (customer number, account number, household number or transaction
	 *            number)
	 * @return list of rows (subject to initialized limit, by default 100) for entity
	 * @throws ServiceException
	 */
	public TransactionListContent getAlertTransactions(String alertId, String trigger, Calendar transactionsFromDate,
			String entityType, String entityNumber) throws ServiceException {
		TransactionListContent transactionList = new TransactionListContent();
		Connection connection = null;
		PreparedStatement statement = null;
		HashMap<String, String> typeMap = new HashMap<String, String>();
		HashMap<String, String> branchMap = new HashMap<String, String>();
		StringBuffer sqlString = new StringBuffer(4000);
		int maxResults = 0;
		// Construct base SQL statement containing any joins, projection and selection, common to triggering, non-triggering
		// and all-related transactions
		if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
			maxResults = maxTriggeringTxns;
			sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions"));
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
			maxResults = maxReplicatedTxns;
			sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions"));
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
			maxResults = maxCoreTxns;
			// Core requests need a non-null start date, both here and for the date constraint
			// bound below.
			transactionList.setTransactionsFromDate(transactionsFromDate.getTime());
			// Either value missing makes both be reloaded from the alert itself. If the alert is
			// not found, entity is null and this throws NullPointerException.
			if (entityType == null || entityNumber == null) {
				AlertEntity entity = getAlertEntityIdentity(alertId);
				entityType = entity.entityType;
				entityNumber = entity.entityNumber;
			}
			// Any entity type other than these four is rejected here, before a connection is
			// opened.
			if (entityType.equalsIgnoreCase("ACC")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q1"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q2"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q3"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q4"));
			} else if (entityType.equalsIgnoreCase("PTY")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q1"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q2"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q3"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q4"));
			} else if (entityType.equalsIgnoreCase("HHD")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q1"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q2"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q3"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q4"));
			} else if (entityType.equalsIgnoreCase("TRN")) {
				sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q1"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q2"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q3"));
				sqlString.append(" ").append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q4"));
			} else {
				throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType
						+ "' specified.");
			}
		} else {
			// Trigger values are matched case-insensitively, so "y" behaves like "Y". A null
			// trigger throws NullPointerException on the first comparison.
			throw new IllegalArgumentException("Error getting alert transactions: invalid transaction scope (trigger) of '"
					+ trigger + "' specified.");
		}
		try {
			connection = getConnection();
			statement = prepareStatement(connection, sqlString.toString());
			if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
				// Compute base date constraint for core transactions
				int oldestTransactionDate = (transactionsFromDate.get(Calendar.YEAR) * 10000)
						+ ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + (transactionsFromDate.get(Calendar.DAY_OF_MONTH));
				// The core queries are built from several fragments and take the entity number and
				// start date three times, in this alternating order. Changing the fragments means
				// changing these bindings.
				statement.setString(1, entityNumber);
				statement.setInt(2, oldestTransactionDate);
				statement.setString(3, entityNumber);
				statement.setInt(4, oldestTransactionDate);
				statement.setString(5, entityNumber);
				statement.setInt(6, oldestTransactionDate);
			} else {
				// The triggering and replicated queries bind the alert id three times. A
				// non-numeric alertId throws NumberFormatException, which is not wrapped as a
				// ServiceException.
				long _alertId = Long.parseLong(alertId);
				statement.setLong(1, _alertId);
				statement.setLong(2, _alertId);
				statement.setLong(3, _alertId);
			}
			// Limit number of results returned in interest of acceptable response time
			// TODO research jdbc technique of return fewer rows than query matches: would allow satisfying both
			// responsiveness and specific user potential needs
			statement.setMaxRows(maxResults);
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				TransactionListContent.Transaction transaction = new TransactionListContent.Transaction();
				// Transaction date as an integer-represented date
				transaction.setDate(Integer.parseInt(result.getString(1)));
				transaction.setTaKey(result.getString(2));
				transaction.setTaRefNumber(result.getString(3));
				transaction.setTypeKey(result.getString(4));
				transaction.setBranchKey(result.getString(5));
				transaction.setType(result.getString(6));
				transaction.setCredit(result.getBigDecimal(7));
				transaction.setDebit(result.getBigDecimal(8));
				transaction.setAccountKey(result.getString(9));
				transaction.setAccountNumber(result.getString(10));
				transaction.setTriggerInd(result.getString(12));
				transaction.setCurrencyCode(ServiceLocator.getApplicationFormattingService().getBaseCurrencyCode(
						"BASE CURRENCY"));
				transactionList.add(transaction);
				// Add transaction type and branch keys, if any, to the maps
				typeMap.put(transaction.getTypeKey(), transaction.getType());
				// Only the key set is used to build the branch query. The empty value is replaced
				// by the lookup, or stays empty for keys the lookup does not return.
				branchMap.put(transaction.getBranchKey(), "");
			}
			result.close();
			// setMaxRows caps the list at maxResults, so a full list may be truncated and a
			// separate count query is run. Fewer rows than the cap means the list holds every
			// match. With a configured limit of 0 the list is never smaller, so the count query
			// always runs.
			if (transactionList.getCountTransactions() < maxResults) {
				// If returned transactions are fewer than requested there is
				// no need to do an additional count: the size of the collection is the total
				// number of matching transactions (any fewer means no more matching transactions)
				transactionList.setCountAllTransactions(transactionList.getCountTransactions());
			} else {
				transactionList.setCountAllTransactions(getAlertTransactionCount(alertId, trigger, transactionsFromDate,
						entityType, entityNumber));
			}
		} catch (SQLException e) {
			_log.error(MessageFormat.format("Error getting alert''s transactions: alert id = {0}, "
					+ "transaction set (trigger) = ''{1}'', SQL = \"{2}\"", alertId, trigger, sqlString.toString()), e);
			throw new ServiceException("Error getting alert transactions", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		// Implement sort order of returned transactions by date: default is ascending, by reversing the contents of the list
		// after retrieval it is possible to support both sort orders without needing twin SQL (and associated validation,
		// property setup, etc).
		if (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC) {
			// The queries return rows newest first, so reversing gives date-ascending order;
			// descending keeps the retrieval order. The reverse happens after the count, so the
			// count is unaffected.
			Collections.reverse(transactionList.getTransactions());
		}
		// Retrieve the map of transaction type keys to types
		typeMap = updateTypeMap(typeMap);
		// Retrieve the map of branch keys to branches
		branchMap = updateBranchMap(branchMap);
		
		// Attach the type and branch to each transaction
		for (int i = 0; i < transactionList.getTransactions().size(); i++) {
			TransactionListContent.Transaction transaction = (TransactionListContent.Transaction) transactionList
					.getTransactions().get(i);
			// Types and branches are assigned after the lookups, so each transaction gets the
			// looked-up value, or null for a key the lookup did not return.
			transaction.setType(typeMap.get(transaction.getTypeKey()));
			transaction.setBranch(branchMap.get(transaction.getBranchKey()));
		}
		return transactionList;
	}
	
	/**
	 * Retrieve a count of total alert transactions
	 * 
	 * @param alertId unique internal identifier of alert to retrieve transactions for
	 * @param trigger selector for transactions (alert-triggering, replicated from triggering or all related)
	 * @param transactionsSinceDate do not retrieve transactions older than this (applies for all-related transactions only)
	 * @return rows matching the selector for the alert
	 * @throws ServiceException
	 */
	public int getAlertTransactionCount(String alertId, String trigger, Calendar transactionsSinceDate, String entityType,
			String entityNumber) throws ServiceException {
		int transactionCount = 0;
		Connection connection = null;
		PreparedStatement statement = null;
		String sqlStatement = null;
		String sqlStatementKey = null;
		if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
			sqlStatementKey = "sasaml.alerttrans.triggering.transactions.count";
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
			sqlStatementKey = "sasaml.alerttrans.replicated.transactions.count";
		} else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
			// An unmatched entity type leaves the key null, and getSQLProperty is called with
			// null.
			if (entityType.equalsIgnoreCase("ACC")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.foracct.count.sql";
			} else if (entityType.equalsIgnoreCase("PTY")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.forparty.count.sql";
			} else if (entityType.equalsIgnoreCase("HHD")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.forhousehold.count.sql";
			} else if (entityType.equalsIgnoreCase("TRN")) {
				sqlStatementKey = "sasaml.alerttrans.allcore.fortrans.count.sql";
			}
		}
		sqlStatement = getSQLProperty(sqlStatementKey);
		try {
			connection = getConnection();
			statement = prepareStatement(connection, sqlStatement);
			if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
				// Same yyyymmdd encoding as in getAlertTransactions, e.g. 31 December 2023 gives
				// 20231231. Both places must stay in step or the count will not match the list.
				int oldestTransactionDate = (transactionsSinceDate.get(Calendar.YEAR) * 10000)
						+ ((transactionsSinceDate.get(Calendar.MONTH) + 1) * 100)
						+ (transactionsSinceDate.get(Calendar.DAY_OF_MONTH));
				statement.setString(1, entityNumber);
				statement.setInt(2, oldestTransactionDate);
				statement.setString(3, entityNumber);
				statement.setInt(4, oldestTransactionDate);
				statement.setString(5, entityNumber);
				statement.setInt(6, oldestTransactionDate);
			} else {
				long _alertId = Long.parseLong(alertId);
				statement.setLong(1, _alertId);
				statement.setLong(2, _alertId);
				statement.setLong(3, _alertId);
			}
			ResultSet result = statement.executeQuery();
			if (result.next()) {
				transactionCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException e) {
			_log.error(MessageFormat.format("Error getting count of alert''s transactions: alert id = {0}, "
					+ "transaction set (trigger) = ''{1}'', SQL = \"{2}\"", alertId, trigger, sqlStatement.toString()), e);
			throw new ServiceException("Error getting alert transactions", e);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		return transactionCount;
	}

	/*
	 * getAlertTransactions Helper method to retrieve types for transactions
	 */
	private HashMap<String, String> updateTypeMap(HashMap<String, String> typeMap) throws ServiceException {
		StringBuffer sqlStmt = new StringBuffer();
		// With no keys no query is run, which avoids an empty list in the SQL.
		if (typeMap.size() > 0) {
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.trantype.prefix"));
			Iterator<?> keys = typeMap.keySet().iterator();
			String sep = "";
			while (keys.hasNext()) {
				// Keys are inserted into the SQL text directly rather than bound, so the prefix,
				// separator and suffix properties must together form a valid list for these key
				// values.
				sqlStmt.append(sep).append(keys.next());
				sep = getSQLProperty("sasaml.alerttrans.sep");
			}
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.trantype.suffix"));
			if (_log.isDebugEnabled()) {
				_log.debug("transactionType sql=" + sqlStmt);
			}
			// The connection and statement are obtained before the try, so a failure in
			// getConnection or prepareStatement is not caught here.
			Connection connection = getConnection();
			PreparedStatement pStatement = prepareStatement(connection, sqlStmt.toString());
			ResultSet result = null;
			try {
				result = pStatement.executeQuery();
				while (result.next()) {
					typeMap.put(result.getString(1), StringUtils.trim(result.getString(2)));
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error getting transaction types using: " + sqlStmt, se);
			} finally {
				returnStatement(pStatement);
				returnConnection(connection);
			}
		}
		return typeMap;
	}

	/*
	 * getAlertTransactions Helper method to retrieve branches for transactions
	 */
	private HashMap<String, String> updateBranchMap(HashMap<String, String> branchMap) throws ServiceException {
		StringBuffer sqlStmt = new StringBuffer();
		if (branchMap.size() > 0) {
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.prefix"));
			Iterator<?> keys = branchMap.keySet().iterator();
			String sep = "";
			while (keys.hasNext()) {
				sqlStmt.append(sep).append(keys.next());
				sep = getSQLProperty("sasaml.alerttrans.sep");
			}
			sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.suffix"));
			if (_log.isDebugEnabled()) {
				_log.debug("branch sql=" + sqlStmt);
			}
			Connection connection = getConnection();
			PreparedStatement pStatement = prepareStatement(connection, sqlStmt.toString());
			try {
				ResultSet result = pStatement.executeQuery();
				while (result.next()) {
					branchMap.put(result.getString(1), StringUtils.trim(result.getString(2)));
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error getting branch information using: " + sqlStmt, se);
			} finally {
				returnStatement(pStatement);
				returnConnection(connection);
			}
		}
		// Key "0" is always given the not-available text from the resource bundle, even when no
		// transactions were read.
		branchMap.put("0", ResourceBundle.getBundle("ApplicationResources").getString("alert.transaction.na.branch.txt"));
		return branchMap;
	}
	
	/**
	 * Method getAlertListContent
	 * 
	 * @param alertId
	 * @return AlertListContent
	 * @throws ServiceException
	 */
	@Deprecated
	public AlertListContent getAlertListContent(String alertId) throws ServiceException {

		// This path binds the alert id as a string and, unlike getAlertContent, throws when no row
		// matches.
		if (alertId == null || alertId.length() == 0) {
			throw new ServiceException("Error getting alert details.  Alert ID provided is null");
		}

		// This connection is obtained outside the try, so a failure here is not converted by the
		// handler below.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertlist.sql"));
		AlertListContent alc;
		try {
			pStatement.setString(1, alertId);

			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				alc = _alertPopulationService.populateAlert(result);
			} else {
				throw new ServiceException("Error getting Alert Content.  Not a valid Alert");
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Content", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alc;
	}

	/**
	 * getAlertCountForEntity returns the total alerts for specified entity
	 * 
	 * @param entityType entity type
	 * @param entityNumber entity number
	 * @return the number of alerts triggered by the entity ID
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
			// With no row the count stays 0.
			if (result.next()) {
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting alert count for " + entityType + " entity " + entityNumber, se);
		} finally {
			// The result set is released here in the finally block, together with the statement
			// and connection.
			returnResultSet(result);
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return alertCount;
	}
	
	private class AlertEntity {
		long alertId;
		String entityType;
		long entityKey;
		String entityNumber;
	}

	/**
	 * Get identifiers for entity that is subject of an alert.
	 * 
	 * @param alertId
	 * @return entity data, or null if the alert is not found
	 * @throws ServiceException
	 */
	private AlertEntity getAlertEntityIdentity(String alertId) throws ServiceException {
		// Stays null when the alert has no row, and callers must allow for that.
		AlertEntity entityInfo = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			// The id is parsed before the connection is opened, so a malformed id opens nothing.
			long _alertId = Long.parseLong(alertId);
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alert.entity.sql"));
			statement.setLong(1, _alertId);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				entityInfo = new AlertEntity();
				entityInfo.alertId = _alertId;
				entityInfo.entityType = resultSet.getString("primary_entity_level_code");
				entityInfo.entityKey = resultSet.getLong("primary_entity_key");
				entityInfo.entityNumber = resultSet.getString("primary_entity_number");
			} else {
				_log.warn("Problem getting entity identity info for alert " + alertId + ": alert not found");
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
}
