/*
 * Spring service that reads alerts and their transactions from the AML database and applies bulk
 * workflow changes to them. init turns the configuration map into row caps, a default look-back in
 * days for core transactions and a default transaction date order, and these must be set before
 * the transaction methods rely on them. Reads take SQL text from named properties through
 * getSQLProperty, bind positional parameters whose order must match that text, and return
 * statements and connections in finally blocks. Transaction listing works out the alert's entity
 * when it is not given, picks a query by subset code and entity type, pages with one-based
 * inclusive indexes and then fills in branch names with a second query. Each bulk update (route,
 * close, add to or remove from case, check-in, checkout, activate, suppress) compares the DAO's
 * updated-row count with the number of IDs before it saves one audit event per alert.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.ListQueryHelper;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.TransactionListDao;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.AlertTransaction;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.TransactionListContent;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Singleton service whose lazily built caches (sort mappings and default sort lists) are shared by
 * every call after they are first filled.
 */
@Service
public class AlertService extends BaseService {

    /**
     * Subset codes passed as trigger to the transaction methods and compared case-insensitively:
     * "Y" selects the triggering-transaction queries, "N" the replicated ones and "A" the core
     * queries, which also need an entity type and a from date.
     */
    public static final String ALERT_CONTENT_TXN_SUBSET_TRIGGERING = "Y";
    public static final String ALERT_CONTENT_TXN_SUBSET_REPLICATED = "N";
    public static final String ALERT_CONTENT_TXN_SUBSET_CORE = "A";

    /**
     * Internal values for the configured transaction date order; getDefaultTransactionsSortBys
     * turns ASC into ascending date_key and time_key sorts and any other value into descending
     * ones.
     */
    private static final int ALERT_TRANSACTIONS_ORDER_DATE_ASC = 1;
    private static final int ALERT_TRANSACTIONS_ORDER_DATE_DESC = 2;

    /**
     * Row mapper created by init and used by getAlertListContent, which therefore depends on init
     * having run before it is called.
     */
    protected AlertListPopulationService _alertPopulationService;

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
    private TransactionListDao transactionListDao;
    @Autowired
    private RiskService riskService;
    @Autowired
    private AuditTrailService auditTrailService;
    @Autowired
    private IDService idService;
    @Autowired
    ListQueryHelper listQueryHelper;

    @Autowired
    private ApplicationFormattingService applicationFormattingService;


    /**
     * Caches of sortable property names to database column names, filled on first use by the two
     * getters below and kept for the life of the service.
     */
    private HashMap<String, String> propertyToColumnMappingTransactions;
    private HashMap<String, String> propertyToColumnMappingAlerts;

    /**
     * Row caps per subset and the core look-back in days; init sets them to 100, 100, 100 and 90
     * when the properties are missing or not numeric, and before init runs they hold Java's
     * default of 0.
     */
    private int maxTriggeringTxns;
    private int maxReplicatedTxns;
    private int maxCoreTxns;
    private int maxCoreTxnAge;
    /**
     * Starts as ascending and is overwritten by init; it is read only when the default transaction
     * sort list is first built.
     */
    private int transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
    private final Logger _log = Logger.getLogger(AlertService.class);
    /**
     * Default sort lists cached on first use and rebuilt only when null or empty, so a later
     * change to transactionListOrder does not alter a list that has already been built.
     */
    private List<SortBy> defaultTransactionsSortBys;
    private List<SortBy> defaultAlertsSortBys;

    /**
     * Reads the service configuration. NumberUtils.toInt returns the given default when the value
     * is null or cannot be parsed, so a triggering maxrows of "abc" yields 100 and a missing core
     * maxage yields 90.
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
        _alertPopulationService = new AlertListPopulationService();

        maxTriggeringTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.triggering.maxrows"), 100);
        maxReplicatedTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.replicated.maxrows"), 100);
        maxCoreTxns = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxrows"), 100);
        maxCoreTxnAge = NumberUtils.toInt(initProperties.get("fcf.alerttransactions.core.maxage"), 90);

        // defaultIfEmpty turns a null or empty order property into "asc"; the comparisons ignore
        // case, so "DESC" selects descending, while any other text such as "down" is logged as a
        // warning and treated as ascending.
        String _transactionListOrder = StringUtils.defaultIfEmpty(initProperties.get("fcf.alerttransactions.order"), "asc");
        if (_transactionListOrder.equalsIgnoreCase("asc")) {
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
        } else if (_transactionListOrder.equalsIgnoreCase("desc")) {
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_DESC;
        } else {
            getLogger().warn("Invalid value for property fcf.alerttransactions.order of '" + _transactionListOrder + "' - assuming 'asc'");
            transactionListOrder = ALERT_TRANSACTIONS_ORDER_DATE_ASC;
        }

        // Logs the settings in force after defaulting, so the effective caps, age and order can be
        // checked in the log.
        getLogger().info("AlertService configuration properties:");
        getLogger().info("- maximum number of triggering transaction returned : " + maxTriggeringTxns);
        getLogger().info("- maximum number of replicated transaction returned : " + maxReplicatedTxns);
        getLogger().info("- maximum number of core transaction returned       : " + maxCoreTxns);
        getLogger().info("- maximum age (days) of core transaction returned   : " + maxCoreTxnAge);
        getLogger().info("- transaction list order                            : date " + (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC ? "ascending" : "descending"));
    }

    /**
     * @param alertId Unique ID of the alert
     * @param relationshipsToInclude
     * @return <code>Alert</code> domain object for a specific alert ID
     * @throws ServiceException
     */
    public Alert getAlert(String alertId, Set<String> relationshipsToInclude) throws ServiceException {
        // The base alert and the relationships handled there come from getAlertContent; near
        // neighbours and risk factors are added only when a row was found and their relationship
        // name is requested, so a missing alert returns null with no further lookups.
        Alert alert = getAlertContent(alertId, relationshipsToInclude);
        if (alert != null) {
            if (includeRelationship("nearNeighbors", relationshipsToInclude)) {
                alert.setNearNeighbors(nearNeighborService.getNeighborContent(alertId));
            }

            if (includeRelationship("riskFactors", relationshipsToInclude)) {
                alert.setRiskFactors(riskService.getRiskContent(alertId));
            }
        }
        return alert;
    }

    /**
     * Fallback ordering handed to listQueryHelper for the alert list when the caller gives no
     * usable sort: a single alert_id sort in descending direction, built once and reused.
     */
    private List<SortBy> getDefaultAlertsSortBys() {
        if ((defaultAlertsSortBys == null) || (defaultAlertsSortBys.isEmpty())) {
            defaultAlertsSortBys = new ArrayList<SortBy>();
            SortBy.DIRECTION defaultDir = SortBy.DIRECTION.DESCENDING;
            defaultAlertsSortBys.add(new SortBy("alert_id", defaultDir));
        }
        return defaultAlertsSortBys;
    }

