/*
 * Runs the alert-list queries and alert ownership updates over JDBC, building each statement from
 * named SQL fragments plus filter, sort and ID-list text assembled at run time. The list methods
 * share one pattern: derive filter and sort clauses from the ListNavigator, run a count query to
 * set its total rows, then run the data query and hand its result set to the population service
 * for paging. getMyAlerts also records each returned alert's version number in the user's version
 * map, which routeAlertToUser, routeAlertToGroup and checkInAlert read and bind, so those calls
 * fail unless the map already holds the alert; within this class only getMyAlerts fills it. Route,
 * check-in, check-out and activate calls commit only when exactly one row changes and roll back
 * otherwise, and init must run first to set the population service, audit service, database flag
 * and day counts.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.FilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.util.ListNavigator;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Alert list related database operations are done here.
 */
public class AlertQueryService extends BaseService {

    /**
     * Created in init from the registered formatting service; every list method hands its data
     * result set to it, together with the navigator's start row and page size, to build the page
     * of alerts it returns.
     */
    private AlertListPopulationService _alertPopulationService;
    private Logger _log = Logger.getLogger(AlertQueryService.class);
    /**
     * Set in init from the sasaml.database.core property with a case-insensitive comparison, and
     * passed unchanged to every population call.
     */
    private boolean isSAS = false;
    /**
     * Audit service taken from the service registry in init; autoCheckinAlerts and activateAlert
     * record events through it, passing the connection they are working on.
     */
    private AuditTrailService _audit = null;
    private ResourceBundle _appResourcesBundle = null;
    /**
     * Day counts read in init; both stay 0 when init receives null properties, and
     * getClosedOrSuppressedGroupAlerts splices the one matching the requested status into its SQL
     * as literal text.
     */
    private int _suppressedAlertsDurationInDays = 0;
    private int _closedAlertsDurationInDays = 0;

    /**
     * Sets suppressed/closed alerts duration.
     *
     * @param aInitProperties
     *            Properties - Service properties.
     * @exception ServiceException
     *                Thrown if a configured duration is missing, not a number or not greater than zero.
     */
    private void setClosedSuppressedAlertsDuration(Properties aInitProperties) throws ServiceException {
        // The raw text is kept in these variables so each error message can quote exactly what the
        // configuration held.
        String suppressedAlertsDuration = null;
        String closedAlertsDuration = null;
        // With null properties both day counts keep their default of 0 and no error is raised.
        if (aInitProperties != null) {
            try {
                suppressedAlertsDuration = trim(aInitProperties.getProperty("sasaml.alerts.suppressed.duration"));
                // Text such as "30d" makes parseInt throw NumberFormatException, reported by the
                // catch below as an invalid value; "30" gives 30 days.
                _suppressedAlertsDurationInDays = Integer.parseInt(suppressedAlertsDuration);
                // Zero and negative values are rejected here; this ServiceException is not a
                // NumberFormatException, so it passes through the catch below unchanged.
                if (_suppressedAlertsDurationInDays <= 0) {
                    throw new ServiceException("Suppressed alerts udration must be greater than Zero(0). current value=" +
                            suppressedAlertsDuration);
                }
            } catch (NumberFormatException ne) {
                throw new ServiceException("Invalid suppressed alerts duration in the configuration file. current value=" +
                        suppressedAlertsDuration);
            }

            // Read only after the suppressed value passed its checks, so a bad suppressed value
            // stops init before this one is examined.
            try {
                closedAlertsDuration = trim(aInitProperties.getProperty("sasaml.alerts.closed.duration"));
                _closedAlertsDurationInDays = Integer.parseInt(closedAlertsDuration);
                if (_closedAlertsDurationInDays <= 0) {
                    throw new ServiceException("Closed alerts duration must be greater than Zero(0). current value=" +
                            closedAlertsDuration);
                }
            } catch (NumberFormatException ne) {
                throw new ServiceException("Invalid closed alerts duration in the configuration file. current value=" +
                        closedAlertsDuration);
            }
        }
    }

    @Override
    public void init(Properties initProperties) throws ServiceException {
        // Any ServiceException raised here, including one for a bad day count, is logged and then
        // rethrown to the caller.
        try {
            // The registry entry is cast to ApplicationFormattingService; the population service
            // built from it is shared by all list methods of this instance.
            _alertPopulationService = new AlertListPopulationService((ApplicationFormattingService)getApplicationServices().get("ApplicationFormattingService"));
            // Any value other than the matching one, compared ignoring case, leaves the flag
            // false.
            if (initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")) {
                isSAS = true;
            } else {
                isSAS = false;
            }
            _audit = (AuditTrailService)getApplicationServices().get("AuditTrailService");
            _appResourcesBundle = ResourceBundle.getBundle("ApplicationResources");
            setClosedSuppressedAlertsDuration(initProperties);
        } catch (ServiceException se) {
            _log.error("AlertQueryService initialization error. ", se);
            throw se;
        }
    }

