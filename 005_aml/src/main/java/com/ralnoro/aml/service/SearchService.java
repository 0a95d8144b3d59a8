package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.ListNavigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Timer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class SearchService extends BaseService {

    private final Logger _log = Logger.getLogger(SearchService.class);

    private static final String LEGAL_COLUMN_NAME_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

    private char setupcase;
    private int queryTimeOut;

    public static final String COLUMN_UI_NAME = "columnUiName";
    public static final String COLUMN_EXPRESSION_TEXT = "columnExpressionText";
    public static final String COLUMN_LABEL_DESC = "columnLabelDesc";
    public static final String TABLE_UI_NAME = "tableUiName";
    public static final String TABLE_EXPRESSION_TEXT = "tableExpressionText";
    public static final String TABLE_DATA_SOURCE_CODE = "tableDataSourceCode";
    public static final String TABLE_LABEL_DESC = "tableLabelDesc";
    public static final String TABLE_SEARCH_LEVEL_CODE = "tableSearchLevelCode";
    public static final String FORMAT_CODE = "formatCode";
    public static final String FORMAT_MODIFIER_TEXT = "formatModifierText";
    public static final String GROUP_UI_NAME = "groupUiName";
    public static final String GROUP_LABEL_DESC = "groupLabelDesc";
    public static final String GROUP_POSITION_NUMBER = "groupPositionNumber";
    public static final String COLUMN_POSITION_NUMBER = "columnPositionNumber";
    public static final String COLUMN_DISPLAY_LEVEL_CODE = "columnDisplayLevelCode";
    public static final String COLUMN_SEARCH_LEVEL_CODE = "columnSearchLevelCode";
    public static final String SORTED_BY_POSITION_NUMBER = "sortedByPositionNumber";
    public static final String COLUMN_ACTIVE_IND = "columnActiveInd";
    public static final String LOCAL_KEY_DB_NAME = "localKeyDbName";
    public static final String REMOTE_KEY_DB_NAME = "remoteKeyDbName";
    public static final String REMOTE_TABLE_UI_NAME = "remoteTableUiName";

    public SearchService() {
        super();
    }

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {

        // Only Y or N, in either case, is accepted. Any other non-blank value, or an absent one,
        // falls back to N, meaning no upper-casing.
        String setUpcaseProperty = initProperties.get("fcf.query.setupcase");
        if (StringUtils.isNotBlank(setUpcaseProperty)) {
            if (!setUpcaseProperty.equalsIgnoreCase("Y") && !setUpcaseProperty.equalsIgnoreCase("N")) {
                getLogger().warn(
                        "Configuration setting 'fcf.query.setupcase' has invalid value '" + setUpcaseProperty
                                + "'; assuming default of '" + 'N' + "'");
                setupcase = 'N';
            } else {
                setupcase = setUpcaseProperty.toUpperCase().charAt(0);
            }
        } else {
            getLogger().warn("Configuration setting 'fcf.query.setupcase' is not defined; assuming default of 'N'");
            setupcase = 'N';
        }

        String queryTimeOutProperty = initProperties.get("fcf.search.query.timeout");
        // The value must be a whole number of seconds. Text that does not parse falls back to 30.
        if (StringUtils.isNotBlank(queryTimeOutProperty)) {
            try {
                queryTimeOut = Integer.parseInt(queryTimeOutProperty);
            } catch (NumberFormatException e) {
                getLogger().warn(
                        "Configuration setting 'fcf.search.query.timeout' has invalid value '" + queryTimeOutProperty
                                + "'; assuming default of '" + 30 + "'");
                queryTimeOut = 30;
            }
        } else {
            getLogger().warn(
                    "Configuration setting 'fcf.search.query.timeout' is not defined; "
                            + "assuming default of '" + 30 + "'");
            queryTimeOut = 30;
        }

        setInitialized(true);
    }

    /**
     * Retrieve a list of maps--each inner map contains the attributes for one row in the table(s)--as selected by the user in
     * the search filters.
     * 
     * @param columnsList
     *            List of columns to display when retrieving a list of rows in the table
     * @param columnsMap
     *            Map of the same physical columns by column name
     * @param level
     *            Permissions level for the set of columns
     * @param connector
     *            How to connect selection criteria -- AND, OR
     * @param nav
     *            List Navigator object
     * @param values
     *            Search criteria values
     * @param nameOps
     *            Name and search operator for each search criterion, e.g., LastName?
     * @param locale
     *            Locale for messages and date parsing
     * @return List of rows retrieved
     * @throws ServiceException
     */
    public List<Map<String, Object>> getTableRows(List<Map<String, Object>> columnsList,
            Map<String, Map<String, Object>> columnsMap, String level, String connector, ListNavigator nav, Object[] values,
            String[] nameOps, Locale locale) throws ServiceException {
        String cSqlStmt = null;
        String qSqlStmt = null;
        PreparedStatement cStatement = null;
        PreparedStatement qStatement = null;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        Connection connection = getConnection();
        // The first column entry determines the base table for the whole search, so columnsList
        // must not be empty.
        String tableUIName = (String) columnsList.get(0).get(TABLE_UI_NAME);

        // if the table is assembled from query fragments, each fragment needs its own set of parameters
        List<String> queryFragments = ServiceLocator.getTableMetadataService().getQueryFragments(tableUIName);
        // With query fragments, the WHERE clause is repeated once per fragment in the FROM, so
        // every filter parameter has to be bound once for each fragment. Three fragments and two
        // non-empty filters mean six placeholders.
        int parameterSetCount = CollectionUtils.isEmpty(queryFragments) ? 1 : queryFragments.size();

        try {
            String whereString = getWhereClause(columnsMap, values, nameOps, connector, locale);
            String selectString = getSelectClause(columnsList, level);
            String leftJoinString = getLeftJoinClause(columnsList, level, locale);
            String rowNumString = "";

            // rowNumString is always empty here, so the count and page queries share the same
            // WHERE text. Only the page query gets an ORDER BY, because nav is null for the count
            // query.
            qSqlStmt = getAssembledQuery(columnsList, columnsMap, selectString, leftJoinString, whereString + rowNumString, nav);
            qStatement = prepareStatement(connection, qSqlStmt);
            cSqlStmt = getAssembledQuery(columnsList, columnsMap, "SELECT COUNT(*)", leftJoinString, whereString, null);
            cStatement = prepareStatement(connection, cSqlStmt);
            // Both statements take identical parameter values, because the count query is built
            // from the same WHERE and join text. The parameters must be set after getWhereClause
            // has run, since that call rewrites values in place (wrapping with %, trimming,
            // upper-casing, converting numbers and dates).
            setValuesInPreparedStatement(qStatement, formatDateValues(columnsMap, values, nameOps), columnsMap, nameOps,
                    parameterSetCount);
            setValuesInPreparedStatement(cStatement, formatDateValues(columnsMap, values, nameOps), columnsMap, nameOps,
                    parameterSetCount);
            rows = getQueryResults(columnsList, level, qStatement, cStatement, qSqlStmt, nav, locale);
        } catch (SQLException se) {
            // Error 302 with SQL state 22001 means a value was longer than its column; it is shown
            // to the user as an invalid field length.
            if (Math.abs(se.getErrorCode()) == 302 && se.getSQLState().equalsIgnoreCase("22001")) {
                throw new LoglessException(ResourceBundle.getBundle("ApplicationResources", locale).getString(
                        "search.list.invalidfieldlength.txt"));
            }
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("search a table", qSqlStmt,
                    getPrintableFilters(nameOps, values))
                    + se, se);
        } finally {
            // Statements and the connection are returned on every path, including when an
            // exception is thrown.
            returnStatement(cStatement);
            returnStatement(qStatement);
            returnConnection(connection);
        }

        return rows;
    }

    /**
     * Assign each filter value into the prepared SQL statement.
     */
    private void setValuesInPreparedStatement(PreparedStatement pStatement, Object[] values,
            Map<String, Map<String, Object>> columnsMap, String[] nameOps, int queryFragmentCount) {
        int position = 1;

        // A count of 0 still means one set of parameters; with query fragments, each fragment
        // gets its own set of parameters.
        if (queryFragmentCount == 0) {
            queryFragmentCount = 1;
        }

        // Placeholders are numbered across all fragments. Position keeps counting from one set
        // into the next, matching the order in which getAssembledQuery repeats the WHERE text.
        for (int j = 0; j < queryFragmentCount; j++) {
            for (int i = 0; i < values.length; i++) { // now loop through input array and use for specified criteria
                // Empty values produced IS NULL style text with no placeholder in getWhereClause,
                // so they are skipped here to keep positions aligned.
                if (!isEmpty(values[i])) { // if a value is here, set the value inside the preparedStatement
                    String name = nameOps[i].trim();
                    // nameOps entries end with a one-character operator code. Trimming "LastName?"
                    // gives the column key "LastName".
                    name = name.substring(0, name.length() - 1); // remove the operator from the end of the column name
                    Map<String, Object> colMap = columnsMap.get(name);
                    String formatCode = (String) colMap.get(FORMAT_CODE);

                    boolean isDate = isDate(formatCode);
                    try {
                        if (isDate) {
                            pStatement.setObject(position, values[i]);
                        } else {
                            pStatement.setObject(position, values[i]);
                        }
                    } catch (SQLException e) {
                        getLogger().error(e);
                    }
                    position++;
                }
            }
        }

    }

    /**
     * Build the where clause by iterating through the values array of search filter values.
     */
    private String getWhereClause(Map<String, Map<String, Object>> columnsMap, Object[] values, String[] nameOps,
            String connector, Locale locale) throws ServiceException {
        StringBuffer whereString = new StringBuffer(750);
        String sep = " WHERE ";
        for (int i = 0; i < values.length; i++) { // now loop through input array and use for specified criteria
            String name = nameOps[i].trim();
            // The last character of the trimmed name is the operator code, for example '?' for
            // contains, ')' for greater-or-equal and '(' for less-or-equal. The rest is the key
            // into columnsMap; a key that is not present gives a null colMap and fails on the next
            // line.
            String opCode = name.substring(name.length() - 1); // parse last character off column name as operator for the
                                                               // filter
            name = name.substring(0, name.length() - 1); // remove the operator from the end of the column name
            Map<String, Object> colMap = columnsMap.get(name);
            String table = (String) colMap.get(REMOTE_TABLE_UI_NAME);
            if (StringUtils.isEmpty(table)) {
                table = (String) colMap.get(TABLE_UI_NAME);
            }
            String column = getColumnExpression(colMap, table);
            String formatCode = (String) colMap.get(FORMAT_CODE);
            boolean isDate = isDate(formatCode);

            whereString.append(sep);
            // A blank or missing value turns the filter into a null or blank test, so no
            // placeholder is emitted for it.
            if (isEmpty(values[i])) { // no value is being passed

                whereString.append(getNullComparison(opCode, column, formatCode));

            } else { // a value is entered into the search box

                String operator = getOperator(opCode, values, i);
                whereString.append(getLeftOperand(isDate, values, i, column, formatCode, locale));
                whereString.append(operator);
                whereString.append(getRightOperand(isDate, operator));

            } // end if null or value

            // the connector could be set to AND or OR
            sep = " " + ("OR".equalsIgnoreCase(connector) ? "OR" : "AND") + " ";
            if (getLogger().isInfoEnabled()) getLogger().info("where " + nameOps[i] + values[i]);
        }
        return whereString.toString();
    }

    private Object[] formatDateValues(Map<String, Map<String, Object>> columnsMap, Object[] values, String[] nameOps) {
        Object[] newValues = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            String name = nameOps[i].trim();
            name = name.substring(0, name.length() - 1); // remove the operator from the end of the column name
            Map<String, Object> colMap = columnsMap.get(name);
            String table = (String) colMap.get(REMOTE_TABLE_UI_NAME);
            if (StringUtils.isEmpty(table)) {
                table = (String) colMap.get(TABLE_UI_NAME);
            }
            String formatCode = (String) colMap.get(FORMAT_CODE);
            boolean isDate = isDate(formatCode);
            // Only date filters with a value are reformatted. By this point getLeftOperand has
            // already replaced the date text with an Integer of yyyyMMdd digits; an empty date
            // value is still a String and is passed through unchanged.
            if (isDate && !isEmpty(values[i])) {
                String dateval = ((Integer) values[i]).toString();
                // The eight digits are split into yyyy-MM-dd text, so the digits 12345678 become
                // "1234-56-78". The SQL properties around the placeholder then append a time of
                // day to this text.
                newValues[i] = dateval.substring(0, 4) + "-" + dateval.substring(4, 6) + "-" + dateval.substring(6, 8);
            } else {
                newValues[i] = values[i];
            }
        }
        return newValues;
    }

    private String getNullComparison(String opCode, String column, String formatCode) {
        StringBuffer whereString = new StringBuffer("(");

        String fmt = isString(formatCode) ? "string" : "number";

        // the single character name of the opCode (such as :) determines the operator; replace it with something valid
        if (opCode.equals("=")) {
            whereString.append(column);
            whereString.append(" ");
            whereString.append(getSQLProperty("sasaml.search.is.null"));
            if (isString(formatCode)) {
                whereString.append(" or ");
                whereString.append(column);
                whereString.append(" ");
                whereString.append(getSQLProperty("sasaml.search.is.blank"));
            }
        } else if (opCode.equals("!")) {
            whereString.append(column);
            whereString.append(" ");
            whereString.append(getSQLProperty("sasaml.search.is.not.null"));
            if (isString(formatCode)) {
                whereString.append(" or ");
                whereString.append(column);
                whereString.append(" ");
                whereString.append(getSQLProperty("sasaml.search.is.not.blank"));
            }
        } else { // any other operator: a condition that no row satisfies
            whereString.append(column);
            whereString.append(" ");
            whereString.append(getSQLProperty("sasaml.search.is.null"));
            whereString.append(" AND ");
            whereString.append(column);
            whereString.append(" ");
            whereString.append(getSQLProperty("sasaml.search.is.not.null"));
        }
        whereString.append(") ");
        return whereString.toString();
    }

    private String getOperator(String opCode, Object[] values, int parmIndex) {
        String operator;
        switch (opCode.charAt(0)) {
            case '>':
                operator = ">";
                break;
            case ')':
                operator = ">=";
                break;
            case '!':
                operator = getSQLProperty("sasaml.search.not.equal");
                break;
            case '%':
                // '%' uses the value as the user typed it, so any wildcards have to be supplied by
                // the user.
                operator = " LIKE ";
                break;
            case '?':
                // code to search for a substring in a field in a table
                operator = " LIKE ";
                // The value array is modified in place. The wrapped value "%abc%" is what gets
                // bound later, so this must run before setValuesInPreparedStatement.
                values[parmIndex] = "%" + values[parmIndex] + "%";
                break;
            case ':':
                // code to search for lack of a substring in a non-blank field in a table
                operator = " NOT LIKE ";
                values[parmIndex] = "%" + values[parmIndex] + "%";
                break;
            case '<':
                operator = "<";
                break;
            case '(':
                operator = "<=";
                break;
            default: // assume it is =
                operator = "=";
        } // end switch (opCode)
        return operator;
    }

    private String getLeftOperand(boolean isDate, Object[] values, int parmIndex, String column, String formatCode,
            Locale locale) throws ServiceException {
        StringBuffer leftOperand = new StringBuffer();
        if (isDate) {
            // Date text from the user is converted by locale into an Integer of yyyyMMdd digits,
            // which formatDateValues later splits into yyyy-MM-dd.
            values[parmIndex] = new Integer(DateUtil.convertToSQLWhereDate((String) values[parmIndex], locale));
            leftOperand.append(getSQLProperty("sasaml.search.todate.leftoperand.prefix"));
            leftOperand.append(column);
            leftOperand.append(getSQLProperty("sasaml.search.todate.leftoperand.suffix"));
        } else if (isString(formatCode)) {
            // When upper-casing is configured, both the column and the value are upper-cased so
            // that string comparisons ignore case.
            if (setupcase == 'Y') {
                values[parmIndex] = ((String) values[parmIndex]).trim().toUpperCase();
                leftOperand.append(getSQLProperty("sasaml.search.upper.prefix"));
                leftOperand.append(column);
                leftOperand.append(getSQLProperty("sasaml.search.upper.suffix"));
            } else {
                values[parmIndex] = ((String) values[parmIndex]).trim();
                leftOperand.append(column);
            }
        } else if (isLong(formatCode)) {
            try {
                values[parmIndex] = Long.valueOf((String) values[parmIndex]);
                leftOperand.append(column);
            } catch (NumberFormatException nfe) {
                // Only long columns report a bad number as a user message. The column name is
                // shown without its table prefix, so "T.ACCT_ID" is shown as "ACCT_ID".
                throw new LoglessException(ResourceBundle.getBundle("ApplicationResources", locale).getString(
                        "search.list.invalidvalue.txt")
                        + " " + column.substring(column.indexOf(".") + 1, column.length()) + " = " + (String) values[parmIndex]);
            }
        } else if (isDouble(formatCode)) {
            values[parmIndex] = Double.valueOf((String) values[parmIndex]);
            leftOperand.append(column);
        } else if (isInteger(formatCode)) {
            values[parmIndex] = new Integer(DateUtil.convertToSQLWhereDate((String) values[parmIndex], locale));
            leftOperand.append(column);
        } else if (isFloat(formatCode)) {
            values[parmIndex] = Float.valueOf((String) values[parmIndex]);
            leftOperand.append(column);
        } else {
            // Every format code must fall into one of the groups above; any other code stops the
            // search with an explanation that includes the value.
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("create WHERE clause for unrecognized format code "
                    + formatCode + " value" + parmIndex + "=" + values[parmIndex]));
        }
        return leftOperand.toString();
    }

    // This is needed as SQL Server Concatenation operator is different than other DB.
    private static String getSQLConcatenationOperator() {
        // Database type 4 concatenates strings with +; every other database type uses ||.
        if (ApplicationConstants.getKcDbType() == 4) {
            return "+";
        }
        return "||";
    }

    private String getRightOperand(boolean isDate, String operator) {
        StringBuffer rightOperand = new StringBuffer();
        if (isDate) {
            rightOperand.append(getSQLProperty("sasaml.search.todate.rightoperand.prefix"));
        }
        rightOperand.append("?"); // the JDBC parameter placeholder
        if (isDate) {
            // compare against the start of the day, or the end of the day for <= and >
            if (operator.equals(">=") || operator.equals("=") || operator.equals("!=") || (operator.equals("<"))
                    || (operator.equals("<>")))
                rightOperand.append(getSQLConcatenationOperator() + "' 00:00:00'");
            else if (operator.equals("<=") || operator.equals(">")) rightOperand.append(getSQLConcatenationOperator()
                    + "' 23:59:59'");
            rightOperand.append(getSQLProperty("sasaml.search.todate.rightoperand.suffix"));
        }
        return rightOperand.toString();
    }

    /**
     * Determines which select clause to build based on the columns that are required to display to the user on the screen.
     * 
     * @param columnsList
     * @param level
     */
    private static String getSelectClause(List<Map<String, Object>> columnsList, String level) {
        StringBuffer selectString = new StringBuffer(1000);
        String sep = " SELECT ";
        for (int i = 0; i < columnsList.size(); i++) { // iterate through the list of entries and pull out those displayed
            Map<String, Object> colMap = columnsList.get(i);
            if (SearchUtil.isRequired(colMap, level, columnsList)) {
                selectString.append(sep);
                String remoteTableUiName = (String) colMap.get(REMOTE_TABLE_UI_NAME); // get the junction information for
                                                                                      // this particular table
                if (StringUtils.isNotEmpty(remoteTableUiName)) {
                    selectString.append(getColumnExpression(colMap, remoteTableUiName));
                } else {
                    selectString.append(getColumnExpression(colMap, (String) colMap.get(TABLE_UI_NAME)));
                }
                sep = ", ";
            }
        }
        return selectString.toString();
    }

    private static String getLeftJoinClause(List<Map<String, Object>> columnsList, String level, Locale locale)
            throws ServiceException {
        StringBuffer sqlStmt = new StringBuffer();
        // The joinedTables map holds all of the remoteTable.remoteKey values already joined as keys, with an
        // empty string as value. The tableMap is only created once it is determined that a join needs to be built.
        HashMap<String, Map<String, String>> tableMap = null;
        HashMap<String, String> joinedTables = new HashMap<String, String>();

        TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();

        for (int i = 0; i < columnsList.size(); i++) { // iterate through the list piecing the left joins together
            Map<String, Object> columnMap = columnsList.get(i);

            String localKeyDbName = (String) columnMap.get(LOCAL_KEY_DB_NAME);

            // A column contributes a join only if it has a local key and is shown at this
            // permission level.
            if (StringUtils.isNotEmpty(localKeyDbName) && SearchUtil.isRequired(columnMap, level, columnsList)) {
                String remoteTableUiName = (String) columnMap.get(REMOTE_TABLE_UI_NAME);
                String remoteKeyDbName = (String) columnMap.get(REMOTE_KEY_DB_NAME);

                // This will check to see if this join exist in the string; simply checking the remote table only will cause
                // some joins to be missed as this table may be used with multiple remote tables...so using
                // remote table and remote key is the best method to test for it.
                if (joinedTables.get(remoteTableUiName + "." + remoteKeyDbName) == null) {
                    joinedTables.put(remoteTableUiName + "." + remoteKeyDbName, "");
                    // Table metadata is loaded only once, and only when a join is actually needed.
                    // A remote table missing from that metadata fails when its expression is read.
                    if (tableMap == null) {
                        tableMap = new HashMap<String, Map<String, String>>();
                        List<Map<String, String>> tableMetadata = tableMetadataService.getSearchTablesList(locale);
                        for (int t = 0; t < tableMetadata.size(); t++) {
                            Map<String, String> tabMap = tableMetadata.get(t);
                            tableMap.put(tabMap.get(TABLE_UI_NAME), tabMap);
                        }
                    }

                    sqlStmt.append(" LEFT JOIN ");
                    sqlStmt.append(tableMap.get(remoteTableUiName).get(TABLE_EXPRESSION_TEXT));
                    sqlStmt.append(" ");
                    sqlStmt.append(remoteTableUiName);
                    sqlStmt.append(" ON ");
                    sqlStmt.append((String) columnMap.get(TABLE_UI_NAME)); // get name of the local table
                    sqlStmt.append(".");
                    sqlStmt.append(localKeyDbName); // the key in the local table
                    sqlStmt.append("=");
                    sqlStmt.append(remoteTableUiName);
                    sqlStmt.append(".");
                    sqlStmt.append(remoteKeyDbName); // the key in the remote table
                }
            }
        }
        return sqlStmt.toString();
    }

    /**
     * Build the query in the form of a String using the components passed in.
     * 
     * @param columnsList
     * @param columnsMap
     * @param selectString
     * @param joinString
     * @param whereString
     * @param nav
     */
    private String getAssembledQuery(List<Map<String, Object>> columnsList, Map<String, Map<String, Object>> columnsMap,
            String selectString, String joinString, String whereString, ListNavigator nav) throws ServiceException {
        String tableUIName = (String) columnsList.get(0).get(TABLE_UI_NAME);
        String tableExpression = (String) columnsList.get(0).get(TABLE_EXPRESSION_TEXT);

        StringBuffer sqlStmt = new StringBuffer(1250);
        sqlStmt.append(selectString);
        sqlStmt.append(" FROM ");

        // if the table uses query fragments, each fragment is followed by the join and where clauses
        // and the whole is wrapped as a derived table
        List<String> queryFragments = ServiceLocator.getTableMetadataService().getQueryFragments(tableUIName);
        // With fragments, each fragment gets its own join and WHERE clause, and the union of the
        // fragment texts is aliased as the table's UI name. The join is then applied again outside
        // so that the select-list aliases resolve.
        if (CollectionUtils.isNotEmpty(queryFragments)) {
            sqlStmt.append('(');
            for (String fragment : queryFragments) {
                sqlStmt.append(fragment);
                sqlStmt.append(' ');
                sqlStmt.append(joinString);
                sqlStmt.append(' ');
                sqlStmt.append(whereString);
                sqlStmt.append(' ');
            }
            sqlStmt.append(')');
            sqlStmt.append(tableUIName);
            sqlStmt.append(' ');
            sqlStmt.append(joinString);
            sqlStmt.append(' ');
        } else {
            // Without fragments, the join text is appended immediately before the WHERE text with
            // no space added between them. The join text itself always begins with a space, and
            // the WHERE text begins with a space when it is not empty.
            sqlStmt.append(tableExpression);
            sqlStmt.append(' ');
            sqlStmt.append(tableUIName);
            sqlStmt.append(' ');
            sqlStmt.append(joinString);
            sqlStmt.append(whereString);
        }
        if (nav != null) {
            // The sort columns and sort orders are space-separated lists read in pairs. Each sort
            // column needs a matching order token, otherwise nextToken throws; any order other
            // than DESC sorts ascending.
            StringTokenizer sortCols = new StringTokenizer(nav.getSortColumn());
            StringTokenizer sortOrds = new StringTokenizer(nav.getSortOrder());
            String sep = " ORDER BY ";
            while (sortCols.hasMoreTokens()) {
                // Each sort column name must be a key of columnsMap.
                Map<String, Object> colMap = columnsMap.get(sortCols.nextToken());
                sqlStmt.append(sep);
                String remoteTableUiName = (String) colMap.get(REMOTE_TABLE_UI_NAME); // get the junction information for
                                                                                      // this particular table
                if (StringUtils.isNotEmpty(remoteTableUiName)) {
                    sqlStmt.append(getColumnExpression(colMap, remoteTableUiName));
                } else {
                    sqlStmt.append(getColumnExpression(colMap, (String) colMap.get(TABLE_UI_NAME)));
                }
                sqlStmt.append(" ");
                String sortOrder = sortOrds.nextToken();
                sqlStmt.append("DESC".equalsIgnoreCase(sortOrder) ? "DESC" : "ASC");
                sep = ", ";
            }
            if (getLogger().isInfoEnabled())
                getLogger().info(
                        columnsList.get(0).get(TABLE_DATA_SOURCE_CODE) + "." + tableUIName + " Query=" + sqlStmt);
        }
        return sqlStmt.toString();
    }

    // Cancels a query that is still running when the configured timeout elapses.
    // The Swing Timer fires once in a separate thread after queryTimeOut seconds; if the query
    // has not completed by then, Statement.cancel() is issued and the cancellation is noted.
    public class TimeoutManager {
        private Timer t; // this is the Swing timer object that allows us checkpoint our query in the database
        private boolean queryDone; // set by the thread executing the query when it finishes. Guarded by queryDoneLock.
        private boolean queryCanceled; // set by timer when it issues a Statement.cancel(). Guarded by queryCanceledLock.
        private final Object queryDoneLock = new Object(); // lock protecting queryDone
        private final Object queryCanceledLock = new Object(); // lock protecting queryCanceled
        private PreparedStatement global_qStatement; // the query whose timeout is being managed by this object

        private final ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isQueryDone()) { // if query has been running till now
                    try {
                        // The cancelled flag is set before cancel() is called, so the executing
                        // thread sees it when cancel() makes executeQuery fail and can report a
                        // timeout message instead of the raw SQL error.
                        setQueryCancelled(true);
                        global_qStatement.cancel(); // ...then cancel it, but only after noting the fact
                    } catch (SQLException e1) {
                        getLogger().error(e1);
                    }
                }
                t.stop();
            }
        };

        // Helper methods to support thread safety
        public boolean isQueryDone() {
            synchronized (queryDoneLock) {
                return queryDone;
            }
        }

        public void setQueryDone(boolean queryDone) {
            synchronized (queryDoneLock) {
                this.queryDone = queryDone;
            }
        }

        public boolean isQueryCancelled() {
            synchronized (queryCanceledLock) {
                return queryCanceled;
            }
        }

        public void setQueryCancelled(boolean queryCancelled) {
            synchronized (queryCanceledLock) {
                this.queryCanceled = queryCancelled;
            }
        }

        public ResultSet run(PreparedStatement qStatement, Locale locale) throws SQLException, ServiceException {
            // queryTimeOut is in seconds and Timer takes milliseconds, so the default of 30
            // becomes 30000.
            t = new Timer(queryTimeOut * 1000, al); // time-out in seconds
            setQueryCancelled(false);
            setQueryDone(false);
            t.restart(); // initialize the timer and then call the timer

            global_qStatement = qStatement;
            ResultSet qResult = null;
            try {
                qResult = global_qStatement.executeQuery();
            } catch (SQLException e) {
                if (isQueryCancelled()) {
                    throw new LoglessException(ResourceBundle.getBundle("ApplicationResources", locale).getString(
                            "search.list.query.cancelled.txt"));
                } else {
                    throw e;
                }
            } finally {
                // The query is marked done even when it fails, so a timer that fires late does not
                // cancel a statement that has already finished.
                setQueryDone(true);
            }

            return qResult;
        }
    }

    /**
     * Execute the query and return the results in the form of an array list; each array entry is a map with all of the columns
     * for one row.
     * 
     * @param columnsList
     *            List of columns to display when retrieving a list of rows in the table
     * @param level
     *            Permissions level for the set of columns
     * @param qStatement
     *            Prepared statement created from the query input parameters
     * @param cStatement
     *            Prepared statement for the count
     * @param sqlStmt
     *            SQL statement (displayed on error)
     * @param nav
     *            List Navigator object
     * @param locale
     *            Locale for messages
     * @throws SQLException
     * @throws ServiceException
     */
    private List<Map<String, Object>> getQueryResults(List<Map<String, Object>> columnsList, String level,
            PreparedStatement qStatement, PreparedStatement cStatement, String sqlStmt, ListNavigator nav, Locale locale)
            throws SQLException, ServiceException {
        List<Map<String, Object>> resultsList = null;

        TimeoutManager tm = new TimeoutManager();
        ResultSet qResult = tm.run(qStatement, locale);

        // Without a navigator, startRow and rowsPerPage are both 1, so only the first row is
        // returned.
        resultsList = getResultsList(qResult, columnsList, level, sqlStmt, nav == null ? 1 : nav.getStartRow(),
                nav == null ? 1 : nav.getRowsPerPage());
        qResult.close();
        // The count query runs without the timeout manager. Its result is stored only when a
        // navigator is present.
        ResultSet cResult = cStatement.executeQuery();
        if (cResult.next()) {
            if (nav != null) nav.setTotalRows(cResult.getInt(1));
        }
        cResult.close();

        return resultsList;
    }

    /**
     * Retrieve the rows returned from executing the query and parse them into an ArrayList of Maps, one Map for each row.
     * 
     * @param result
     *            ResultSet of the query
     * @param columnsList
     *            List of columns to display when retrieving a list of rows in the table
     * @param level
     *            Permissions level for the set of columns
     * @param sqlStmt
     *            The query (displayed on exception)
     * @param startRow
     *            First row on page to retrieve (first displayed row in page)
     * @param rowsPerPage
     *            How many rows to retrieve for displaying on one page
     * @throws ServiceException
     */
    private List<Map<String, Object>> getResultsList(ResultSet result, List<Map<String, Object>> columnsList, String level,
            String sqlStmt, int startRow, int rowsPerPage) throws ServiceException {
        List<Map<String, Object>> entryList = new ArrayList<Map<String, Object>>(); // an array to hold the list of entries
        try {
            int ii = startRow - 1;
            // The cursor is moved to the row before the first wanted row so that the following
            // next() lands on startRow. For the first page (startRow 1) ii is 0 and no positioning
            // is done.
            if (ii > 0) {
                result.absolute(ii);
            }

            // Reads at most rowsPerPage rows. ii starts one below startRow and the post-increment
            // compares before adding, so with startRow 21 and rowsPerPage 10 the bound is 29 and
            // rows 21 to 30 are read. result.next() is called before the bound check, so the
            // cursor moves one row past the last one kept.
            while (result.next() && ii++ <= startRow + rowsPerPage - 2) {

                HashMap<String, Object> entry = getRow(columnsList, level, sqlStmt, result, ii);
                entryList.add(entry);
            }
        } catch (SQLException se) {
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("convert results of search query to an array list",
                    sqlStmt)
                    + se, se);
        }

        return entryList;
    }

    private HashMap<String, Object> getRow(List<Map<String, Object>> columnsList, String level, String sqlStmt,
            ResultSet result, int rownum) throws ServiceException {
        HashMap<String, Object> entry = new HashMap<String, Object>();
        ApplicationFormattingService formatService = ServiceLocator.getApplicationFormattingService();
        int columnIndex = 1;
        for (int i = 0; i < columnsList.size(); i++) {
            Map<String, Object> columnMap = columnsList.get(i);
            String columnUiName = (String) columnMap.get(COLUMN_UI_NAME);
            if (SearchUtil.isRequired(columnMap, level, columnsList)) {

                // The code is upper-cased before matching, so metadata codes are matched
                // regardless of case.
                String formatCode = ((String) columnMap.get(FORMAT_CODE)).toUpperCase();
                try {
                    if (isString(formatCode)) {
                        // Each required column consumes the next result column in the same order
                        // used by getSelectClause. The filter on isRequired must therefore stay
                        // identical in both places.
                        entry.put(columnUiName, trim(result.getString(columnIndex++)));
                    } else if (isDouble(formatCode)) {
                        entry.put(columnUiName, new Double(result.getDouble(columnIndex++)));
                    } else if (isInteger(formatCode)) {
                        entry.put(columnUiName, new Integer(result.getInt(columnIndex++)));
                    } else if (isDate(formatCode)) {
                        entry.put(columnUiName, formatService.getFormattedValue("date", result.getDate(columnIndex++)));
                    } else if (isLong(formatCode)) {
                        entry.put(columnUiName, new Long(result.getLong(columnIndex++)));
                    } else if (isFloat(formatCode)) {
                        entry.put(columnUiName, new Float(result.getFloat(columnIndex++)));
                    } else { // none of the above, so trap an error so we fix the problem
                        throw new ServiceException(SearchUtil.getSearchExceptionExplanation("recognize format code "
                                + formatCode + " for field " + columnUiName + " in table " + columnMap.get("tableUiName"),
                                sqlStmt, "in SearchService"));
                    } // end if
                    // Primitive getters return 0 for SQL NULL, so wasNull() restores null in the
                    // row map.
                    if (result.wasNull()) {
                        entry.put(columnUiName, null);
                    }
                } catch (Exception ex) {
                    String valueAsString = null;
                    try {
                        // columnIndex has already been advanced by the failing getter, so it is
                        // stepped back to read the same column as text for the error message.
                        columnIndex--;
                        valueAsString = trim(result.getString(columnIndex));
                    } catch (Exception e) {
                    }
                    throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read query results for fieldname "
                            + columnUiName + " table=" + columnMap.get(TABLE_UI_NAME) + " formatCode=" + formatCode
                            + " columnIndex=" + columnIndex + " rownum=" + rownum + " value=" + valueAsString, sqlStmt), ex);
                } // end try
            } // end if required
        } // end for i loop
        return entry;
    }

    private static String getPrintableFilters(Object[] nameOps, Object[] values) {
        StringBuffer sb = new StringBuffer("Where values: ");
        for (int i = 0; i < nameOps.length; i++) {
            sb.append("\n ");
            sb.append(nameOps[i].toString());
            sb.append(String.valueOf(values[i]));
        }
        return sb.toString();
    }

    /**
     * Return the general expression needed to get the associated value. This can be a column name, an aggregate function like
     * COUNT(*), etc., or could contain additional functionality if needed. Multiple levels of tables can also be returned.
     */
    private static String getColumnExpression(Map<String, Object> colMap, String table) {
        String columnExpressionText = (String) colMap.get(COLUMN_EXPRESSION_TEXT);
        // An expression made only of letters, digits and underscores is returned as is, with no
        // table prefix. Anything else, such as a function call, gets the table alias prepended.
        if (StringUtils.containsOnly(columnExpressionText, LEGAL_COLUMN_NAME_CHARACTERS)) return columnExpressionText;
        return table + "." + columnExpressionText;
    }

    /** return a list of alert categories strings that can be used to populate a select box */
    public ArrayList<Map<String, String>> getAlertCategoriesList(boolean required) throws ServiceException {
        String sqlStmt = getSQLProperty("sasaml.alertcategories.sql");
        ArrayList<Map<String, String>> alertCategoriesList = new ArrayList<Map<String, String>>();
        Connection connection = getConnection();
        if (getLogger().isDebugEnabled()) getLogger().debug("alertCategoriesListStmt=" + sqlStmt);
        PreparedStatement pStmt = prepareStatement(connection, sqlStmt);
        try {
            ResultSet result = pStmt.executeQuery();
            while (result.next()) {
                HashMap<String, String> acMap = new HashMap<String, String>();
                acMap.put("sCatDesc", trim(result.getString(1)));
                alertCategoriesList.add(acMap);
            }
            result.close();
            // When required is set, an empty result is an error rather than an empty select box.
            // getScenarioNameList and getWatchListNameList follow the same rule.
            if (required && alertCategoriesList.size() == 0) {
                throw new ServiceException(SearchUtil.getSearchExceptionExplanation(
                        "read a list of Alert Categories but none were found", sqlStmt, "in SearchService"));
            }
        } catch (SQLException se) {
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read alert categories list", sqlStmt), se);
        } finally {
            returnStatement(pStmt);
            returnConnection(connection);
        }
        return alertCategoriesList;
    }

    /** return an ArrayList of scenario name strings that can be used to populate a select box on a page */
    public ArrayList<Map<String, String>> getScenarioNameList(boolean required) throws ServiceException {
        String sqlStmt = getSQLProperty("sasaml.scenarionames.sql");
        ArrayList<Map<String, String>> scenarioNamesList = new ArrayList<Map<String, String>>();
        Connection connection = getConnection();
        if (getLogger().isDebugEnabled()) getLogger().debug("scenarioNamesListStmt=" + sqlStmt);
        PreparedStatement pStmt = prepareStatement(connection, sqlStmt);
        try {
            ResultSet result = pStmt.executeQuery();
            while (result.next()) {
                HashMap<String, String> acMap = new HashMap<String, String>();
                acMap.put("scName", trim(result.getString(1)));
                scenarioNamesList.add(acMap);
            }
            result.close();
            if (required && scenarioNamesList.size() == 0) {
                throw new ServiceException(SearchUtil.getSearchExceptionExplanation(
                        "read a list of Scenario Names but none were found", sqlStmt, "in SearchService"));
            }
        } catch (SQLException se) {
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read scenario names list", sqlStmt), se);
        } finally {
            returnStatement(pStmt);
            returnConnection(connection);
        }
        return scenarioNamesList;
    }

    public ArrayList<Map<String, String>> getWatchListNameList(boolean required) throws ServiceException {
        String sqlStmt = getSQLProperty("sasaml.watchListNames.sql");
        ArrayList<Map<String, String>> watchListNamesList = new ArrayList<Map<String, String>>();
        Connection connection = getConnection();
        if (getLogger().isDebugEnabled()) getLogger().debug("watchListNamesListStmt=" + sqlStmt);
        PreparedStatement pStmt = prepareStatement(connection, sqlStmt);
        try {
            ResultSet result = pStmt.executeQuery();
            while (result.next()) {
                HashMap<String, String> acMap = new HashMap<String, String>();
                acMap.put("wlName", trim(result.getString(1)));
                watchListNamesList.add(acMap);
            }
            result.close();
            if (required && watchListNamesList.size() == 0) {
                throw new ServiceException(SearchUtil.getSearchExceptionExplanation(
                        "read a list of Watch List Names but none were found", sqlStmt, "in SearchService"));
            }
        } catch (SQLException se) {
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read watch list names list", sqlStmt), se);
        } finally {
            returnStatement(pStmt);
            returnConnection(connection);
        }
        return watchListNamesList;
    }

    /** helper methods used for processing search criteria */
    private static boolean isEmpty(Object obj) {
        // Blank strings and empty maps or collections count as no value.
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            if (((String) obj).trim().length() == 0) {
                return true;
            }
        } else if (obj instanceof Map) {
            if (((Map<?, ?>) obj).size() == 0) {
                return true;
            }
        } else if (obj instanceof Collection<?>) {
            if (((Collection<?>) obj).size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A format code is recognized when it occurs anywhere in the space-separated list, so matching
     * is by substring. For example "DBL" matches "DBL DOL CUR DB3 ".
     */
    private boolean isFloat(String formatCode) {
        return "FLT ".indexOf(formatCode) >= 0;
    }

    private boolean isDouble(String formatCode) {
        return "DBL DOL CUR DB3 ".indexOf(formatCode) >= 0;
    }

    private boolean isInteger(String formatCode) {
        return "INT MDY PCT HMS TIM MYY ".indexOf(formatCode) >= 0;
    }

    private boolean isLong(String formatCode) {
        return "NUM LNG LND LNL LNS LNK LNT ".indexOf(formatCode) >= 0;
    }

    private boolean isString(String formatCode) {
        return "STR LOV LCK LCT ".indexOf(formatCode) >= 0;
    }

    private boolean isDate(String formatCode) {
        return "DAT ".indexOf(formatCode) >= 0;
    }

    private boolean isTime(String formatCode) {
        return "HMS TIM ".indexOf(formatCode) >= 0;
    }

    private boolean isMonth(String formatCode) {
        return "MYY ".indexOf(formatCode) >= 0;
    }

    private boolean isLink(String formatCode) {
        return "LND LNL LNS LNK LNT LCK LCT ".indexOf(formatCode) >= 0;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