    /**
     * @param alertId Unique ID of the alert
     * @param relationshipsToInclude
     * @return <code>Alert</code> domain object for a specific alert ID
     * @throws ServiceException
     */
    public Alert getAlertContent(String alertId, Set<String> relationshipsToInclude) throws ServiceException {

        // A null or empty ID is rejected before any connection is taken; a non-numeric ID passes
        // this check but makes Long.parseLong below throw NumberFormatException, which the
        // SQLException handler does not catch.
        if ((alertId == null) || (alertId.length() == 0)) {
            throw new ServiceException("Error getting alert details. Alert ID provided is null");
        }

        Connection connection = null;
        PreparedStatement statement = null;

        Alert ac = null;

        try {
            connection = getConnection();

            // The alert query takes the numeric alert ID in two placeholders, so both are bound
            // with the same value; only the first returned row is read, and when there is none the
            // method returns null.
            statement = prepareStatement(connection, getSQLProperty("sasaml.alert.sql"));
            long _alertId = Long.parseLong(alertId);
            statement.setLong(1, _alertId);
            statement.setLong(2, _alertId);

            ResultSet result = statement.executeQuery();
            if (result.next()) {
                ac = new Alert();

                ac.setAlertId(result.getString("alert_id"));
                ac.setDescription(StringUtils.trim(result.getString("alert_description")));
                ac.setCreateUserId(result.getString("create_user_id"));
                ac.setOwnerUserLongId(result.getString("owner_user_long_id"));
                ac.setAlertTypeCd(result.getString("alert_type_cd"));
                ac.setAlertCategoryCd(result.getString("alert_category_cd"));
                ac.setAlertSubcategoryCd(result.getString("alert_subcategory_cd"));

                // The level code is trimmed because it drives exact, case-sensitive matches
                // further down; the key is read as a long for most lookups and again as a string
                // for the BNK bank lookup.
                String entityType = StringUtils.trim(result.getString("primary_entity_level_code"));
                long entityKey = result.getLong("primary_entity_key");
                ac.setPrimaryEntityKey(entityKey);
                String entityKeyString = result.getString("primary_entity_key");

                long scenarioId = result.getLong("scenario_id");
                result.getString("scenario_id");
                ac.setScenarioId(scenarioId);

                // The scenario is loaded only when the relationship set is non-null and contains
                // "scenario"; its ID is passed on as a string.
                if ((relationshipsToInclude != null) && (relationshipsToInclude.contains("scenario"))) {
                    ac.setScenario(scenarioService.getScenarioContent(String.valueOf(scenarioId)));
                }
                // Risk scores have their padding removed; the money laundering score uses
                // String.trim directly, while the terror financing score goes through
                // BaseService.trim.
                ac.setMoneyLaunderingRisk(result.getString("money_laundering_risk_score").trim());
                ac.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
                // run_date is stored twice, once as a full timestamp and once as a SQL date, and
                // create_date supplies the alert date.
                ac.setAlertDateTimeAsDate(result.getTimestamp("run_date"));
                ac.setRunDate(result.getDate("run_date"));
                ac.setAlertDate(result.getTimestamp("create_date"));
                ac.setStatus(result.getString("alert_status_code").trim());
                ac.setAlertName(result.getString("primary_entity_name"));
                ac.setAlertThreshold(result.getString("actual_values_text"));
                ac.setType(result.getString("lov_type_desc"));
                ac.setScenarioName(result.getString("scenario_name"));
                ac.setCloseReason(StringUtils.trim(result.getString("event_description")));

                // Related entities are loaded only when the level code is present and a
                // relationship set was given; each level code selects one service, and the account
                // and customer lookups also receive the alert ID and the alert date-time held on
                // this object.
                if (entityType != null) {
                    ac.setAlertLevel(entityType);
                    if (relationshipsToInclude != null) {
                        // Matching here uses equals, so a level code in lower case loads no
                        // related entity even though the transaction methods compare the same
                        // codes ignoring case.
                        if (entityType.equals("ACC")) {
                            if (includeRelationship("account", relationshipsToInclude)) {
                                ac.setAccount(accountService.getAccountContentForAlert(entityKey, alertId, ac.getAlertDateTime()));
                            }
                        } else if (entityType.equals("PTY")) {
                            if (includeRelationship("customer", relationshipsToInclude)) {
                                ac.setCustomer(customerService.getCustomerContentForAlert(entityKey, alertId, ac.getAlertDateTime()));
                            }
                        } else if (entityType.equals("HHD")) {
                            if (includeRelationship("household", relationshipsToInclude)) {
                                Household household = householdService.getHousehold(entityKey);
                                ac.setHousehold(household);
                            }
                        } else if (entityType.equals("BNK")) {
                            if (includeRelationship("bank", relationshipsToInclude)) {
                                // The bank lookup is the only one that takes the entity key in its
                                // string form.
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

            // The result set is closed before the reminder lookup, which goes through alertDao
            // rather than this statement; the statement and connection are still returned in
            // finally on every path.
            result.close();

            // The latest reminder is fetched only for an alert that was found and only when
            // "latestAlertReminder" is requested.
            if (ac != null && includeRelationship("latestAlertReminder", relationshipsToInclude)) {
                AlertReminder latestReminder = getLatestReminder(alertId);
                ac.setLatestAlertReminder(latestReminder);
            }
        } catch (SQLException se) {
            // Database failures are wrapped in ServiceException with the original exception as
            // cause.
            throw new ServiceException("Error getting Alert Details", se);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        return ac;
    }

    /**
     * Builds the transaction sort mapping from the metadata named
     * AlertTransaction.AlertTransactionResult on first use, then adds three entries keyed by the
     * upper-cased property name, so "currencyCode" is stored as "CURRENCYCODE".
     */
    private HashMap<String, String> getPropertyToColumnMappingTransactions() {
        if (this.propertyToColumnMappingTransactions == null) {
            this.propertyToColumnMappingTransactions = transactionListDao.getPropertyToColumnMapping("AlertTransaction.AlertTransactionResult");

            /*
             * For certain properties of interest that are not defined in the iWS metadata (like the branch key),
             * specify database column names in order to perform the sorting. "AML_PROPERTY_ONLY" indicates that the
             * property is specified only in the AML database.
             */
            this.propertyToColumnMappingTransactions.put("branch".toUpperCase(), "branch_key");
            // The transaction type sorts by the PRIMARY_MEDIUM_DESC column.
            this.propertyToColumnMappingTransactions.put("type".toUpperCase(), "PRIMARY_MEDIUM_DESC");
            this.propertyToColumnMappingTransactions.put("currencyCode".toUpperCase(), "AML_PROPERTY_ONLY");
        }
        return this.propertyToColumnMappingTransactions;
    }

    private HashMap<String, String> getPropertyToColumnMappingAlerts() {
        // The alert list mapping comes from listQueryHelper for the metadata named
        // Alert.AlertResults and is fetched once.
        if (this.propertyToColumnMappingAlerts == null) {
            this.propertyToColumnMappingAlerts = listQueryHelper.getPropertyToColumnMapping("Alert.AlertResults");
        }

        return this.propertyToColumnMappingAlerts;
    }

    /**
     * Methods to get a list of alert transactions, either triggering transactions or all core transactions for a specified alert.
     *
     * This is a wrapper for the overloaded method that contains the arguments of Calendar transactionsFromDate versus String date,
     * below.
     *
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param date The minimum transaction date to return for subset A.
     * @return <code>TransactionListContent</code> with the transactions for a specific alert ID
     * @throws ServiceException
     */
    public TransactionListContent getAlertTransactions(String alertId, String trigger, String entityType, String entityNumber, String date, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
        // For the "Y" and "N" subsets the date string is ignored and null is passed on; a null
        // trigger throws NullPointerException at the comparison.
        Calendar transactionsFromDate = null;

        //the from date is needed only with trigger = "A"
        if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
            transactionsFromDate = getCoreTransactionsFromDate(date);
        }

        return getAlertTransactions(alertId, trigger, transactionsFromDate, entityType, entityNumber, start, limit, sortBys, includeTransactionCountQuery);
    }

    /**
     * @param dateStr The minimum transaction date to return for subset A.
     * @return the date from which core transactions are returned
     * @throws ServiceException
     */
    public Calendar getCoreTransactionsFromDate(String dateStr) throws ServiceException {
        Calendar transactionsFromDate = null;

        // hasText is false for null, empty or whitespace-only strings, so those fall back to the
        // current time minus maxCoreTxnAge days; with the default of 90 the result is the same
        // time of day 90 days earlier.
        if (org.springframework.util.StringUtils.hasText(dateStr)) {
            // Text is parsed by DateUtil.parseDateFromUriParameter and the calendar is set to
            // exactly that instant.
            Date date = DateUtil.parseDateFromUriParameter(dateStr);
            transactionsFromDate = Calendar.getInstance();
            transactionsFromDate.setTime(date);
        } else {
            // create a date based on number of days prior to the systems date
            transactionsFromDate = Calendar.getInstance();
            transactionsFromDate.add(Calendar.DAY_OF_YEAR, -maxCoreTxnAge);
        }

        return transactionsFromDate;
    }

    /**
     * Method that returns the default number of maximum triggering transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum triggering transactions to retrieve
     */
    public int getMaxTriggeringTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        // A positive caller limit always wins; null, zero or a negative value falls back to the
        // configured cap, so 0 gives maxTriggeringTxns, 100 by default. The two methods below
        // apply the same rule to the replicated and core caps.
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxTriggeringTxns;
        }
    }

    /**
     * Method that returns the default number of maximum replicated transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum replicated transactions to retrieve
     */
    public int getMaxReplicatedTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxReplicatedTxns;
        }
    }

    /**
     * Method that returns the default number of maximum "core" transactions that can be retrieved.
     *
     * @param userSpecifiedLimit The value for the limit the user specified, if any
     * @return the default number of maximum "core" transactions to retrieve
     */
    public int getMaxCoreTransactionsDefaultLimit(Integer userSpecifiedLimit) {
        if (userSpecifiedLimit != null && userSpecifiedLimit > 0) {
            return userSpecifiedLimit.intValue();
        } else {
            return maxCoreTxns;
        }
    }


    public ListWithTotalCount<Alert> getAlerts(String ownerUserLongId, List<String> alertStatuses, Date startDate, Date endDate, List<SortBy> sortBys,
                                               Long start, Integer limit, boolean includeCountQuery) throws ServiceException, SQLException {

        //Verify user's capability for viewing alerts
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_ALERTS_ALL, UserCapability.ACCESS_ALERTS_MY, UserCapability.ACCESS_ALERTS_CLOSED, UserCapability.ACCESS_ALERTS_SUPPRESSED);

        // With start 0 and limit 25 the one-based rows 1 to 25 are requested; with no limit a page
        // of 20 is used, so a start of 40 gives rows 41 to 60.
        if (start != null && start >= 0) {
            start++;//add 1 since the start is zero based
        } else {
            //set the start to one by default
            start = 1L;
        }

        long endIndex = -1;
        if (limit != null) {
            endIndex = start + limit - 1; //subtract one since the end index is inclusive
        } else {
            endIndex = start + 20L - 1; //subtract one since the end index is inclusive
        }

        // The base list SQL is combined with the filters and ordering only after the count query
        // has run.
        String originalSql = getSQLProperty("sasaml.alertsList.sql");

        List<Object> objectArr = new ArrayList<Object>();

        // addAlertsWhereFilters appends bind values to objectArr in clause order; the count query
        // below runs with exactly those values, before setPagingArguments appends the paging
        // bounds to the same list.
        String whereFilterClauseSQL = addAlertsWhereFilters(ownerUserLongId, alertStatuses, startDate, endDate, objectArr);

        String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys, getPropertyToColumnMappingAlerts(), getDefaultAlertsSortBys());