    /**
     * Get the alerts assigned to the User.
     *
     * @param currentUserId
     *            User ID
     * @param username
     *            User Name
     * @param aln
     *            ListNavigator
     */
    public ArrayList getUserAlerts(String currentUserId, String username, ListNavigator aln) throws ServiceException {

        // Declared outside the try so the finally block can reach whichever of them were obtained
        // before a failure.
        Connection connection = null;
        PreparedStatement countStatement = null;
        PreparedStatement sqlStatement = null;
        ResultSet countResult = null;
        ResultSet result = null;
        try {
            // Checked before any connection is taken, so a blank name costs no database work.
            if (username == null || username.length() == 0) {
                throw new ServiceException("Error getting alerts for User.  User Name provided is null");
            }

            ArrayList currentAlertList = new ArrayList();
            // Sort map and filter come from the navigator's user-list settings, not the separate
            // group settings used by the group methods.
            Map sortMap = aln.getSortMap();
            FilterContent filterContent = aln.getFilterContent();

            // A null sort map yields null and an empty one yields a single space; both fall back
            // below to the navigator's sort column and order.
            String sortClause = getSortClause(aln, sortMap);
            // Empty string when the navigator has no filter, so the base SQL runs unfiltered;
            // otherwise the text starts with " AND ".
            String filterClause = getFilterClause(aln, filterContent, "user");

            connection = getConnection();

            // The count SQL gets the same filter text as the data SQL, so the total rows describe
            // the same set of alerts the page is drawn from.
            countStatement = prepareStatement(
                    connection,
                    getSQLProperty("sasaml.useralerts.count") + filterClause
            );

            if (sortClause != null && !sortClause.equalsIgnoreCase(" ")) {
                // The filter goes between the third and fourth fragments; a sort map
                // {alert_id=DESC} makes the statement end with " order by alert_id DESC".
                sqlStatement = prepareStatement(
                        connection,
                        getSQLProperty("sasaml.useralerts.sql")
                                + getSQLProperty("sasaml.useralerts2.sql")
                                + getSQLProperty("sasaml.useralerts3.sql")
                                + filterClause + " "
                                + getSQLProperty("sasaml.useralerts4.sql")
                                + " order by " + sortClause
                );
            } else {
                sqlStatement = prepareStatement(
                        connection,
                        getSQLProperty("sasaml.useralerts.sql")
                                + getSQLProperty("sasaml.useralerts2.sql")
                                + getSQLProperty("sasaml.useralerts3.sql")
                                + filterClause + " "
                                + getSQLProperty("sasaml.useralerts4.sql")
                                + " order by " + aln.getSortColumn() + " "
                                + aln.getSortOrder()
                );
            }

            if (_log.isDebugEnabled()) {
                _log.debug("Filter clause is " + filterClause);
            }

            // The user name is the only bound parameter of both statements; all filter and sort
            // values are already inlined as text.
            countStatement.setString(1, username);
            sqlStatement.setString(1, username);

            countResult = countStatement.executeQuery();
            // When the count query yields no row, the data query never runs and an empty list is
            // returned with the navigator's total row count left as it was.
            if (countResult.next()) {
                aln.setTotalRows(countResult.getInt(1));
                if (_log.isDebugEnabled()) {
                    _log.debug("number of alerts for " + username + " is " + aln.getTotalRows());
                }

                result = sqlStatement.executeQuery();
                // The population service gets the whole data result set plus the navigator's start
                // row and rows per page, together with the current user ID and the database flag.
                currentAlertList = _alertPopulationService.populateCheckedUserAlerts(username, currentUserId, result, aln.getStartRow(), aln.getRowsPerPage(), isSAS);
            }
            return currentAlertList;
        } catch (SQLException se) {
            throw new ServiceException("Error getting Alerts for User", se);
        } finally {
            // Result sets first, then statements, then the connection are released on every path,
            // including when a ServiceException is thrown.
            returnResultSet(countResult);
            countResult = null;
            returnResultSet(result);
            result = null;
            returnStatement(countStatement);
            countStatement = null;
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Builds the WHERE additions for list queries from a FilterContent. Each non-empty field adds
     * " AND " followed by a configured start fragment, the value and usually an end fragment, so
     * the result is either empty or starts with " AND " and is appended after a base query's
     * existing conditions. queryType changes only the availability condition; every other field
     * uses the user fragments for both user and group lists.
     */
    private String getFilterClause(ListNavigator aln, FilterContent fc, String queryType) {
        if (fc == null) {
            return "";
        }

        StringBuffer filterBy = new StringBuffer();

        String alertId = fc.getAlertId();
        if (alertId != null && !alertId.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.alertId.start.sql"));
            // Text values are inlined with each single quote doubled, as SQL requires inside a
            // quoted literal, so O'Neil becomes O''Neil.
            filterBy.append(alertId.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.alertId.end.sql"));
        }

        String subject = fc.getSubject();
        if (subject != null && !subject.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.subject.start.sql"));
            filterBy.append(subject.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.subject.end.sql"));
        }
        
        String subjectNumber = fc.getSubjectNumber();
        if (subjectNumber != null && !subjectNumber.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.subjectNumber.start.sql"));
            filterBy.append(subjectNumber.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.subjectNumber.end.sql"));
        }
        
        String name = fc.getName();
        if (name != null && !name.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.name.start.sql"));
            filterBy.append(name.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.name.end.sql"));
        }
        
        Date startDate = fc.getStartDate();
        Date endDate = fc.getEndDate();
        // Dates are inlined as the text produced by Date.toString(), not bound as parameters.
        if (startDate != null) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.ge.start.sql"));
            filterBy.append(startDate);
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.ge.end.sql"));
        }
        
        // With both dates set, this range condition is added on top of the lower-bound condition
        // above; with only an end date, only the upper-bound condition is added.
        if (startDate != null && endDate != null) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.between.start.sql"));
            filterBy.append(startDate);
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.between.middle.sql"));
            filterBy.append(endDate);
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.between.end.sql"));
        } else if (endDate != null) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.le.start.sql"));
            filterBy.append(endDate);
            filterBy.append(getSQLProperty("sasaml.filter.user.createDate.le.end.sql"));
        }

        String mlRiskFrom = fc.getMLRiskFrom();
        String mlRiskTo = fc.getMLRiskTo();
        // Risk bounds pass through toNumericLiteral; with from 10 and to 50 the text becomes the
        // start fragment, a space and "10 AND 50", with no end fragment after it.
        if (mlRiskTo != null && !mlRiskTo.equalsIgnoreCase("") &&
                mlRiskFrom != null && !mlRiskFrom.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.mlRisk.between.start.sql"));
            filterBy.append(" ");
            filterBy.append(toNumericLiteral(mlRiskFrom));
            filterBy.append(" AND ");
            filterBy.append(toNumericLiteral(mlRiskTo));
        } else if (mlRiskFrom != null && !mlRiskFrom.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.mlRisk.ge.start.sql"));
            filterBy.append(toNumericLiteral(mlRiskFrom));
        } else if (mlRiskTo != null && !mlRiskTo.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.mlRisk.le.start.sql"));
            filterBy.append(toNumericLiteral(mlRiskTo));
        }

        // Same three-way choice as the ML risk range: both bounds, only the lower bound, or only
        // the upper bound, each value passed through toNumericLiteral.
        String tfRiskFrom = fc.getTFRiskFrom();
        String tfRiskTo = fc.getTFRiskTo();
        if (tfRiskFrom != null && !tfRiskFrom.equalsIgnoreCase("") &&
                tfRiskTo != null && !tfRiskTo.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.tfRisk.between.start.sql"));
            filterBy.append(" ");
            filterBy.append(toNumericLiteral(tfRiskFrom));
            filterBy.append(" AND ");
            filterBy.append(toNumericLiteral(tfRiskTo));
        } else if (tfRiskFrom != null && !tfRiskFrom.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.tfRisk.ge.start.sql"));
            filterBy.append(toNumericLiteral(tfRiskFrom));
        } else if (tfRiskTo != null && !tfRiskTo.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.tfRisk.le.start.sql"));
            filterBy.append(toNumericLiteral(tfRiskTo));
        }

        String scenario = fc.getScenario();
        if (scenario != null && !scenario.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.scenario.start.sql"));
            filterBy.append(scenario.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.scenario.end.sql"));
        }

        String description = fc.getDescription();
        if (description != null && !description.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.description.start.sql"));
            filterBy.append(description.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.description.end.sql"));
        }

        String trValues = fc.getTrValues();
        if (trValues != null && !trValues.equalsIgnoreCase("")) {
            filterBy.append(" AND ");
            filterBy.append(getSQLProperty("sasaml.filter.user.trValues.start.sql"));
            filterBy.append(trValues.replaceAll("'", "''"));
            filterBy.append(getSQLProperty("sasaml.filter.user.trValues.end.sql"));
        }

        String availability[] = fc.getAvailability();
        // Only the first element decides the user form: "-1" gives "=-1" and anything else gives
        // ">=0"; a first element of "" adds nothing for either query type.
        if (availability != null && !availability[0].equals("")) {
            if (queryType.equalsIgnoreCase("user")) {
                filterBy.append(" AND ");
                filterBy.append(getSQLProperty("sasaml.filter.user.availability.start.sql"));
                if (availability[0].equals("-1")) {
                    filterBy.append("=-1");
                } else {
                    filterBy.append(">=0");
                }
            } else {
                // The group form ORs one equality per element inside parentheses; ["Available",
                // "12"] yields " AND (X=-1 OR X=12)", where X is the configured group availability
                // fragment.
                for (int i = 0; i < availability.length; i++) {
                    if (i == 0) {
                        filterBy.append(" AND (");
                    } else {
                        filterBy.append(" OR ");
                    }
                    filterBy.append(getSQLProperty("sasaml.filter.group.availability.start.sql"));
                    filterBy.append("=");
                    if (availability[i].equalsIgnoreCase("Available")) {
                        filterBy.append("-1");
                    } else {
                        filterBy.append(toNumericLiteral(availability[i]));
                    }
                    filterBy.append("");
                }
                filterBy.append(")");
            }
        }

        // An empty builder becomes the same empty string returned for a null filter, so callers
        // can append the result unconditionally.
        if (filterBy.length() == 0) {
            return "";
        } else {
            return filterBy.toString();
        }

    }

    /**
     * Turns user text into SQL literal text: null gives the keyword null, a number is normalised
     * through BigDecimal, and anything else becomes a quoted string with single quotes doubled.
     * Examples: " 5.0 " gives 5.0, "1E+3" gives 1000, and ab'c gives 'ab''c'. Only the numeric
     * branch trims; the quoted branch keeps the original spacing.
     */
    private String toNumericLiteral(String aValue) {
        if (aValue == null) {
            return "null";
        }
        try {
            return new BigDecimal(aValue.trim()).toPlainString();
        } catch (NumberFormatException ne) {
            return "'" + aValue.replaceAll("'", "''") + "'";
        }
    }

    /**
     * Get the alerts assigned to the User.
     *
     * @param aUserContent
     *			User Content.
     * @param aln
     *            ListNavigator
     */
    public ArrayList getMyAlerts(UserContent aUserContent, ListNavigator aln) throws ServiceException {

        Connection connection = null;
        PreparedStatement countStatement = null;
        PreparedStatement sqlStatement = null;
        ResultSet countResult = null;
        ResultSet result = null;
        // Same queries and bindings as getUserAlerts, with the numeric user ID turned into the
        // current-user string and the long ID used as the bound and validated name.
        String currentUserId = "" + aUserContent.getUserId();
        String username = aUserContent.getUserLongId();
        
        try {
            if (username == null || username.length() == 0) {
                throw new ServiceException("Error getting alerts for User.  User Name provided is null");
            }

            ArrayList currentAlertList = new ArrayList();
            Map sortMap = aln.getSortMap();
            FilterContent filterMap = aln.getFilterContent();

            String sortClause = getSortClause(aln, sortMap);
            String filterClause = getFilterClause(aln, filterMap, "user");

            connection = getConnection();
            String userAlertsCountSql = getSQLProperty("sasaml.useralerts.count") + filterClause;            
            countStatement = prepareStatement(
                    connection,
                    userAlertsCountSql
            );

            // The ORDER BY keyword is appended up front and completed below by either the sort map
            // text or the navigator's default column and order.
            String userAlertsSql = getSQLProperty("sasaml.useralerts.sql")
                            + getSQLProperty("sasaml.useralerts2.sql")
                            + getSQLProperty("sasaml.useralerts3.sql")
                            + filterClause + " "
                            + getSQLProperty("sasaml.useralerts4.sql")
                            + " order by ";
            if (sortClause != null && !sortClause.equalsIgnoreCase(" ")) {
                userAlertsSql += sortClause;
            } else {
                userAlertsSql += aln.getSortColumn() + " " + aln.getSortOrder();
            }
            
            sqlStatement = prepareStatement(
                    connection,
                    userAlertsSql
            );

            countStatement.setString(1, username);
            sqlStatement.setString(1, username);

            countResult = countStatement.executeQuery();
            if (countResult.next()) {
                aln.setTotalRows(countResult.getInt(1));
                if (_log.isDebugEnabled()) {
                    _log.debug("number of alerts for " + username + " is " + aln.getTotalRows());
                    _log.debug("Filter clause is " + filterClause);
                }

                result = sqlStatement.executeQuery();                     
                currentAlertList = _alertPopulationService.populateCheckedUserAlerts(username, currentUserId, result, aln.getStartRow(), aln.getRowsPerPage(), isSAS);
            }
            // Runs after population so the version map covers every row of the data query, not
            // just the displayed page; routing and check-in look up versions here by alert ID.
            logMyAlertsVersion(aUserContent.getMyAlertsVersion(), result);
            return currentAlertList;
        } catch (SQLException se) {
            throw new ServiceException("Error getting Alerts for User", se);
        } finally {
            returnResultSet(countResult);
            countResult = null;
            returnResultSet(result);
            result = null;
            returnStatement(countStatement);
            countStatement = null;
            returnStatement(sqlStatement);
            sqlStatement = null;
            returnConnection(connection);
            connection = null;
        }
    }

    /**
     * Joins each sort map entry as "key value", comma-separated, in the map's own iteration order;
     * {alert_id=DESC, score=ASC} in that order gives "alert_id DESC, score ASC". Returns null for
     * a null map and a single space for an empty one, the marker every caller tests with
     * equalsIgnoreCase(" ") before falling back to the navigator's default sort. Keys are cast to
     * String and keys and values are inlined unchanged.
     */
    private String getSortClause(ListNavigator aln, Map sortInfo) {
        if (sortInfo == null) {
            return null;
        }

        Set sortKeys = sortInfo.keySet();
        StringBuffer sortString = new StringBuffer();
        Iterator iter = sortKeys.iterator();
        int count = 0;
        while (iter.hasNext()) {
            Object key = iter.next();
            if (count > 0) {
                sortString.append(", ");
            }
            sortString.append((String)key);
            sortString.append(" ");
            sortString.append(sortInfo.get(key));
            count++;
        }

        if (sortString.length() == 0) {
            return " ";
        } else {
            return sortString.toString();
        }
    }

    /**
     * Rebuilds the caller's version map from the full data result, keyed by alert ID with the
     * version number as value, both as decimal strings; alert 1001 at version 3 is stored as
     * "1001" mapped to "3".
     */
    private void logMyAlertsVersion(HashMap aMyAlertsVersion, ResultSet aResultSet)
			throws ServiceException {        

        try {
        	// Rewinds past the rows the population service has already read, which needs a result
        	// set that can move backwards; on a forward-only result set JDBC throws SQLException
        	// here.
        	aResultSet.beforeFirst();
            // Cleared first so entries from an earlier list load do not survive; after a failure
            // further down the map can be left partly filled.
            aMyAlertsVersion.clear();            
            while(aResultSet.next()) {
                String alertId = "" + aResultSet.getLong("alert_id");
                String versionID = "" + aResultSet.getInt("version_number");
                
                // A repeated alert ID aborts the whole load with a ServiceException instead of
                // keeping either version.
                if(aMyAlertsVersion.containsKey(alertId)) {
                    throw new ServiceException("There are some duplicate alerts in user's checked-out alerts");
                } else {
                    aMyAlertsVersion.put(alertId, versionID);
                }                
            }            
        } catch (SQLException se) {
            _log.error("Error logging the alert version number of user's checked-out alerts", se);
            // The SQLException is logged here and is not chained into the ServiceException thrown
            // to the caller.
            throw new ServiceException("Error logging the alert version number of user's checked-out alerts");
        }

    }
    
    /**
     * Get the alerts assigned to a group.
     *
     * @param groupName
     *            Group Name
     * @param aln
     *            ListNavigator
     */
    public ArrayList getGroupAlerts(String groupName, ListNavigator aln) throws ServiceException {

        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList currentAlertList = null;

        try {
            if (groupName == null || groupName.length() == 0) {
                throw new ServiceException("Error getting group alerts.  Invalid group name.");
            }

            // Starts empty, and stays so when the count query yields no row.
            currentAlertList = new ArrayList();
            //Get the sort and filter.
            Map sortMap = aln.getGroupSortMap();
            // Group lists read the navigator's group sort map and group filter, so user-list and
            // group-list settings are kept apart.
            FilterContent filterContent = aln.getGroupFilterContent();

            //Generate the sort and filter clauses.
            String sortClause = getSortClause(aln, sortMap);
            String filterClause = getFilterClause(aln, filterContent, "group");

            String groupAlertsCountSql = getSQLProperty("sasaml.groupalerts.count.sql");
            String groupAlertsSql = getSQLProperty("sasaml.groupalerts.sql");

            // Missing configuration is reported before a connection is taken.
            if (groupAlertsCountSql == null || groupAlertsSql == null) {
                throw new ServiceException("SQL for Group Alerts or Group Alerts Count is missing(sasaml.groupalerts.sql/sasaml.groupalerts.count.sql).");
            }

            //append the filter clause to the queries
            groupAlertsCountSql = groupAlertsCountSql + filterClause;
            // Unlike the user-list SQL, the filter goes at the end of the single configured query,
            // directly before ORDER BY.
            StringBuffer groupAlertsSqlSB = new StringBuffer(groupAlertsSql + filterClause);
            groupAlertsSqlSB.append(" order by ");
            if (sortClause != null && !sortClause.equalsIgnoreCase(" ")) {
                groupAlertsSqlSB.append(sortClause);
            } else {
                groupAlertsSqlSB.append(aln.getSortColumn());
                groupAlertsSqlSB.append(" ");
                groupAlertsSqlSB.append(aln.getSortOrder());
            }

            if (_log.isDebugEnabled()) {
                _log.debug("Group alerts count sql == " + groupAlertsCountSql + ". Group Name: " + groupName);
                _log.debug("Group alerts sql == " + groupAlertsSqlSB.toString() + ". Group Name: " + groupName);
            }

            connection = getConnection();
            // The group name is the only bound parameter of both the count and the data query.
            pStmt = prepareStatement(connection, groupAlertsCountSql);
            pStmt.setString(1, groupName);

            rs = pStmt.executeQuery();
            if (rs.next()) {
                aln.setTotalRows(rs.getInt(1));

                // The count result set and statement are released before the data statement is
                // prepared on the same connection, so the finally block only has the data ones
                // left to release.
                returnResultSet(rs);
                rs = null;

                returnStatement(pStmt);
                pStmt = null;

                pStmt = prepareStatement(connection, groupAlertsSqlSB.toString());
                pStmt.setString(1, groupName);
                rs = pStmt.executeQuery();
                currentAlertList = _alertPopulationService.populateGroupAlerts(rs, groupName, aln.getStartRow(), aln.getRowsPerPage(), isSAS);
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting Group Alerts", se);
        } finally {
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }

        return currentAlertList;
    }

    /**
     * Chooses by status code: ACT goes to the active-alert query, CLS and SUP to the
     * closed/suppressed query with the filter, sort and day count for that status; any other code
     * is rejected with a ServiceException. The comparisons are case-sensitive.
     */
    public ArrayList getGroupAlerts(String aUsername, ListNavigator aALN, UserContent aUserContent, String aAlertStatus) throws ServiceException {

        if (aAlertStatus.equals("ACT")) {
            return getActiveGroupAlerts(aUsername, aALN, aUserContent);
        } else if (aAlertStatus.equals("CLS") || 
                aAlertStatus.equals("SUP")) {
            return getClosedOrSuppressedGroupAlerts(aUsername, aALN, aUserContent, aAlertStatus);
        } else {
            throw new ServiceException("Invalid alert status for group alerts.");
        }
    }

    /**
     * Get the active group alerts for a user.
     *
     * @param username
     *            User Name
     * @param aln
     *            ListNavigator
     * @param userContent
     *            User Content.
     */
    public ArrayList getActiveGroupAlerts(String username, ListNavigator aln, UserContent userContent) throws ServiceException {

        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList currentAlertList = null;

        try {
            if (username == null || username.length() == 0) {
                throw new ServiceException("Error getting alerts for User.  Invalid User Name.");
            }

            currentAlertList = new ArrayList();
            //Get the sort and filter info.

            String selectSql_1 = null;
            String selectSql_2 = null;
            String selectSql_3 = null;
            String selectSql_4 = null;
            FilterContent filterInfo = aln.getGroupFilterContent();

            // Generate filter clause
            String filterClause = getFilterClause(aln, filterInfo, "group");
            String groupAlertsCountSql = null;
            String groupAlertsSql = null;

            // The subordinate ID list is spliced into both queries as raw text; with no
            // subordinates the literal -2 is used, so the spliced list is never empty.
            String allEmployeeList = userContent.getEmployeeListCSV();

            // If getEmployeeListCSV() is null(no subordinates employees)
            // use -2
            if (allEmployeeList == null) {
                allEmployeeList = "-2";
            }

            String countSql_1 = getSQLProperty("sasaml.usergroupalerts.count.q1.sql");
            String countSql_2 = getSQLProperty("sasaml.usergroupalerts.count.q2.sql");
            String countSql_3 = getSQLProperty("sasaml.usergroupalerts.count.q3.sql");
            String countSql_4 = getSQLProperty("sasaml.usergroupalerts.count.q4.sql");

            selectSql_1 = getSQLProperty("sasaml.usergroupalerts.q1.sql");
            selectSql_2 = getSQLProperty("sasaml.usergroupalerts.q2.sql");
            selectSql_3 = getSQLProperty("sasaml.usergroupalerts.q3.sql");
            // The fourth select fragment is read and appended only for the DB_TYPE_MYSQL database
            // type; the count query always uses all four count fragments.
            if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_MYSQL) {
                selectSql_4 = getSQLProperty("sasaml.usergroupalerts.q4.sql");
            }

            // Both queries place the employee list after the first fragment and contain the filter
            // clause twice, once after the second fragment and once after the third.
            groupAlertsCountSql = countSql_1 + allEmployeeList + countSql_2 + filterClause + " " + countSql_3 + " " + filterClause + countSql_4;
            groupAlertsSql = selectSql_1 + allEmployeeList + selectSql_2 + filterClause + " " + selectSql_3 + " " + filterClause;
            if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_MYSQL) {
                groupAlertsSql = groupAlertsSql + selectSql_4;
            }
            // The assembled count and select SQL, without ORDER BY, are stored on the UserContent,
            // and the rest of this method reads them back from there.
            userContent.setGroupAlertsCountSql(groupAlertsCountSql);
            userContent.setGroupAlertsSql(groupAlertsSql);

            Map sortMap = aln.getGroupSortMap();
            String sortClause = getSortClause(aln, sortMap);

            StringBuffer groupAlertsSqlSB = new StringBuffer(userContent.getGroupAlertsSql());
            groupAlertsSqlSB.append(" order by ");
            if (sortClause != null && !sortClause.equalsIgnoreCase(" ")) {
                groupAlertsSqlSB.append(sortClause);
            } else {
                groupAlertsSqlSB.append(aln.getSortColumn());
                groupAlertsSqlSB.append(" ");
                groupAlertsSqlSB.append(aln.getSortOrder());
            }

            long userID = userContent.getUserId();

            if (_log.isDebugEnabled()) {
                _log.debug("User's Group alerts count sql == " + userContent.getGroupAlertsCountSql() + ". User ID: " + userID);
                _log.debug("User's Group alerts sql == " + groupAlertsSqlSB.toString() + ". User ID: " + userID);
            }

            connection = getConnection();
            pStmt = prepareStatement(connection, userContent.getGroupAlertsCountSql());

            // The user ID is bound to the first two parameters of both the count and the data
            // query.
            pStmt.setLong(1, userID);
            pStmt.setLong(2, userID);

            //execute the count sql and store it in the aln.
            rs = pStmt.executeQuery();
            if (rs.next()) {
                aln.setTotalRows(rs.getInt(1));

                returnResultSet(rs);
                rs = null;

                returnStatement(pStmt);
                pStmt = null;
                //execute the sql and populate the current alert list.
                pStmt = prepareStatement(connection, groupAlertsSqlSB.toString());

                pStmt.setLong(1, userID);
                pStmt.setLong(2, userID);

                rs = pStmt.executeQuery();

                // The request's user name, not a group name, is passed to population here.
                currentAlertList = _alertPopulationService.populateGroupAlerts(rs, username, aln.getStartRow(), aln.getRowsPerPage(), isSAS);
            }
        } catch (SQLException se) {
            throw new ServiceException("Error getting User's Group Alerts", se);
        } finally {
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }

        return currentAlertList;
    }

    /**
     * Lists closed (CLS) or suppressed (SUP) alerts for the user and the user's subordinates, with
     * that status's configured day count spliced into the SQL. Counting and listing follow the
     * same two-step pattern as the other group lists.
     */
    public ArrayList getClosedOrSuppressedGroupAlerts(String username, ListNavigator aln, UserContent userContent, String aAlertStatus) throws ServiceException {

        Connection connection = null;
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        ArrayList alerts = null;
        String alertsCountSql = null;
        String alertsSql = null;

        try {

            if (username == null || username.length() == 0) {
                throw new ServiceException("Error getting alerts(Closed/Unsuppressed) for User.  Invalid User Name.");
            }

            FilterContent filterInfo = null;
            Map sortMap = null;
            int alertsDuration = 0;

            // SUP selects the suppressed filter, sort map and day count, CLS the closed ones; any
            // other status leaves filter and sort null and the day count 0, which become an empty
            // filter and the navigator's default sort.
            if (aAlertStatus.equals("SUP")) {
                filterInfo = aln.getGroupSuppressedFilterContent();
                sortMap = aln.getGroupSuppressedSortMap();
                alertsDuration = _suppressedAlertsDurationInDays;
            } else if (aAlertStatus.equals("CLS")) {
                filterInfo = aln.getGroupClosedFilterContent();
                sortMap = aln.getGroupClosedSortMap();
                alertsDuration = _closedAlertsDurationInDays;
            }
            // Generate filter clause
            String filterClause = getFilterClause(aln, filterInfo, "group");

            alerts = new ArrayList();
            // User ID first, then any subordinate IDs: user 42 with subordinates "7,9" gives
            // "42,7,9", spliced into the SQL as "( 42,7,9)".
            String userList = "" + userContent.getUserId();
            if (userContent.getEmployeeListCSV() != null) {
                userList += "," + userContent.getEmployeeListCSV();
            }

            String alertDurationStr = null;
            // The DB_TYPE_TERADATA database type gets the bare number, every other type the number
            // padded with spaces, for example "30" versus " 30 ".
            if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_TERADATA) {
                alertDurationStr = "" + alertsDuration;
            } else {
                alertDurationStr = " " + alertsDuration + " ";
            }

            alertsCountSql = getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.count.q1.sql") + alertDurationStr + getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.count.q2.sql");
            // For DB_TYPE_MYSQL the closing parenthesis is followed by an alias; other types get
            // only the parenthesis, plus the configured label below when it is not blank.
            if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_MYSQL) {
                alertsCountSql = alertsCountSql + "( " + userList + ")" + filterClause + ") whatever";
            } else {
                alertsCountSql = alertsCountSql + "( " + userList + ")" + filterClause + ")";
            }

            String subQueryLabel = getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.count.labelForSubQuery.sql");
            if (subQueryLabel != null && !subQueryLabel.trim().equals("")) {
                alertsCountSql += " " + subQueryLabel;
            }

            // The select adds its third fragment after the filter and then ORDER BY, completed by
            // the sort clause or the navigator's default column and order.
            alertsSql = getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.q1.sql") + alertDurationStr + getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.q2.sql") + "( " + userList + ")" + filterClause + getSQLProperty("sasaml.userGroupClosedOrSuppressedAlerts.q3.sql") + " order by ";

            String sortClause = getSortClause(aln, sortMap);
            if (sortClause != null && !sortClause.equalsIgnoreCase(" ")) {
                alertsSql += sortClause;
            } else {
                alertsSql += aln.getSortColumn() + " " + aln.getSortOrder();
            }

            long userID = userContent.getUserId();

            if (_log.isDebugEnabled()) {
                _log.debug("User's Group closed/suppressed alerts count sql == " + alertsCountSql + ". Alert Status: " + aAlertStatus + ". User ID: " + userID);
                _log.debug("User's Group closed/suppressed sql == " + alertsSql + ". Alert Status: " + aAlertStatus + ". User ID: " + userID);
            }

            connection = getConnection();
            pStmt = prepareStatement(connection, alertsCountSql);

            // The status code is bound to both parameters of each query; all IDs and the day count
            // are already inlined.
            pStmt.setString(1, aAlertStatus);
            pStmt.setString(2, aAlertStatus);

            rs = pStmt.executeQuery();
            if (rs.next()) {
                aln.setTotalRows(rs.getInt(1));

                returnResultSet(rs);
                rs = null;

                returnStatement(pStmt);
                pStmt = null;

                pStmt = prepareStatement(connection, alertsSql);

                pStmt.setString(1, aAlertStatus);
                pStmt.setString(2, aAlertStatus);

                rs = pStmt.executeQuery();

                alerts = _alertPopulationService.populateGroupAlerts(rs, username, aln.getStartRow(), aln.getRowsPerPage(), isSAS);
            }

        } catch (SQLException se) {
            throw new ServiceException("Error getting User's Group Closed or Suppressed Alerts", se);
        } finally {
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmt);
            pStmt = null;
            returnConnection(connection);
            connection = null;
        }

