package com.ralnoro.aml.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.domain.QueryResult;
import com.ralnoro.aml.services.domain.QueryResultColumn;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.expr.SortKey;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AMLQueryService extends BaseService {

    private static final char VALID_JAVA_IDENTIFIER_CHAR = '_';

    @Autowired
    private PreferencesService preferences;

    private final Logger _log = LogManager.getLogger(AMLQueryService.class);

    /**
     * @param queryKeys
     *            a {@link List} of query keys that match properties names in
     *            the SQL.properties file.
     * @param args
     *            an optional {@link List} of query argument values.
     * @param argTypes
     *            an optional {@link List} of query argument types. The argument
     *            types must be either null or correspond to {@link java.sql.Types}
     *            constants.
     * @param usePrettyFieldNames
     *            if true, column names are converted to camelCase, else the
     *            column name is only lower-cased
     * @return a list of query results
     * @throws IOException
     * @throws ServiceException
     * @throws SQLException
     */
    public List<QueryResult> executeQueryById(List<String> queryKeys, List<Object> args, List<String> argTypes,
        List<String> substitutions, final boolean usePrettyFieldNames) throws IOException, ServiceException, SQLException {
        return executeQueryById(queryKeys, args, argTypes, substitutions, usePrettyFieldNames, /* sortBys */ null,
        /* start */ null, /* limit */ null, /* defaultSortBys */ null, /* columnMappingId */ null);
    }

    /**
     * @param queryKeys
     *            a {@link List} of query keys that match properties names in
     *            the SQL.properties file.
     * @param args
     *            an optional {@link List} of query argument values.
     * @param argTypes
     *            an optional {@link List} of query argument types. The argument
     *            types must be either null or correspond to {@link java.sql.Types}
     *            constants.
     * @param usePrettyFieldNames
     *            if true, column names are converted to camelCase, else the
     *            column name is only lower-cased
     * @param sortBys
     *            a {@link List} of sortKeys for paging, this list should only
     *            contain entries that are null or correspond to a column to
     *            sort by
     * @param start
     *            the base result row index for paging
     * @param limit
     *            the maximum number of rows to return for paging
     * @param defaultSortBys default list of order by column names and direction (null if none)
     * @param columnMappingId Key for the mapping to use for properties to column names. The
     *            value for that key is formatted as: <property name>=<db column name>, <property name 2>=<db column name 2>
     * @return a list of query results
     * @throws IOException
     * @throws ServiceException
     * @throws SQLException
     */
    public List<QueryResult> executeQueryById(List<String> queryKeys, List<Object> args, List<String> argTypes,
          List<String> substitutions, final boolean usePrettyFieldNames, List<SortKey> sortBys, Long start, Integer limit,
          List<SortKey> defaultSortBys, String columnMappingId)
          throws IOException, ServiceException, SQLException {
    verifyUserIsAuthorized(UserCapability.ACCESS_CUSTOM_QUERY);
    StringBuffer sql = new StringBuffer();
    for(String key : queryKeys) {
      String queryProperty = getSQLProperty(key);
      if(queryProperty == null || queryProperty.length() == 0){
        throw new ServiceException("No such query found: " + key);
      }
         if(sql.length() > 0) {
             sql.append(" ");
         }
         sql.append(queryProperty);
      }
      String sqlProperty = sql.toString();

        if (!StringUtils.hasText(sqlProperty)) {
            throw new ServiceException("No such query found: " + sqlProperty);
        }

        sqlProperty = handleOrderBySubstitutionsReplacement(substitutions, sqlProperty);

        sqlProperty = handleDataGridPagingAndSorting(args, sortBys, start, limit, defaultSortBys, columnMappingId, sqlProperty);

        Object[] array = null;
        if (args != null) {
            array = args.toArray(new Object[args.size()]);
        }

        ResultSetExtractor<List<QueryResult>> rse = new ResultSetExtractor<List<QueryResult>>() {
            @Override
            public List<QueryResult> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<QueryResult> queryResults = new ArrayList<>();
                while (rs.next()) { // result set
                    QueryResult queryResult = new QueryResult();
                    queryResults.add(queryResult);
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) { // property
                        Object object = rs.getObject(i);

                        // Use the column name reported by the database,
                        // otherwise just use the column number as the name
                        String name = getFieldName(rs.getMetaData().getColumnName(i));
                        if (!StringUtils.hasText(name)) {
                            name = String.valueOf(i);
                        }

                        // grab column type for preparing result set for JSON conversion
                        int columnType = rs.getMetaData().getColumnType(i);

                        QueryResultColumn qr = new QueryResultColumn(name, object, columnType);
                        queryResult.addQueryResultColumn(qr);
                    }
                }
                return queryResults;
            }

            private String getFieldName(String columnName) {
                if (columnName.toUpperCase().startsWith("A_") /* attribute */) {
                    return "a_" + getFieldName(columnName.substring(2 /* A_ */));
                } else if (columnName.toUpperCase().startsWith("P_") /* parameter */) {
                    return "p_" + getFieldName(columnName.substring(2 /* P_ */));
                }

                String name = null;
                if (usePrettyFieldNames) {
                    name = toCamelCase(columnName);
                } else {
                    // leave the name the same
                    name = columnName;
                    // just lowercase it
                    if (name != null) {
                        name = name.toLowerCase();
                    }
                }
                return name;
            }
        };

        List<QueryResult> queryResults = null;
        if (argTypes != null && !argTypes.isEmpty()) {
            // Convert string representation of argTypes to an array of ints before passing it to the jdbcTemplate
            int[] argTypesInts = new int[argTypes.size()];
            for (int i = 0; i < argTypes.size(); i++) {
                argTypesInts[i] = Integer.valueOf(argTypes.get(i));
            }
            queryResults = jdbcTemplate.query(sqlProperty, array, argTypesInts, rse);
        } else {
            queryResults = jdbcTemplate.query(sqlProperty, rse, array);
        }

        return queryResults;
    }

    /**
     * Converts propertyName to a valid java property name that can be used as a
     * field name in a bean or as the name for a property in a map. Strips
     * invalid character replacing them with the valid java identifier character
     * {@code VALID_JAVA_IDENTIFIER_CHAR}. No other parsing or logic is handled.
     * Therefore, the converted string is not guaranteed to be unique.
     *
     * @param propertyName
     *            a potential property name
     * @return a valid java property name, or an empty string if propertyName
     *         has no text
     */
    public String getValidJavaPropertyName(String propertyName) {
        StringBuffer validName = new StringBuffer();
        if (StringUtils.hasText(propertyName) && propertyName.length() > 0) {
            if (!Character.isJavaIdentifierStart(propertyName.charAt(0))) {
                validName.append(VALID_JAVA_IDENTIFIER_CHAR);
            }
            for (int i = 0; i < propertyName.length(); i++) {
                if (!Character.isJavaIdentifierPart(propertyName.charAt(i))) {
                    validName.append(VALID_JAVA_IDENTIFIER_CHAR);
                } else {
                    validName.append(propertyName.charAt(i));
                }
            }
        }
        return validName.toString();
    }

    public JsonNode getQueryResultsAsJson(List<QueryResult> queryResults) {

        ObjectNode rootNode = JsonNodeFactory.instance.objectNode();
        rootNode.put("count", queryResults.size());
        // Container for all query results
        ArrayNode resultsNode = JsonNodeFactory.instance.arrayNode();
        rootNode.put("results", resultsNode);

        for (QueryResult queryResult : queryResults) {
            // Container for this query result
            ObjectNode resultNode = resultsNode.addObject();

            List<QueryResultColumn> queryResultColumns = queryResult.getQueryResultColumns();
            for (QueryResultColumn queryResultColumn : queryResultColumns) {
                Object val = queryResultColumn.getPropertyValue();
                if (val != null) {
                    String resultColumnPropertyName = getValidJavaPropertyName(queryResultColumn.getPropertyName());
                    JsonNode valNode = null;
                    try {
                        valNode = getValueNodeBasedOnType(val);
                    } catch (Exception e) {
                      getLogger().error("Error loading query result column as JSON", e);
                    }
                    resultNode.put(resultColumnPropertyName, valNode);
                }
            }
        }

        return rootNode;
    }

    private JsonNode getValueNodeBasedOnType(Object val) {
        Class classType = val.getClass();
        JsonNode result;

        JsonNode valNode = null;
        if (classType == Long.class || classType == long.class) {
            valNode = JsonNodeFactory.instance.numberNode((Long) val);
            result = valNode;
        } else if (classType == Integer.class || classType == int.class) {
            valNode = JsonNodeFactory.instance.numberNode((Integer) val);
            result = valNode;
        } else if (classType == Double.class || classType == double.class) {
            valNode = JsonNodeFactory.instance.numberNode((Double) val);
            result = valNode;
        } else if (classType == BigDecimal.class) {
            valNode = JsonNodeFactory.instance.numberNode((BigDecimal) val);
            result = valNode;
        } else if (classType == float.class || classType == Float.class) {
            valNode = JsonNodeFactory.instance.numberNode((Float) val);
            result = valNode;
        } else if (classType == Boolean.class || classType == boolean.class) {
            valNode = JsonNodeFactory.instance.booleanNode((Boolean) val);
            result = valNode;
        } else if (classType == Date.class) {
            String dateString = DateUtil.formatAsIsoString((Date)val);
            valNode = JsonNodeFactory.instance.textNode(dateString);
            result = valNode;
        } else if (classType == java.sql.Date.class) {
            String dateString = DateUtil.formatAsIsoString((java.sql.Date)val);
            valNode = JsonNodeFactory.instance.textNode(dateString);
            result = valNode;
        } else if (classType == Timestamp.class) {
            String dateString = DateUtil.formatAsIsoString((Timestamp)val);
            valNode = JsonNodeFactory.instance.textNode(dateString);
            result = valNode;
        } else if (classType == Time.class) {
            String dateString = DateUtil.formatAsIsoString((Time)val);
            valNode = JsonNodeFactory.instance.textNode(dateString);
            result = valNode;
        } else {
            String  value = val.toString();
            valNode = JsonNodeFactory.instance.textNode(value);
            result = valNode;
        }

        return result;
    }

    private String handleDataGridPagingAndSorting(List<Object> preparedStatementArgs, List<SortKey> sortBys, Long start, Integer limit, List<SortKey> defaultSortBys, String columnMappingId, String sqlProperty) throws ServiceException, SQLException {
        // /////////////////////
        // ORDER BYs ////////
        // /////////////////////
        if (sortBys != null && !sortBys.isEmpty() || (defaultSortBys != null && !defaultSortBys.isEmpty())) {
            PropertiesToColumnMapping propertiesToColumnMapping = new PropertiesToColumnMapping();
            if (StringUtils.hasText(columnMappingId)) {
                String columnsMapString = getSQLProperty(columnMappingId);
                if (StringUtils.hasText(columnsMapString)) {
                    List<String> columnsList = getListFromStringList(columnsMapString);
                    // columnsList will be like: property1=column1
                    if (columnsList != null) {
                        for (String columnPair : columnsList) {
                            String[] split = columnPair.split("=");
                            if (split.length == 1) {
                                propertiesToColumnMapping.mapPropertyToColumnName(split[0].trim(), split[0].trim());
                            } else if (split.length == 2) {
                                propertiesToColumnMapping.mapPropertyToColumnName(split[0].trim(), split[1].trim());
                            }
                        }
                    }
                }
            }

            // add the order by SQL string to the existing select and count
            // select SQL string
            String orderBySQLString = listQueryHelper.getOrderBySQLString(sortBys, propertiesToColumnMapping, defaultSortBys);
            sqlProperty = String.format(sqlProperty, orderBySQLString);
        }

        // /////////////////////
        // PAGING ////////
        // /////////////////////
        if (start != null || limit != null) {
            int maxResults = 0;

            // adjust all indices by + 1 to be 1 based
            if (start != null && start >= 0) {
                start += 1;
            } else {
                start = Long.valueOf(1);
            }
            long endIndex = Integer.MAX_VALUE;
            // If limit == null, end index should be Integer.MAX_VALUE because we will select
            // everything after the start index
            if (limit != null) {
                // end row is inclusive, one off so it works correctly with
                // working sets using paging
                endIndex = start + limit - 1;
            }
            setPagingArguments(preparedStatementArgs, start, endIndex);
        }
        return sqlProperty;
    }

    private String handleOrderBySubstitutionsReplacement(List<String> substitutions, String sqlProperty)
            throws ServiceException {
        // /////////////////////
        // SUBSTITUTIONS ////////
        // /////////////////////
        if (substitutions != null) {
            List<String> formatReplacements = new ArrayList<>();
            for (String arg : substitutions) {
                String columnName = arg;
                if (columnName.isEmpty()) {
                    formatReplacements.add("");
                    continue;
                }
                // Alphanumeric / underscores only (SQL injection safeguard) unless we override sql injection check
                if (!columnName.matches("[a-zA-Z0-9_]*") && (!shouldOverrideSqlInjectionCheck())) {
                    throw new ServiceException("Unexpected column name: " + columnName);
                }
                formatReplacements.add(columnName);
            }
            if (!formatReplacements.isEmpty()) {
                sqlProperty = String.format(sqlProperty, formatReplacements.toArray());
            }
        }
        return sqlProperty;
    }

    /**
     * @return true if we should override the sql injection check, else false
     */
    private boolean shouldOverrideSqlInjectionCheck() {
        // default to performing the substitutions check
        boolean substitutionsCheck = true;
        try {
            substitutionsCheck = this.preferences.getQuerySubstitutionsCheck();
        } catch (MissingPreferenceException e) {
            // this preference should always be defined, so only swallow this
            // exception so if the back end is run without the necessary
            // migration columns defined, the ui is still viewable at a minimum
        }

        return !substitutionsCheck;
    }

    @Override
    protected Logger getLogger() {
	return _log;
    }
}