        Long count = 0L;
        if (includeCountQuery) {
            // The count SQL property is a format string whose placeholder receives the where
            // clause; when includeCountQuery is false no count query runs and the returned total
            // is 0.
            String sqlCount = String.format(getSQLProperty("sasaml.alertsList.count.sql"), whereFilterClauseSQL);

            count = alertDao.getAlertsTotalCount(sqlCount, objectArr);
        }

        // Paging values are added after the filter values, so the final SQL must place its paging
        // placeholders after all filter placeholders.
        listQueryHelper.setPagingArguments(start, endIndex, objectArr);

        String sql = addWhereFilterAndOrderClause(originalSql, whereFilterClauseSQL, orderBySQLString);

        List<Alert> alerts = alertDao.getAlerts(sql, objectArr);

        // The total count is independent of paging: it counts every alert matching the filters,
        // not just the rows on this page.
        ListWithTotalCount<Alert> alertList = new ListWithTotalCount<Alert>(alerts, count);

        return alertList;
    }


    /**
     * Builds the alert list filter clause by appending each present filter through
     * listQueryHelper.addToWhereClause and pushing its bind values in the same order: owner,
     * statuses, start date, end date. When no filter applies the clause is an empty string and
     * objectArr is left unchanged.
     */
    private String addAlertsWhereFilters(String ownerUserLongId, List<String> alertStatuses, Date startDate,
                                         Date endDate, List<Object> objectArr) {
        String whereClauseSql = "";

        if (StringUtils.isNotBlank(ownerUserLongId)) {
            String ownerClause = getSQLProperty("sasaml.alertsList.filterByOwnerId.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, ownerClause);
            // The owner ID is matched as an upper-cased substring, so "abc" binds "%ABC%"; a blank
            // owner adds no clause.
            String ownerSearchString = '%' + ownerUserLongId.toUpperCase() + '%';
            objectArr.add(ownerSearchString);
        }
        if (alertStatuses != null && !alertStatuses.isEmpty()) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByStatus.sql");
            // The status clause is passed the number of statuses so that it can be sized to the
            // values appended next, and every status is bound in list order; a null or empty list
            // adds no status filter.
            String statusClauseSql = listQueryHelper.addRequiredNumberOfInClauseParameters(sqlProperty, alertStatuses.size());
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, statusClauseSql);
            objectArr.addAll(alertStatuses);
        }
        if (startDate != null) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByDateStart.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, sqlProperty);
            // Dates are bound as java.sql.Timestamp built from their millisecond value, so the
            // time of day takes part in the comparison.
            objectArr.add(new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
            String sqlProperty = getSQLProperty("sasaml.alertsList.filterByDateEnd.sql");
            whereClauseSql = listQueryHelper.addToWhereClause(whereClauseSql, sqlProperty);
            objectArr.add(new Timestamp(endDate.getTime()));
        }
        return whereClauseSql;
    }

    /**
     * Method to get a list of alert transactions, either triggering transactions or all core transactions for a specified alert.
     *
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param transactionsFromDate The minimum transaction date to return for subset A.
     * @param includeTransactionCountQuery a flag to indicate whether or not to include a query to retrieve a total count of transactions
     * @return <code>TransactionListContent</code> with the transactions for a specific alert ID
     * @throws ServiceException
     */
    public TransactionListContent getAlertTransactions(String alertId, String trigger, Calendar transactionsFromDate, String entityType, String entityNumber, Long start, Integer limit, List<SortBy> sortBys, boolean includeTransactionCountQuery) throws ServiceException {
        // Result holder; for the core subset it also receives the from date, and the total count
        // is set on it after the rows are read.
        TransactionListContent transactionList = new TransactionListContent();

        Connection connection = null;
        PreparedStatement statement = null;
        // Collects each distinct branch key seen in the rows with an empty placeholder name, to be
        // resolved by one query in updateBranchMap after the connection has been returned.
        HashMap<String, String> branchMap = new HashMap<String, String>();

        if (entityType == null || entityNumber == null) {
            // If the entity type and/or number is not specified, determine it from the alert details
            AlertEntity entity = getAlertEntityIdentity(alertId);
            // If the alert is not found the identity is null and the given values stay as they
            // were, so a missing entity type later fails the core subset with
            // IllegalArgumentException.
            if (entity != null) {
                entityType = entity.entityType;
                entityNumber = entity.entityNumber;
            }
        }

        // Holds the assembled SQL; the core queries are built from four property fragments joined
        // by single spaces.
        StringBuffer sqlString = new StringBuffer(4000);

        // maxResults is chosen per subset below and serves as the JDBC row cap and as the page
        // size when the caller gives no limit.
        int maxResults = 0;
        if (start != null && start >= 0) {
            start++;//add 1 since the start is zero based
        } else {
            //set the start to one by default
            start = 1L;
        }
        // The trigger is compared ignoring case, so "y" also selects triggering transactions;
        // external-party alerts use their own triggering query, which binds the alert ID once
        // instead of three times.
        if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING)) {
            //get the max for this type of transaction
            maxResults = getMaxTriggeringTransactionsDefaultLimit(limit);

            //Based on the type of entity, get different list of transactions for triggering transactions
            if (entityType != null && entityType.equalsIgnoreCase("EXT")) {
                sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.forExternalParty.transactions"));
            } else {
                sqlString.append(getSQLProperty("sasaml.alerttrans.triggering.transactions"));
            }
        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_REPLICATED)) {
            //get the max for this type of transaction
            maxResults = getMaxReplicatedTransactionsDefaultLimit(limit);

            // Replicated transactions use one query for every entity type, always bound with the
            // alert ID three times.
            sqlString.append(getSQLProperty("sasaml.alerttrans.replicated.transactions"));

        } else if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
            //get the max for this type of transaction
            maxResults = getMaxCoreTransactionsDefaultLimit(limit);

            //set the transactions calendar as a member of the content
            transactionList.setTransactionsFromDate(transactionsFromDate.getTime());

            //use different strings to specify sql based on the type
            if (entityType == null || entityType.length() == 0) {
                // A null or empty entity type is rejected here, as is any code other than ACC,
                // PTY, HHD, TRN or EXT below; these checks run after the from date has been
                // stored, so a null date fails earlier with NullPointerException.
                throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
            } else if (entityType.equalsIgnoreCase("ACC")) {
                // Core attributes for account
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.foracct.q4"));

            } else if (entityType.equalsIgnoreCase("PTY")) {
                // Core attributes for party
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forparty.q4"));

            } else if (entityType.equalsIgnoreCase("HHD")) {
                // Core attributes for household
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forhousehold.q4"));

            } else if (entityType.equalsIgnoreCase("TRN")) {
                // TRN uses the same four-fragment layout and the same six entity-number and date
                // bindings as ACC, PTY and HHD.
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q1")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q2")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q3")).append(" ");
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.fortrans.q4"));

            } else if (entityType.equalsIgnoreCase("EXT")) {
                // Core attributes for external party
                sqlString.append(getSQLProperty("sasaml.alerttrans.allcore.forExternalParty"));
            } else {
                // An unknown entity code fails before any connection is taken, so nothing has to
                // be released.
                throw new IllegalArgumentException("Error getting alert transactions: invalid entity type of '" + entityType + "' specified.");
            }
        } else {
            // A trigger other than Y, N or A in any case is rejected before any connection is
            // taken.
            throw new IllegalArgumentException("Error getting alert transactions: invalid transaction scope (trigger) of '" + trigger + "' specified.");
        }

        try {
            connection = getConnection();

            String originalSql = sqlString.toString();

            // getOrderBySQLString maps the caller's sort properties through the transaction
            // mapping and falls back to the configured date_key and time_key order; String.format
            // then inserts it, so the assembled SQL must carry one format placeholder, and a
            // literal percent sign in it would have to be doubled.
            String orderBySQLString = getOrderBySQLString(sortBys, getPropertyToColumnMappingTransactions(), getDefaultTransactionsSortBys());

            String sql = String.format(originalSql, orderBySQLString);

            statement = prepareStatement(connection, sql);
            // endIndex is the inclusive one-based last row: start 1 with limit 50 gives 50, and
            // with no limit the subset cap is used, so start 101 with a cap of 100 gives 200. A
            // limit of 0 makes endIndex start minus 1, while maxResults falls back to the cap.
            long endIndex = Integer.MAX_VALUE;

            if (limit != null) {
                endIndex = start + limit - 1; //subtract one since the end index is inclusive
            } else {
                endIndex = start + maxResults - 1; //subtract one since the end index is inclusive
            }

            if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
                // get the minimum transactions date in the form "yyyyMMdd"
                int oldestTransactionDate = ((transactionsFromDate.get(Calendar.YEAR)) * 10000) + ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + transactionsFromDate.get(Calendar.DAY_OF_MONTH);
                // The from date is packed as year*10000 + (zero-based month + 1)*100 + day, so day
                // 5 of month index 2 in year Y becomes Y*10000 + 305, an integer in the yyyyMMdd
                // form. Non-EXT core queries take the entity number and this date three times, in
                // parameters 1 to 6, with paging from 7; EXT takes them once and pages from 3.
                statement.setString(1, entityNumber);
                statement.setInt(2, oldestTransactionDate);

                // handle different subselects based on the type
                if (!"EXT".equalsIgnoreCase(entityType)) {
                    statement.setString(3, entityNumber);
                    statement.setInt(4, oldestTransactionDate);

                    statement.setString(5, entityNumber);
                    statement.setInt(6, oldestTransactionDate);
                    setPagingArguments(statement, start, endIndex, 7);
                } else {
                    setPagingArguments(statement, start, endIndex, 3);
                }
            } else { // ALERT_CONTENT_TXN_SUBSET_TRIGGERING and ALERT_CONTENT_TXN_SUBSET_REPLICATED case

                // Triggering and replicated queries are keyed by the numeric alert ID rather than
                // by the entity; a non-numeric ID throws NumberFormatException, which the
                // SQLException handler below does not catch.
                long _alertId = Long.parseLong(alertId);

                //Since there is a different query for external party, must handle the statement accordingly
                if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_TRIGGERING) &&
                    (entityType != null) &&
                    entityType.equalsIgnoreCase("EXT")) {
                    // The triggering transactions query takes the alert ID argument only once if the entity is an external party
                    statement.setLong(1, _alertId);
                    setPagingArguments(statement, start, endIndex, 2);
                } else {
                    //The replicated transactions query, or the triggering transactions query for other entity types, require
                    //  the alert id three times.
                    statement.setLong(1, _alertId);
                    statement.setLong(2, _alertId);
                    statement.setLong(3, _alertId);
                    // Paging bounds always follow the last alert ID placeholder, whichever query
                    // was chosen.
                    setPagingArguments(statement, start, endIndex, 4);
                }
            }

            // setMaxRows caps the rows the driver returns at maxResults, in addition to the paging
            // bounds bound above.
            statement.setMaxRows(maxResults);
            ResultSet result = statement.executeQuery();

            while (result.next()) {
                AlertTransaction transaction = new AlertTransaction();

                // Columns are read by position, so the select list of every transaction query
                // chosen above must keep this order: date key 1, keys and reference 2 to 5, type
                // description 6, type 7, credit 8, debit 9, account key and number 10 and 11, time
                // key 12, trigger indicator 13.
                String dateKey = result.getString(1);

                transaction.setTaKey(result.getString(2));
                transaction.setTaRefNumber(result.getString(3));
                transaction.setTypeKey(result.getString(4));
                transaction.setBranchKey(result.getString(5));

                // The description in column 6 is preferred; column 7 is used when the description
                // is null or empty.
                String typeDescription = result.getString(6);
                String type = result.getString(7);
                if (StringUtils.isNotEmpty(typeDescription)) {
                    transaction.setType(typeDescription);
                } else {
                    transaction.setType(type);
                }

                transaction.setCredit(result.getBigDecimal(8));
                transaction.setDebit(result.getBigDecimal(9));
                transaction.setAccountKey(result.getString(10));
                transaction.setAccountNumber(result.getString(11));
                // getInt returns 0 for a SQL NULL time key, and DateUtil combines the date key and
                // time key into one Date.
                Integer timeKey = result.getInt(12);
                Date date = DateUtil.getDateFromDateKeyAndTimeKey(dateKey, timeKey);
                transaction.setDate(date);
                transaction.setTriggerInd(result.getString(13));
                // Each transaction gets the base currency code from the formatting service, looked
                // up once per row with the key "BASE CURRENCY".
                transaction.setCurrencyCode(applicationFormattingService.getBaseCurrencyCode("BASE CURRENCY"));
                transactionList.add(transaction);
                // Recording the branch key with an empty value gathers the distinct keys for the
                // later branch-name query; repeated keys collapse into one map entry.
                branchMap.put(transaction.getBranchKey(), "");
            }
            // The result set is closed here, while the statement and connection are returned in
            // finally whether or not reading succeeded.
            result.close();

            if (includeTransactionCountQuery) {

                //when getting the first page and the countTransactions from the base query is less than the max count
                // then set the countAllTransactions to be the same as the countTransactions and avoid running the second
                // query to get the total number of all transactions.
                if (start == 1 && transactionList.getCountTransactions() < maxResults) {
                    // With the default cap of 100 and a first page of 37 rows, the total is set to
                    // 37 without a second query; a full first page of 100, or any later page, runs
                    // getAlertTransactionCount with the same subset, date and entity.
                    transactionList.setCountAllTransactions(transactionList.getCountTransactions());
                } else {
                    transactionList.setCountAllTransactions(getAlertTransactionCount(alertId, trigger, transactionsFromDate, entityType, entityNumber));
                }
            }

        } catch (SQLException e) {
            // The log message contains the assembled SQL before formatting; the doubled single
            // quotes are MessageFormat's escape for a literal quote.
            getLogger().error(MessageFormat.format("Error getting alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"",
                                       alertId, trigger, sqlString.toString()), e);
            throw new ServiceException("Error getting alert transactions", e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        // Branch names are resolved after the main connection has been returned, so
        // updateBranchMap takes its own connection; keys the branch query does not return keep
        // their empty name.
        branchMap = updateBranchMap(branchMap);

        // Fill in the branch names of the transactions
        for (int i = 0; i < transactionList.getTransactions().size(); i++) {
            // Each transaction's branch name is looked up by its branch key; key "0" receives the
            // not-applicable text that updateBranchMap always adds.
            AlertTransaction transaction = (AlertTransaction) transactionList.getTransactions().get(i);
            transaction.setBranch(branchMap.get(transaction.getBranchKey()));
        }

        return transactionList;
    }

    /**
     * Transaction fallback sort: date_key then time_key, both in the direction chosen by
     * fcf.alerttransactions.order, so rows on the same day are ordered by time.
     */
    private List<SortBy> getDefaultTransactionsSortBys() {
        if ((defaultTransactionsSortBys == null) || (defaultTransactionsSortBys.isEmpty())) {
            defaultTransactionsSortBys = new ArrayList<SortBy>();
            SortBy.DIRECTION defaultDir = SortBy.DIRECTION.DESCENDING;
            if (transactionListOrder == ALERT_TRANSACTIONS_ORDER_DATE_ASC) {
                defaultDir = SortBy.DIRECTION.ASCENDING;
            }
            defaultTransactionsSortBys.add(new SortBy("date_key", defaultDir));
            defaultTransactionsSortBys.add(new SortBy("time_key", defaultDir));
        }
        return defaultTransactionsSortBys;
    }

    /**
     * Efficient method to return the total number of alert transactions
     *
     * @param alertId Unique ID of the alert
     * @param trigger Subset of transactions: "Y" for triggering transactions, "N" for replicated transactions, "A" for all
     *          core transactions.
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_TRIGGERING
     * @see AlertService#ALERT_CONTENT_TXN_SUBSET_CORE
     * @param transactionsFromDate The minimum transaction date to return for subset A.
     * @return count of transactions for the alert
     * @throws ServiceException
     */
    public int getAlertTransactionCount(String alertId, String trigger, Calendar transactionsFromDate, String entityType, String entityNumber) throws ServiceException {

        int transactionCount = 0;
        Connection connection = null;
        PreparedStatement statement = null;
        String sqlStatementKey = null;

        // The subset chooses the count SQL property; core counts also need the entity type,
        // compared ignoring case, and any trigger or entity code outside these cases leaves the
        // key null.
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

            // These bindings follow the same entity-number and date pattern as the core list
            // queries: six, or two for an external party. The triggering and replicated count
            // queries take the alert ID three times.
            if (trigger.equalsIgnoreCase(ALERT_CONTENT_TXN_SUBSET_CORE)) {
                // get the minimum transactions date in the form "yyyyMMdd"
                int oldestTransactionDate = ((transactionsFromDate.get(Calendar.YEAR)) * 10000) + ((transactionsFromDate.get(Calendar.MONTH) + 1) * 100) + transactionsFromDate.get(Calendar.DAY_OF_MONTH);
                // The date is packed exactly as in getAlertTransactions, so list and count filter
                // on the same starting day.
                statement.setString(1, entityNumber);
                statement.setInt(2, oldestTransactionDate);
                if (!"EXT".equalsIgnoreCase(entityType)) {
                    statement.setString(3, entityNumber);
                    statement.setInt(4, oldestTransactionDate);
                    statement.setString(5, entityNumber);
                    statement.setInt(6, oldestTransactionDate);
                }
            } else { // ALERT_CONTENT_TXN_SUBSET_TRIGGERING and ALERT_CONTENT_TXN_SUBSET_REPLICATED case

                long _alertId = Long.parseLong(alertId);

                // The alert ID fills the first three placeholders of the count query, with no
                // paging values after it.
                statement.setLong(1, _alertId);
                statement.setLong(2, _alertId);
                statement.setLong(3, _alertId);

            }

            ResultSet result = statement.executeQuery();

            if (result.next()) {
                // The count is read from column 1 of the first row; when there is no row the
                // method returns 0.
                transactionCount = result.getInt(1);
            }

            result.close();

        } catch (SQLException e) {
            getLogger().error(MessageFormat.format("Error getting count of alert''s transactions: alert id = {0}, transaction set (trigger) = ''{1}'', SQL = \"{2}\"",
                                       alertId, trigger, sqlStatement.toString()), e);
            // Failures are logged with the count SQL text and rethrown as ServiceException;
            // finally returns the statement and connection in every case.
            throw new ServiceException("Error getting alert transactions", e);
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }

        return transactionCount;
    }

    /**
     * Resolves branch names for the keys collected from the transaction rows: one statement is
     * built from the prefix property, the keys joined by the separator property and the suffix
     * property, and each placeholder is overwritten with the trimmed name from column 2, keyed by
     * column 1. For keys 11 and 42 the text is prefix + "11" + sep + "42" + suffix. The same map
     * instance is filled and returned.
     */
    private HashMap<String, String> updateBranchMap(HashMap<String, String> branchMap) throws ServiceException {
        StringBuffer sqlStmt = new StringBuffer();

        // An empty map skips the query and the connection altogether.
        if (0 < branchMap.size()) {
            sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.prefix"));

            Iterator<?> keys = branchMap.keySet().iterator();
            // The separator is empty before the first key and read from the property for each
            // later one, so it never precedes the first key or follows the last.
            String sep = "";

            while (keys.hasNext()) {
                sqlStmt.append(sep).append(keys.next());
                sep = getSQLProperty("sasaml.alerttrans.sep");
            }

            sqlStmt.append(getSQLProperty("sasaml.alerttrans.branch.suffix"));

            if (getLogger().isDebugEnabled()) {
                getLogger().debug("branch sql=" + sqlStmt);
            }

            Connection connection = getConnection();
            PreparedStatement pStatement = prepareStatement(connection, sqlStmt.toString());

            try {

                ResultSet result = pStatement.executeQuery();

                while (result.next()) {
                    // A branch key returned by the query but not collected from the rows is still
                    // added to the map.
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

        // Key "0" is always mapped to the localized not-applicable text, even when no query ran,
        // and replaces any name the query returned for that key.
        branchMap.put("0", getMessage("alert.transaction.na.branch.txt"));
        return branchMap;
    }

    /**
     * @param alertId Unique ID of the alert
     * @return <code>AlertListContent</code> domain object for a specific alert ID
     * @throws ServiceException
     */
    @Deprecated
    public AlertListContent getAlertListContent(String alertId) throws ServiceException {

        // Unlike getAlertContent, this binds the ID as a string, maps the row through the
        // population service created in init and treats a missing row as an error instead of
        // returning null.
        if ((alertId == null) || (alertId.length() == 0)) {
            throw new ServiceException("Error getting alert details.  Alert ID provided is null");
        }

        Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertlist.sql"));

        AlertListContent alc;
        try {

            pStatement.setString(1, alertId);

            ResultSet result = pStatement.executeQuery();

            if (result.next()) {
                alc = _alertPopulationService.populateAlert(result);
            } else {
                // This ServiceException is not a SQLException, so it passes the catch unchanged,
                // while finally still returns the statement and connection.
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
     * @param entityType Type of primary entity for the alert
     * @param entityNumber Number of primary entity for the alert
     * @return <code>int</code> count of alerts for this entity
     * @throws ServiceException
     */
    public int getAlertCountForEntity(String entityType, String entityNumber) throws ServiceException {

        // Counts alerts for an entity type and number, bound as strings in that order; a query
        // with no row yields 0. Here the result set is also handed to returnResultSet in finally.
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

    // Obtains entity information based on an alert
    private AlertEntity getAlertEntityIdentity(String alertId) throws ServiceException {
        // Looks up the primary entity of an alert for getAlertTransactions; returns null and logs
        // a warning when no row matches, and a non-numeric ID throws NumberFormatException before
        // any connection is taken.
        AlertEntity entityInfo = null;

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            long _alertId = Long.parseLong(alertId);

            connection = getConnection();

            statement = prepareStatement(connection, getSQLProperty("sasaml.alert.entity.sql"));
            statement.setLong(1, _alertId);

            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                entityInfo = new AlertEntity();
                entityInfo.alertId = _alertId;
                // The level code is stored as read, without trimming, and is compared ignoring
                // case by the transaction methods.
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
     * Creates an alert entered by a user: checks create rights, fills in any missing ID, entity
     * key and name, creator and alert date, stores it through alertDao and then writes one audit
     * event with activity "CRE" carrying the alert threshold. The alert object is changed in
     * place, so the caller sees the generated ID afterwards.
     */
    public void createManualAlert(Alert alert) throws ServiceException, UnauthorizedException, SQLException {
        // Throws an UnauthorizedException if the user doesn't have create permissions
        verifyUserIsAuthorized(UserCapability.CREATE_ALERT, UserCapability.CREATE_INCIDENT);

        // A blank ID is replaced by the next value from idService as a decimal string; an ID
        // supplied by the caller is kept.
        if (StringUtils.isBlank(alert.getAlertId())) {
            long uniqueID = idService.getUniqueID();
            String alertId = String.valueOf(uniqueID);
            alert.setAlertId(alertId);
        }

        Long primaryEntityKey = alert.getPrimaryEntityKey();
        // A null or non-positive key triggers a lookup by entity number and alert level; key 0
        // with level ACC, for example, fetches the current account and copies its key and name.
        if (primaryEntityKey == null || primaryEntityKey <= 0) {
            populateNameAndKeyFromEntity(alert, alert.getPrimaryEntityNumber());
        }

        // The creator defaults to the logged-on user only when none is set, and that creator is
        // also the user recorded on the audit event.
        if (alert.getCreateUserId() == null) {
            String currentUserId = UserUtil.getUserId();
            alert.setCreateUserId(currentUserId);
        }

        //set the alert date to be now
        if (alert.getAlertDate() == null) {
            Date now = new Date();
            alert.setAlertDate(now);
        }

        // The audit event is written only after the insert returns, so it carries the final alert
        // ID; an exception from createAlert means no audit record is written.
        alertDao.createAlert(alert);

        AuditTrailContent alertEvent = new AuditTrailContent();
        alertEvent.setAlertId(alert.getAlertId());
        alertEvent.setActivity("CRE");
        alertEvent.setAttribute(alert.getAlertThreshold());
        alertEvent.setUserID(alert.getCreateUserId());

        auditTrailService.saveAlert(alertEvent);
    }

    /**
     * Update the owner of a list of Alerts
     * @param ownerToRouteTo The user's long id to route to; null or empty string indicates the alerts should be owner-less
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void routeAlerts(String ownerToRouteTo, String... alertIds) throws ServiceException, UnauthorizedException {

        // The route capability is checked before the input; a null array is rejected, while an
        // empty array is passed on to the DAO.
        verifyUserIsAuthorized(UserCapability.ROUTE_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error routing alert. No alert ID specified");
        }

        // Normalize the owner so that a blank value is always passed as null
        if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
            ownerToRouteTo = null;
        }

        // The DAO must report one updated row per ID; 3 IDs with 2 updated rows throws, and since
        // the count check comes before the audit loop no audit events are saved in that case.
        int routed = alertDao.routeAlerts(ownerToRouteTo, alertIds);
        if (routed != alertIds.length) {
            throw new ServiceException("Error routing alerts. Updated " + routed + " records; expected: " + alertIds.length);
        }

        // Each audit event in the batch records the acting user and the new owner, which is null
        // for an owner-less route.
        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("RTE");
            alertEvent.setAttribute(ownerToRouteTo);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Close a list of Alerts
     * @param reasonDescription
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void closeAlerts(String reasonDescription, String... alertIds) throws ServiceException, UnauthorizedException {

        // The reason description becomes the attribute of each "CLS" audit event, and the update
        // count must match the number of IDs before any event is saved.
        verifyUserIsAuthorizedHasAny(UserCapability.CLOSE_ALERT, UserCapability.CLOSE_ALERT_ALL);

        if (alertIds == null) {
            throw new ServiceException("Error closing alert. No alert ID specified");
        }

        int processed = alertDao.closeAlerts(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error suppressing alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("CLS");
            alertEvent.setAttribute(reasonDescription);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);
    }

    /**
     * Set the case indicator of a list of Alerts
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void addAlertsToCase(String... alertIds) throws ServiceException, UnauthorizedException {

        // No capability is verified in this method; it sets the case indicator through alertDao,
        // requires one updated row per ID and records "ADD" events whose attribute is the acting
        // user's ID.
        if (alertIds == null) {
            throw new ServiceException("Error closing alert added to case. No alert ID specified");
        }

        int processed = alertDao.addAlertsToCase(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error updating alerts added to case. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("ADD");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Remove the case indicator of a list of Alerts
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void removeAlertsFromCase(String... alertIds) throws ServiceException, UnauthorizedException {

        // Mirrors addAlertsToCase: no capability is verified, one updated row per ID is required,
        // and the events use activity "REM".
        if (alertIds == null) {
            throw new ServiceException("Error removing alert from case. No alert ID specified");
        }

        int processed = alertDao.removeAlertFromCase(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error removing alerts from case. Updated " + processed + " records; expected: " + alertIds.length);
        }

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

    }

    /**
     * Relinquish ownership of a list of Alerts - make owner null, indicating no owner
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void checkinAlerts(String... alertIds) throws ServiceException, UnauthorizedException {

        // Check-in requires the same capability as checkout and records "CIN" events after the DAO
        // reports one updated row per ID.
        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error checking in alert. No alert ID specified");
        }

        int processed = alertDao.checkinAlerts(alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error checking in alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        String currentUserId = UserUtil.getUserId();

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("CIN");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Accept ownership of a list of Alerts - change the user's long id on the alert from owner-less to the logged on user's id
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void checkoutAlerts(String... alertIds) throws ServiceException, UnauthorizedException {

        verifyUserIsAuthorized(UserCapability.TAKE_OWNERSHIP_ALERT);

        if (alertIds == null) {
            throw new ServiceException("Error checking out alert. No alert ID specified");
        }

        // The current user's ID is read before the update because it is both the new owner handed
        // to the DAO and the attribute and user of each "OUT" event.
        String currentUserId = UserUtil.getUserId();

        int processed = alertDao.checkoutAlerts(currentUserId, alertIds);
        if (processed != alertIds.length) {
            throw new ServiceException("Error checking out alerts. Updated " + processed + " records; expected: " + alertIds.length);
        }

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            alertEvent.setActivity("OUT");
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);

    }

    /**
     * Set the status to active for a list of alerts
     *
     * @param currentAlertStatus This is the status before this call.  This is used to check permissions and define the activity
     *          for the audit history.
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void activateAlerts(String currentAlertStatus, String... alertIds) throws ServiceException, UnauthorizedException {
        // The prior status decides the capability and the audit activity: "SUP" or "SUE" in any
        // case needs ACTIVATE_SUPPRESSED_ALERT and records "UNS", "CLS" or "CLC" needs
        // ACTIVATE_CLOSED_ALERT and records "REO", and any other status, null included, throws
        // before the ID check or any update.
        if ("SUP".equalsIgnoreCase(currentAlertStatus) || "SUE".equalsIgnoreCase(currentAlertStatus)) {
            verifyUserIsAuthorized(UserCapability.ACTIVATE_SUPPRESSED_ALERT);
        } else if ("CLS".equalsIgnoreCase(currentAlertStatus) || "CLC".equalsIgnoreCase(currentAlertStatus)) {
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

        List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
        String currentUserId = UserUtil.getUserId();
        for (String alertId : alertIds) {
            AuditTrailContent alertEvent = new AuditTrailContent();
            alertEvent.setAlertId(alertId);
            // Repeats the status test above, so every event in one call gets the same activity
            // code.
            if ("SUP".equalsIgnoreCase(currentAlertStatus) || "SUE".equalsIgnoreCase(currentAlertStatus)) {
                alertEvent.setActivity("UNS");
            } else {
                alertEvent.setActivity("REO");
            }
            alertEvent.setAttribute(currentUserId);
            alertEvent.setUserID(currentUserId);

            alertEvents.add(alertEvent);
        }
        auditTrailService.saveAlertEvents(alertEvents);
    }

    /**
     * Set the status to suppressed for a list of Alerts
     * @param suppressionEndDate If null is passed, the alert will be marked as suppress indefinitely
     * @param alertIds
     * @throws ServiceException
     * @throws UnauthorizedException
     */
    public void suppressAlerts(Date suppressionEndDate, String... alertIds) throws ServiceException, UnauthorizedException {

        // The capability check runs before the null-ID check, so an unauthorized caller fails
        // first whatever IDs are passed.
        verifyUserIsAuthorizedHasAny(UserCapability.SUPPRESS_ALERT, UserCapability.SUPPRESS_ALL_ALERTS);

        if (alertIds == null) {
            throw new ServiceException("Error suppressing alert. No alert ID specified");
        }

        // If date is null, assign it to a date considered to mean suppress indefinitely
        if (suppressionEndDate == null) {
            suppressionEndDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
        }

        if (alertIds != null) {

            // The end date handed to the DAO is never null here, because a null date was replaced
            // by ApplicationConstants.SUPPRESS_INDEFINITELY_DATE above.
            int processed = alertDao.suppressAlerts(suppressionEndDate, alertIds);
            if (processed != alertIds.length) {
                throw new ServiceException("Error suppressing alerts. Updated " + processed + " records; expected: " + alertIds.length);
            }

            // As in the other bulk updates, the "SUP" audit events are built only after the row
            // count matched.
            String currentUserId = UserUtil.getUserId();

            List<AuditTrailContent> alertEvents = new ArrayList<AuditTrailContent>();
            for (String alertId : alertIds) {
                AuditTrailContent alertEvent = new AuditTrailContent();
                alertEvent.setAlertId(alertId);
                alertEvent.setActivity("SUP");
                alertEvent.setAttribute(currentUserId);
                alertEvent.setUserID(currentUserId);

                alertEvents.add(alertEvent);
            }
            auditTrailService.saveAlertEvents(alertEvents);
        }
    }

    /**
     * Stores a reminder for each ID under the current user; unlike the status updates, it verifies
     * no capability, compares no update count and writes no audit events, and the reminder date
     * goes to the DAO as given.
     */
    public void addReminder(Date reminderDate, String... alertIds) throws ServiceException, UnauthorizedException {
        if (alertIds == null) {
            throw new ServiceException("Error suppressing alert. No alert ID specified");
        }

        String currentUserId = UserUtil.getUserId();

        alertDao.addReminder(currentUserId, reminderDate, alertIds);
    }

    /**
     * Returns the first reminder in the DAO's list, so which one counts as latest depends on the
     * order alertDao.getAlertReminders returns; an empty or null list gives null.
     */
    public AlertReminder getLatestReminder(String alertId) throws ServiceException, UnauthorizedException {
        if (alertId == null) {
            throw new ServiceException("Error retrieving reminder. No alert ID specified");
        }

        List<AlertReminder> reminders = alertDao.getAlertReminders(alertId);
        if (reminders != null && reminders.size() > 0) {
            return reminders.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the DAO's list without copying or reordering it; only a null ID is rejected.
     */
    public List<AlertReminder> getAlertReminders(String alertId) throws ServiceException, UnauthorizedException {
        if (alertId == null) {
            throw new ServiceException("Error retrieving reminders. No alert ID specified");
        }

        List<AlertReminder> reminders = alertDao.getAlertReminders(alertId);

        return reminders;
    }

    /**
     * Fills the primary entity key, and the alert name when the entity has one, by looking up the
     * current record for the alert level; a missing record throws ServiceException naming the
     * number. A level other than PTY, ACC, HHD, BNK, ASC or EXT sets nothing and leaves the key as
     * it was.
     */
    private void populateNameAndKeyFromEntity(Alert alert, String primaryEntityNumber) throws ServiceException, SQLException {

        if (primaryEntityNumber == null) {
            throw new ServiceException("Primary entity key can not be retrieved; no primary entity number found.  Please contact an administrator.");
        }

        // Levels are compared with equals, so they must arrive in upper case to match.
        if ("PTY".equals(alert.getAlertLevel())) {
            Customer currentCustomer = customerService.getCurrentCustomer(primaryEntityNumber);
            if (currentCustomer == null) {
                throw new ServiceException("No customer could be found with customer number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentCustomer.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentCustomer.getCustomerName() != null) {
                alert.setAlertName(currentCustomer.getCustomerName());
            }
        } else if ("ACC".equals(alert.getAlertLevel())) {
            // The account and household lookups are called with true as their second argument.
            AccountContent currentAccount = accountService.getCurrentAccountContent(primaryEntityNumber, true);
            if (currentAccount == null) {
                throw new ServiceException("No account could be found with account number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentAccount.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentAccount.getAccountName() != null) {
                alert.setAlertName(currentAccount.getAccountName());
            }
        } else if ("HHD".equals(alert.getAlertLevel())) {
            Household currentHousehold = householdService.getCurrentHousehold(primaryEntityNumber, true);
            if (currentHousehold == null) {
                throw new ServiceException("No household could be found with household number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentHousehold.getKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentHousehold.getHeadOfHousehold() != null) {
                alert.setAlertName(currentHousehold.getHeadOfHousehold());
            }
        } else if ("BNK".equals(alert.getAlertLevel())) {
            Bank currentBank = bankService.getCurrentBank(primaryEntityNumber);
            if (currentBank == null) {
                throw new ServiceException("No bank could be found with bank number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentBank.getBankKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentBank.getBankName() != null) {
                alert.setAlertName(currentBank.getBankName());
            }
        } else if ("ASC".equals(alert.getAlertLevel())) {
            // The associate name is set only when a first name exists and joins first and last
            // name with a single space.
            AssociateContent currentAssociate = associateService.getCurrentAssociateContent(primaryEntityNumber);
            if (currentAssociate == null) {
                throw new ServiceException("No associate could be found with associate number " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            Long primaryEntityKey = currentAssociate.getAssociateKey();
            alert.setPrimaryEntityKey(primaryEntityKey);
            if (currentAssociate.getAssociateFirstName() != null) {
                alert.setAlertName(currentAssociate.getAssociateFirstName() + " " + currentAssociate.getAssociateLastName());
            }
        } else if ("EXT".equals(alert.getAlertLevel())) {
            // For EXT the entity number is the key itself: it is parsed with Long.valueOf, which
            // throws NumberFormatException for non-numeric text, used for the lookup and copied
            // into the alert.
            ExternalParty currentExternalParty = externalPartyService.getExternalPartyContent(Long.valueOf(primaryEntityNumber));
            if (currentExternalParty == null) {
                throw new ServiceException("No external party could be found with external party key " + primaryEntityNumber + ".  Please contact an administrator.");
            }
            alert.setPrimaryEntityKey(Long.valueOf(primaryEntityNumber));
            if (currentExternalParty.getFullName() != null) {
                alert.setAlertName(currentExternalParty.getFullName());
            }
        }
    }

    /**
     * Writes an alert through jdbcTemplate with 19 positional values whose order must match the
     * placeholders of the sasaml.savealert.alert.sql property; the alert ID is parsed from its
     * string form, the literal "N" fills the thirteenth slot and the last slot is always null.
     */
    protected void saveAlert(Alert alert) {
        jdbcTemplate.update(
                getSQLProperty("sasaml.savealert.alert.sql"),
                new Object[]{
                        new Long(alert.getAlertId()),
                        alert.getMoneyLaunderingRisk(),
                        alert.getTerrorFinancingRisk(),
                        alert.getAlertThreshold(),
                        alert.getAlertLevel(),
                        alert.getPrimaryEntityNumber(),
                        alert.getPrimaryEntityKey(),
                        alert.getAlertName(),
                        alert.getRunDate(),
                        alert.getAlertDate(),
                        alert.getCreateUserId(),
                        alert.getDescription(),
                        "N",
                        alert.getSegmentId(),
                        alert.getAlertCategoryCd(),
                        alert.getAlertSubcategoryCd(),
                        alert.getAlertTypeCd(),
                        alert.getOwnerUserLongId(),
                        null});
    }

    /**
     * Holder filled by getAlertEntityIdentity; getAlertTransactions reads its type and number to
     * choose and bind the transaction queries.
     */
    private class AlertEntity {
        long alertId;
        String entityType;
        long entityKey;
        String entityNumber;
    }

    /**
     * @see com.ralnoro.aml.service.BaseService#getLogger()
     */
    @Override
    protected Logger getLogger() {
        // Gives BaseService the logger for this class, so inherited logging goes under the
        // AlertService category.
        return _log;
    }
}