        return alerts;
    }

    /**
     * Sends the given alert to a user.
     *
     * @param newOwner
     *            New owner of the alert.
     * @param alertId
     *            Alert ID to be routed to the user.
     */
    public boolean routeAlertToUser(String newOwner, String alertId, UserContent aUserContent) throws ServiceException {

        Connection connection = null;
        PreparedStatement sqlStatement = null;
        int alertVersion = -1;

        try {
            connection = getConnection();
            String query = getSQLProperty("sasaml.routealerttouser.screen.sql");
            sqlStatement = prepareStatement(connection, query);
            // The version comes from the user's version map; a missing alert ID makes get return
            // null and parseInt throw NumberFormatException, which is reported as a
            // ServiceException before any update runs.
            alertVersion = Integer.parseInt((String)aUserContent.getMyAlertsVersion().get(alertId));

            if (alertVersion <= 0) {
                throw new ServiceException("Error routing alert to user. Alert ID: " + alertId + ". Invalid Alert & Alert Version.");
            }

            // Bound in order: new owner, numeric alert ID, remembered version, acting user ID; an
            // alert ID that is not a long also ends in the NumberFormatException branch.
            sqlStatement.setString(1, newOwner);
            sqlStatement.setLong(2, Long.parseLong(alertId));
            sqlStatement.setInt(3, alertVersion);
            sqlStatement.setLong(4, aUserContent.getUserId());
            // Commits only when exactly one row changes; zero or several changed rows are rolled
            // back and reported as false rather than as an error.
            if (sqlStatement.executeUpdate() == 1) {
                connection.commit();
                return true;
            }
            connection.rollback();
            return false;
        } catch (NumberFormatException nfe) {
            throw new ServiceException("Error routing alert to user. Alert ID: " + alertId + ". ", nfe);
        } catch (SQLException se) {
            // A failure of the rollback itself is swallowed so the original SQLException is the
            // one reported.
            try {
                connection.rollback();
            } catch (SQLException e) {
                //Do nothing
            }
            throw new ServiceException("Error routing alert to user. Alert ID: " + alertId + ". ", se);
        } finally {
            // Statement and connection are released on every path, after the commit or rollback
            // has already happened.
            returnStatement(sqlStatement);
            returnConnection(connection);
        }
    }

    /**
     * Sends the given alert to a group.
     *
     * @param newOwner
     *            New owner of the alert.
     * @param alertId
     *            Alert ID to be routed to the group.
     */
    public boolean routeAlertToGroup(String newOwner, String alertId, UserContent aUserContent) throws ServiceException {

        Connection connection = null;
        PreparedStatement sqlStatement = null;
        int alertVersion = -1;

        try {
            connection = getConnection();
            String query = getSQLProperty("sasaml.routealerttogroup.sql");
            sqlStatement = prepareStatement(connection, query);
            // Same flow as routeAlertToUser with the group routing SQL: version looked up in the
            // map, four parameters bound in the same order, commit only on a single changed row.
            alertVersion = Integer.parseInt((String)aUserContent.getMyAlertsVersion().get(alertId));

            if (alertVersion <= 0) {
                throw new ServiceException("Error routing alert to group. Alert ID: " + alertId + ". Invalid Alert & Alert Version.");
            }

            sqlStatement.setString(1, newOwner);
            sqlStatement.setLong(2, Long.parseLong(alertId));
            sqlStatement.setInt(3, alertVersion);
            sqlStatement.setLong(4, aUserContent.getUserId());
            if (sqlStatement.executeUpdate() == 1) {
                connection.commit();
                return true;
            }
            connection.rollback();
            return false;
        } catch (NumberFormatException nfe) {
            throw new ServiceException("Error routing alert to group. Alert ID: " + alertId + ". ", nfe);
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                //Do nothing
            }
            throw new ServiceException("Error routing alert to group. Alert ID: " + alertId + ". ", se);
        } finally {
            returnStatement(sqlStatement);
            returnConnection(connection);
        }
    }

    /**
     * Auto check-in the alerts a user has checked out from a group back to that group, recording an audit entry
     * for each alert returned.
     *
     * @param aConnection
     *          reference to an open database connection.
     * @param aCurrentUserLongID
     *            Login ID of the current user.
     * @param aUserID
     *          User ID whose alerts are returned.
     * @param aGroupID
     *          Group ID of the group the alerts are returned to.
     * @param aGroupName
     *            Group name.
     */
    public void autoCheckinAlerts(Connection aConnection, String aCurrentUserLongID,
            String aUserID, String aGroupID, String aGroupName) throws ServiceException {

        PreparedStatement pStmtGetAlerts = null;
        PreparedStatement pStmtAlertAutoCheckin = null;
        ResultSet rs = null;        

        try {
            // Both IDs are required and parsed before any SQL; a blank value raises a
            // ServiceException, while non-numeric text makes parseLong throw
            // NumberFormatException, which is not caught here.
            long userID = -1L;
            long groupID = -1L;

            if (aUserID != null && aUserID.length() > 0) {
                userID = Long.parseLong(aUserID);
            } else {
                throw new ServiceException("Auto-Checkin Failed. Invalid User ID. Users checked-out alerts could not be returned to the group. "
                        + "UserID=" + aUserID);
            }
            if (aGroupID != null && aGroupID.length() > 0) {
                groupID = Long.parseLong(aGroupID);
            } else {
                throw new ServiceException("Auto-Checkin Failed. Invalid Group ID. Users checked-out alerts could not be returned to the group. "
                        + "GroupID=" + aGroupID);
            }

            // The connection belongs to the caller: this method never commits, rolls back or
            // returns it, so the caller decides whether the check-ins and whatever is tracked on
            // that connection are kept.
            if (aConnection == null) {
                throw new ServiceException("Auto-Checkin Failed. Invalid database connection. Users checked-out alerts could not be returned to the group. "
                        + "GroupID=" + aGroupID + ". UserID=" + aUserID + ".");
            }

            pStmtGetAlerts = prepareStatement(aConnection, getSQLProperty("sasaml.userAlerts.fromAGroup.sql"));
            pStmtAlertAutoCheckin = prepareStatement(aConnection, getSQLProperty("sasaml.userAlerts.fromAGroup.autoCheckin.sql"));
            pStmtGetAlerts.setLong(1, userID);
            pStmtGetAlerts.setLong(2, groupID);
            
            rs = pStmtGetAlerts.executeQuery();            
            String eventDesc = aGroupName;
            
            // Each alert the query finds for this user and group is checked in separately with the
            // same statement, rebinding user, group and alert ID each time.
            while (rs.next()) {
                pStmtAlertAutoCheckin.setLong(1, userID);
                pStmtAlertAutoCheckin.setLong(2, groupID);
                pStmtAlertAutoCheckin.setString(3, rs.getString("ALERT_ID"));

                // An audit entry with code CIA and the group name as description is written only
                // when the update changed exactly one row.
                if(pStmtAlertAutoCheckin.executeUpdate() == 1) {    
                    _audit.track(aConnection, rs.getString("ALERT_ID"), "CIA", eventDesc, aCurrentUserLongID);
                }
            }
        } catch (SQLException se) {
            throw new ServiceException("Auto-Checkin Failed. Error returning checked-out alerts to the group. ", se);
        } finally {
            // Only the result set and the two statements are released; the connection stays open
            // for the caller.
            returnResultSet(rs);
            rs = null;
            returnStatement(pStmtGetAlerts);
            pStmtGetAlerts = null;
            returnStatement(pStmtAlertAutoCheckin);
            pStmtAlertAutoCheckin = null;
        }
    }

    /**
     * Gets the owner of an alert.
     *
     * @return String owner Owner of the alerts. Could be
     *         individual or group.
     * @param alertId
     *            Alert ID whose owner is looked up.
     */
    public String getAlertOwner(String alertId) throws ServiceException {

        String userId= "-1";
        String groupId = "-1";
        String owner = null;

        // Connection and statement are obtained before the try, so the finally block releases them
        // only once the try has been entered.
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.getowner.sql"));

        try {
            pStatement.setString(1, alertId);
            ResultSet result = pStatement.executeQuery();

            //if userId and groupId are both different from -1 then the owner is the user.
            //if userId equals -1 then this alert is in the pool of the group and the owner is groupId.
            //if groupId equals -1 then the owner is userId.
            while (result.next()) {
                userId = result.getString(1);
                groupId = result.getString(2);
                if ((groupId).equals("-1")) {
                    owner = userId;
                } else if (userId.equals("-1")) {
                    owner = groupId;
                } else {
                    owner = userId;
                }
            }
            // The result set is closed only on the normal path.
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting New Alerts", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return owner;
    }

    /**
     * Checkins an alert to a group.
     *
     * @param alertId
     *            Alert ID to be checked-in.
     * @param aUserContent
     *            User Content of the user checking in the alert.
     */
    public boolean checkInAlert(String alertId, UserContent aUserContent) throws ServiceException {
        // Connection and statement are obtained before the try, so the finally block releases them
        // only once the try has been entered.
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.checkinalert.screen.sql"));

        int alertVersion = -1;

        try {

            // Needs the alert's version in the user's version map; a missing entry or non-numeric
            // text becomes a ServiceException through the NumberFormatException branch.
            alertVersion = Integer.parseInt((String)aUserContent.getMyAlertsVersion().get(alertId));

            if (alertVersion <= 0) {
                throw new ServiceException("Error in checkInAlert method. Alert ID: " + alertId + ". Invalid Alert & Alert Version.");
            }

            // Unlike the routing methods, the alert ID is bound as a string, followed by the
            // version and the acting user ID.
            pStatement.setString(1, alertId);
            pStatement.setInt(2, alertVersion);
            pStatement.setLong(3, aUserContent.getUserId());
            // Commits only when exactly one row changes; otherwise rolls back and returns false.
            if (pStatement.executeUpdate() == 1) {
                connection.commit();
                return true;
            }
            connection.rollback();
            return false;
        } catch (NumberFormatException ne) {
            throw new ServiceException("Error in checkInAlert method. Alert ID: " + alertId + ". ", ne);
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                //Do nothing
            }
            throw new ServiceException("Error in checkInAlert method. Alert ID: " + alertId + ". ", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
    }

    /**
     * Checkout an alert from a group.
     *
     * @param newOwnerId
     *            User to whom the alerts is to be checked out.
     * @param alertId
     *            Alert ID to be checked out.
     */
    public boolean checkOutAlert(String newOwnerId, String alertId, UserContent userContent) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = null;

        try {
            // Filter by by users employee list, prevent the alert was
            // checked out by not supervisors
            String userIDList = null;
            // The new owner is normalised through toNumericLiteral and followed by the user's
            // subordinate IDs; owner "15" with subordinates "3,4" gives "(15,3,4)".
            if (userContent.getEmployeeListCSV() != null) {
                userIDList = "(" + toNumericLiteral(newOwnerId) + "," + userContent.getEmployeeListCSV() + ")";
            } else {
                userIDList = "(" + toNumericLiteral(newOwnerId) + ")";
            }

            // The list is appended after the configured SQL with one extra closing parenthesis, so
            // the statement ends " (15,3,4))".
            String checkoutSql = getSQLProperty("sasaml.checkoutalert.screen.sql") + " " +  userIDList + ")";
            pStatement = prepareStatement(connection, checkoutSql);

            if (_log.isDebugEnabled()) {
                _log.debug("Checkout Alert Sql: " + checkoutSql);
            }

            // Owner and alert ID are also bound as string parameters, separately from the inlined
            // list.
            pStatement.setString(1, newOwnerId);
            pStatement.setString(2, alertId);

            // Commits only when exactly one row changes; otherwise rolls back and returns false.
            if (pStatement.executeUpdate() == 1) {
                connection.commit();
                return true;
            }
            connection.rollback();
            return false;
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                //Do nothing
            }
            throw new ServiceException("Error in checkOutAlert method. Alert ID: " + alertId + ". ", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

    }

    /**
     * Reopens a closed or suppressed alert for the acting user and records an audit event: SUP
     * maps to event code UNS and CLS to REO, and any other status is logged and rejected before a
     * statement is prepared.
     */
    public boolean activateAlert(String alertId, String aAlertCurrentStatus,
            UserContent aUserContent) throws ServiceException {

        Connection connection = getConnection();
        PreparedStatement pStatement = null;
        // Stays true until a successful commit, so the finally block rolls back on every other
        // exit: invalid status, SQL error, an unchecked exception from parsing the alert ID, or an
        // update that changed no row or several rows.
        boolean errorFlag = true;
        String errMsg = null;
        String eventTypeCode = null;

        try {

            if (aAlertCurrentStatus.equals("SUP")) {
                eventTypeCode = "UNS";
            } else if (aAlertCurrentStatus.equals("CLS")) {
                eventTypeCode = "REO";
            } else {
                errMsg = "Error activating an alert. Invalid alert status: " + aAlertCurrentStatus + ". Alert ID: " + alertId;
                _log.error(errMsg);
                throw new ServiceException(errMsg);
            }

            String activateSql = getSQLProperty("sasaml.activateAlert.user.sql");
            pStatement = prepareStatement(connection, activateSql);

            if (_log.isDebugEnabled()) {
                _log.debug("Activate Alert Sql: " + activateSql);
            }

            pStatement.setLong(1, aUserContent.getUserId());
            pStatement.setLong(2, Long.parseLong(alertId));
            pStatement.setString(3, aAlertCurrentStatus);
            // The audit entry is written through the same connection before the commit, with the
            // user's long ID passed as both description and actor.
            if (pStatement.executeUpdate() == 1) {
                _audit.track(connection, alertId, eventTypeCode, aUserContent.getUserLongId(), aUserContent.getUserLongId());
                connection.commit();
                errorFlag = false;
                return true;
            }
        } catch (SQLException se) {
            errMsg = "Error activating an alert. Alert ID: " + alertId;
            _log.error(errMsg, se);
            throw new ServiceException(errMsg, se);
        } finally {
            if (errorFlag) {
                try {
                    connection.rollback();
                } catch (SQLException e) {
                //Do nothing
                }
            }
            returnStatement(pStatement);
            pStatement = null;
            returnConnection(connection);
            connection = null;
        }
        // Reached only when the update count was not one, after the finally block has already
        // rolled back.
        return false;
    }

    /**
     * Force checkout an alert from a group.
     *
     * @param newOwnerId
     *            User to whom the alerts is to be checked out.
     * @param alertId
     *            Alert ID to be checked out.
     * @param currentOwnerId
     *            Current owner of the alert.
     */
    public boolean forceCheckOutAlert(String newOwnerId, String alertId, String currentOwnerId, UserContent userContent) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = null;

        try {
            // Filter by by users employee list, prevent the alert was
            // checked out by not supervisors.
            String userIDList = null;
            // Builds the same owner-plus-subordinates list as checkOutAlert.
            if (userContent.getEmployeeListCSV() != null) {
                userIDList = "(" + toNumericLiteral(newOwnerId) + "," + userContent.getEmployeeListCSV() + ")";
            } else {
                userIDList = "(" + toNumericLiteral(newOwnerId) + ")";
            }

            // Here the list is closed with two extra parentheses, giving " (15,3,4)))", and the
            // current owner is bound as a third string parameter.
            String checkoutSql = getSQLProperty("sasaml.forcecheckoutalert.sql") + " " +  userIDList + "))";
            pStatement = prepareStatement(connection, checkoutSql);

            if (_log.isDebugEnabled()) {
                _log.debug("Checkout Alert Sql: " + checkoutSql);
            }

            pStatement.setString(1, newOwnerId);
            pStatement.setString(2, alertId);
            pStatement.setString(3, currentOwnerId);

            // Commits only when exactly one row changes; otherwise rolls back and returns false.
            if (pStatement.executeUpdate() == 1) {
                connection.commit();
                return true;
            }
            connection.rollback();
            return false;
        } catch (SQLException se) {
            try {
                connection.rollback();
            } catch (SQLException e) {
            //Do nothing
            }
            throw new ServiceException("Error in forceCheckOutAlert method. Alert ID: " + alertId + ". ", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
    }

    /**
     * Returns the commentCount column of the first row of the comment count query, or 0 when the
     * query yields no row; the alert ID is bound as a string.
     */
    public int getCommentCountForAlert(String alertId) throws ServiceException {
        Connection connection = getConnection();
        PreparedStatement pStatement = null;

        try {
            String checkoutSql = getSQLProperty("sasaml.alertCommentCount.sql");
            pStatement = prepareStatement(connection, checkoutSql);

            if (_log.isDebugEnabled()) {
                _log.debug("Checkout Alert Sql: " + checkoutSql);
            }

            pStatement.setString(1, alertId);

            ResultSet rs = pStatement.executeQuery();
            if (!rs.next()) {
                return 0;
            } else {
                return rs.getInt("commentCount");
            }

        } catch (SQLException se) {
            // A failed query still triggers a rollback, with any rollback error ignored, before
            // the ServiceException is raised.
            try {
                connection.rollback();
            } catch (SQLException e) {
            //Do nothing
            }
            throw new ServiceException("Error in getCommentCountForAlert method. Alert ID: " + alertId + ". ", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
    }
}
