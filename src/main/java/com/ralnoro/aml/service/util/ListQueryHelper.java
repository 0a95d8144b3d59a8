package com.ralnoro.aml.service.util;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.mapping.result.ResultMap;
import com.ibatis.sqlmap.engine.mapping.result.ResultMapping;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralnoro.aml.service.SortBy;
import java.util.HashMap;
import java.util.Iterator;
@Service
public class ListQueryHelper 
{
	private final Logger _log = Logger.getLogger(ListQueryHelper.class);
	@Autowired private SqlMapClient sqlMapClient;
	@Autowired private ServiceProperties serviceProperties;
	
	public SqlMapClient getSqlMapClient() { return sqlMapClient; }
	
	private Properties getSqlProperties() throws ApplicationException
	{
		return serviceProperties.getSqlProperties();
	}

	/**
	 * An error while loading the properties is logged and yields null, so callers see a missing
	 * property rather than an exception.
	 */
	protected String getSQLProperty(String propertyName) {
		String property = null;
		try {
			property = getSqlProperties().getProperty(propertyName);
		} catch (ApplicationException e) {
			getLogger().error("Error getting database property", e);
		}

		if (getLogger().isDebugEnabled())
			getLogger().debug("Property " + propertyName + " = " + property);
		return property;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
	
    public String getOrderBySQLString(
            List<SortKey> sortBys,
            PropertiesToColumnMapping propertyToColumnMapping,
            List<SortKey> defaultSortBy)
            throws ServiceException
    {
        return getOrderBySQLString(
                sortBys, propertyToColumnMapping, defaultSortBy, null);
    }

    /*
     * These three methods wrap a non-empty string with SQL LIKE
     * wildcards.
     */
    public String getSqlContainsString(String string)
    {
        // Null and empty strings are returned as given, so an empty search never turns into a
        // match-all "%".
        if (StringUtils.isNotEmpty(string)) {
            return '%' + string + '%';
        } else {
           return string;
        }
    }
    public String getSqlStartsWithString(String string)
    {
        if (StringUtils.isNotEmpty(string)) {
            return string + '%';
        } else {
           return string; 
        }
    }
    public String getSqlEndsWithString(String string)
    {
        if (StringUtils.isNotEmpty(string)) {
            return '%' + string;
        } else {
           return string; 
        }
    }
    /*
     * Build 'ORDER BY' sql from 'sortBys' if supplied, otherwise 
     * 'defaultSortBy' will be used for sorting.
     * 
     * Other key sorts in 'sortKeyProperties' will be automatically 
     * added if they are not already part of the 'sortBys'.
     */
    public String getOrderBySQLString(
                List<SortKey> sortBys,
                PropertiesToColumnMapping propertyToColumnMapping,
                List<SortKey> defaultSortBy,
                List<SortKey> sortKeyProperties)
            throws ServiceException
    {
        return getOrderBySQLString(sortBys, propertyToColumnMapping, 
                defaultSortBy, sortKeyProperties, false);
    }

	
	public String getOrderBySQLString(
                List<SortKey> sortBys,
                PropertiesToColumnMapping propertyToColumnMapping,
                List<SortKey> defaultSortBy,
                List<SortKey> sortKeyProperties,
                boolean useColumnPrefixes)
            throws ServiceException
    {
        boolean needsColumnPrefixes = false;
        if (useColumnPrefixes && 
                ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE)
        {
            // Column prefixes on sort columns are only used for Oracle.
            needsColumnPrefixes = true;
        }
	    // This modifies the caller's sortBys list in place, so the key sorts stay in it after the
	    // call. It adds nothing when sortBys is null or empty, so an empty request falls through
	    // to the default order.
	    addKeySortsToSortBys(sortBys, sortKeyProperties);
		// Only caller-supplied names are checked against the known columns. Names that fail the
		// check are dropped with a warning rather than rejected.
		StringBuffer sortByString = getOrderBySQLStringInternal(
                sortBys, propertyToColumnMapping, true, needsColumnPrefixes);	    
		// An empty result means no usable sort was requested, or every requested one was invalid.
		if (sortByString.length() == 0)
		{
			if (defaultSortBy == null)
			{
				throw new ServiceException("No valid sort parameters found.");
			}
			// If we fall back to the default sort order, add any sort key
			// fields as well.                
			List<SortKey> defaultSortByCopy = new ArrayList<SortKey>(defaultSortBy);
            addKeySortsToSortBys(defaultSortByCopy, sortKeyProperties);
            // The default sort is trusted without validation. Names that are not mapped pass
            // through as raw column names.
            sortByString = getOrderBySQLStringInternal(
                    defaultSortByCopy, propertyToColumnMapping, false, 
                    needsColumnPrefixes);
		}
		return sortByString.toString();
	}
	
	private void addKeySortsToSortBys(List<SortKey> sortBys, 
	                                  List<SortKey> sortKeyProperties)
	{
        // Key sorts are appended only behind an existing sort. They are compared by key name, so a
        // key already present keeps its requested direction.
        if ((sortKeyProperties != null) && 
            (CollectionUtils.isNotEmpty(sortBys)))
        {
            for (SortKey keySortBy : sortKeyProperties)
            {
                boolean sortBysContainKey = false;
                // The inner loop stops at the first match. Keys appended earlier in the outer loop
                // are also compared against, so a duplicate in sortKeyProperties is added only
                // once.
                for (int i = 0; i < sortBys.size() && !sortBysContainKey; i++)
                {
                    SortKey sortBy = sortBys.get(i);
                    if ((sortBy.getKeyName() != null) && 
                        sortBy.getKeyName().equals(keySortBy.getKeyName()))
                    {
                        // If the sort key is already referenced in the
                        // sortBys, don't add it again.
                        sortBysContainKey = true;
                    }                                    
                }
                if (!sortBysContainKey)
                {
                    sortBys.add(keySortBy);
                }
            }
        }	    
	}
	
    private StringBuffer getOrderBySQLStringInternal(
	                    List<SortKey> sortBys, 
	                    PropertiesToColumnMapping propertyToColumnMapping,
	                    boolean validateColumnNames)
	{
	    return getOrderBySQLStringInternal(sortBys, propertyToColumnMapping, 
	                                       validateColumnNames, false);
	}
	
	private StringBuffer getOrderBySQLStringInternal(
                List<SortKey> sortBys, 
                PropertiesToColumnMapping propertyToColumnMapping,
                boolean validateColumnNames,
                boolean includeColumnPrefix)
    {
        StringBuffer sortByString = new StringBuffer();
        if (sortBys != null)
        {
            for (SortKey sortBy : sortBys)
            {
                String propertyName = sortBy.getKeyName();
                String columnName = getValidatedColumnName(
                        propertyName, 
                        propertyToColumnMapping,
                        validateColumnNames,
                        includeColumnPrefix);
                if (columnName != null)
                {
                    // One property may map to several comma-separated columns. Each column gets
                    // the property's direction, so "a, b" sorted descending becomes "a DESC, b
                    // DESC".
                    String[] cols = columnName.split(",");
                    for (String specificColumnName : cols)
                    {
                        specificColumnName = specificColumnName.trim();
                        // An AML_PROPERTY_ONLY entry marks a mapping with no sortable column, so
                        // it adds nothing to the ORDER BY.
                        if (!"AML_PROPERTY_ONLY".equals(specificColumnName))
                        {
                            if (sortByString.length() > 0)
                                sortByString.append(", ");
                            sortByString.append(specificColumnName);
                       
                            AMLConstants.SORTBY_DIRECTION direction = AMLConstants.SORTBY_DIRECTION.ASCENDING;
                            if (sortBy.isDescending())
                            {
                               direction = AMLConstants.SORTBY_DIRECTION.DESCENDING;
                            }
                            // direction is never null here, so a direction is always appended.
                            if (direction != null)
                                sortByString.append(" " + direction.value());
                        }
                    }
                }
                else
                {
                    getLogger().warn("Invalid column or property specified for sorting: " + propertyName + ".  This sort property will be ignored." );
                }
            }
        }
        return sortByString;
    }
    
    public String getValidatedColumnName(
                String propertyName,
                PropertiesToColumnMapping propertyToColumnMapping,
                boolean validateColumnNames,
                boolean includeColumnPrefix)
    {
        String columnName = null;
        if (propertyName != null) {
            if (includeColumnPrefix) {
                columnName = propertyToColumnMapping.getPrefixedColumnNameForProperty(propertyName);
            }
            else {
                columnName = propertyToColumnMapping.getColumnNameForProperty(propertyName);
            }
            // When no mapping is found, the property name itself is used as the column. With
            // validation on, this happens only if the mapping reports that a column of that name
            // exists. With validation off, it is used unconditionally. A null property name always
            // yields null.
            if (columnName == null) {
                if (validateColumnNames) {
                    if (propertyToColumnMapping.columnExistsByName(propertyName)) {
                        columnName = propertyName;
                    }
                } else {
                    // We did not get this for our list of columns but we are letting this go anyway
                    columnName = propertyName;
                }
            }
        }
        return columnName;
    }

    protected Logger getLogger()
    {
        return _log;
    }
    
	/**
	 * Queries the ResultMap to create a PropertiesToColumnMapping object for
	 * the specified ResultMap Id
	 * @param resultMapId
	 */
	public PropertiesToColumnMapping getPropertyToColumnMapping(String resultMapId)
	{		
        PropertiesToColumnMapping propertiesToColumnMapping = new PropertiesToColumnMapping();
        initializePropertyToColumnMapping(
                propertiesToColumnMapping, resultMapId);
        return propertiesToColumnMapping;
	}
	
	public void initializePropertyToColumnMapping(
	        PropertiesToColumnMapping propertiesToColumnMapping,
	        String resultMapId)
	{
	    // This relies on the client being an ExtendedSqlMapClient; any other implementation fails
	    // the cast. resultMapId must name an existing result map.
	    ResultMap resultMap = ((ExtendedSqlMapClient)getSqlMapClient()).getDelegate().getResultMap(resultMapId);
	    ResultMapping[] resultMappings = resultMap.getResultMappings();
	    for (ResultMapping resultMapping : resultMappings)
	    {
	        propertiesToColumnMapping.mapPropertyToColumnName(
	                resultMapping.getPropertyName(), 
	                resultMapping.getColumnName());
	    }
	}

	/**
	 * Adds the properties for paging the query to the list of query argument
	 * objects by adding in the appropriate objects to set as parameters in 
	 * the sql statement according to start index and end index. This
	 * method must be called in addition to modifying the SQL string using
	 * replacePagingInSql(sql)
	 * @param startIndex
	 * @param endIndex
	 * @param objArray list of arguments to modify
	 * @throws SQLException 
	 */
	public void setPagingArguments(Long startIndex, long endIndex,
			List<Object> objArray) throws SQLException {
        // Order of the two paging arguments must match the placeholders in the configured paged
        // prefix/suffix. Oracle gets end index then start index, Postgres gets a row count then
        // the start index, and every other database gets start then end.
        if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE) {
            objArray.add(endIndex);
            objArray.add(startIndex);
        } 
        else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_POSTGRES) {
            // Postgres takes a row count rather than an end index, so the range is inclusive at
            // both ends. For example, start 11 and end 20 give a limit of 10.
            long limit = endIndex - startIndex + 1;
            objArray.add(limit);
            objArray.add(startIndex);
        } 
        else 
        {
            objArray.add(startIndex);
            objArray.add(endIndex);
        }
	}
	
	/**
	 * Creates a new list of arguments for a query that includes the original arguments plus the arguments
	 * necessary for paging (the start and end index)
	 * @param startIndex
	 * @param endIndex
	 * @param queryArguments
	 * @throws SQLException
	 */
    public List<Object> createNewArgumentsWithPaging(Long startIndex, long endIndex, List<Object> queryArguments) 
                throws SQLException 
    {
        List<Object> queryArgumentsWithPaging = new ArrayList<Object>(queryArguments);
        setPagingArguments(startIndex, endIndex, queryArgumentsWithPaging);
        return queryArgumentsWithPaging;
    }
	
	/**
	 * Returns the configured SQL fragment for a queue restriction,
	 * depending on whether an IN clause is needed or not. The placeholders
	 * are filled in later by the caller.
	 * @param listIsNotEmpty true when an IN clause was passed.
	 * (if you are using the queue codes, then this should be "true" meaning
	 * that queueCodes.size() != 0)
	 */
	public String getInQueueClause(boolean listIsNotEmpty) {
		String sql;
		if (listIsNotEmpty)
			sql = getSQLProperty("sasaml.inQueue.clause");
		else
			sql = getSQLProperty("sasaml.noQueue.clause");
		
		return sql;
	}
	
	public String getNullAsIntFunction()
	{
		return getSQLProperty("sasaml.nullAsInt.function");
	}
	
	public String getNullAsCharFunction()
	{
		return getSQLProperty("sasaml.nullAsChar.function");
	}
	public String getNullAsDec15Function() {
		return getSQLProperty("sasaml.nullAsDec.function");
	}
	public String getNullAsDec12Function() {
		return getSQLProperty("sasaml.nullAsDec12.function");
	}
	public String getNullAsDec10Function() {
		return getSQLProperty("sasaml.nullAsDec10.function");
	}
	public String getNullValueFunction()
	{
	    return getSQLProperty("sasaml.null.function");
	}

    public String getNotEqualsFunction()
    {
        return getSQLProperty("sasaml.notEquals.function");
    }
    
	
	/**
	 * Builds a string of "?"s like so:
	 *   ?,?,?
	 * This can be added to a placeholder "%s" in a string
	 * @param numOfPlaceHolders
	 */
    private String preparePlaceHolders(int numOfPlaceHolders)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < numOfPlaceHolders; i++) 
		{
			builder.append("?");
			
			if(i + 1 < numOfPlaceHolders)
			{
				builder.append(",");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Builds a string of "(1,?)"s like so:
	 *   (1,?),(1,?),(1,?)
	 * and formats it into the "%s" placeholder of the given sql
	 * @param sql
	 * @param numberOfParametersToInsert
	 */
    private String addRequiredNumberOfInClauseParametersForOracle(String sql, int numberOfParametersToInsert)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numberOfParametersToInsert; i++) 
        {
            builder.append("(1,?)");
            
            if(i + 1 < numberOfParametersToInsert)
            {
                builder.append(",");
            }
        }
        // Oracle gets a list of "(1,?)" pairs in place of the plain "?" list, for use in a
        // multi-column IN. Three codes give "(1,?),(1,?),(1,?)".
        return String.format(sql, builder.toString());
    }
    
	/**
	 * This method will add in the numOfParam number of placeholders such that the 
	 * number of "?"s in the statement will match the number of arguments (and then
	 * no integrity constraint violation will occur). 
	 * 
	 * It is for use with in clause arguments. Both "%%s" and "%s" in the SQL
	 * String are treated as the placeholder.
	 * @param sql to add the arguments to
	 * @param numberOfParametersToInsert
	 * @return string with the required "?" placeholders inserted to match the number of arguments
	 */
	public String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert)
	{
		// A "%%s" in the configured SQL would be turned into a literal "%s" by String.format, so
		// it is first collapsed to "%s" so that both forms take the placeholders. Any other "%" in
		// the SQL is still read as a format directive.
		sql = sql.replace("%%s", "%s");
		// With zero parameters the placeholder becomes an empty string, which leaves an empty IN
		// list behind. replaceInQueueSql never calls this with zero.
		return String.format(sql, preparePlaceHolders(numberOfParametersToInsert));
	}
	
	private String getWhereSeparator(String existingWhereClause) {
		if (StringUtils.isBlank(existingWhereClause)) {
			return " WHERE ";
		}
		else {
			return " AND ";
		}
	}
	
	/**
	 * Adds a SQL 'AND' separator to a where clause if there is an existing
	 * non-empty where clause passed in.
	 * @param existingWhereClause
	 * @return String with 'AND' prepended if there is an existing where clause
	 */
	public String addWhereAndSeparator(String existingWhereClause) {
		// A null or blank clause is returned unchanged, so the caller gets no dangling AND.
		if (StringUtils.isNotBlank(existingWhereClause)) {
			return " AND " + existingWhereClause;
		}
		return existingWhereClause;
	}

	/**
	 * Adds to an existing SQL where clause.  If a non-empty where clause exists,
	 * prepends an 'AND' to the new clause.  Otherwise, adds a 'WHERE' to start
	 * a new where clause.
	 * @param existingWhereClause
	 * @param additionalWhereClause
	 * @return merged where clause
	 */
	public String addToWhereClause(String existingWhereClause, String additionalWhereClause) {
		
		// The separator is chosen from the existing clause: WHERE if it is blank, AND otherwise. A
		// null existing clause is treated as empty.
		existingWhereClause = StringUtils.defaultString(existingWhereClause) + getWhereSeparator(existingWhereClause) + " " + additionalWhereClause + " ";
		return existingWhereClause;
	}
	
	/**
	 * Generate a where clause SQL string from a filter expression, and add the
	 * arguments used for substitution to params.
	 * @param expression
	 * @param params
	 * @param propertyToColumnMapping
	 */
	public String getSQLFromFilters(Expression expression, List<Object> params, PropertiesToColumnMapping propertyToColumnMapping) 
	{
		if (expression != null) 
		{
			ToSqlVisitor toSqlVisitor = new ToSqlVisitor(this, propertyToColumnMapping);
			expression.accept(toSqlVisitor);
			// The visitor's arguments are appended in the order its "?" placeholders appear.
			// params must already hold every argument for placeholders that come earlier in the
			// final SQL.
			params.addAll(toSqlVisitor.getArgs());
			return toSqlVisitor.getSqlText();
		}
		// A null expression yields null, not an empty string. Passing that into
		// replaceFiltersInSql throws.
		return null;
	}
	
	/**
	 * Puts the number of objects ("rows") into the SQL replacing %COUNT%.
	 * Assumes that sql contains the word "%COUNT%" somewhere in it.
	 * @param sql to modify
	 * @param count
	 * @return sql with the number of rows inserted in
	 */
	public String replaceCountInSql(String sql, int count) {
		return sql.replace("%COUNT%", String.valueOf(count));
	}
		
	/**
	 * Place the where clause SQL string into the query SQL string
	 * @param sql
	 * @param whereFilterClauseSQL
	 */
	public String replaceFiltersInSql(String sql, String whereFilterClauseSQL) {
		return sql.replace("%FILTERS%", whereFilterClauseSQL);
	}
	
	public String replaceOrderByInSql(String sql, String orderBySQLString) {
		return sql.replace("%ORDER_BY%", orderBySQLString);
	}
	
	/**
	 * Depending on whether the number of queue codes is empty or not, returns
	 * the SQL fragment changed to accommodate for an 'IN' clause or lack of 
	 * one. From getInQueueClause() the query has placeholders, so the
	 * number of placeholders is updated to match the number of arguments
	 * @param sql
	 * @param queueCodes
	 */
	public String replaceInQueueSql(String sql, List<String> queueCodes) {
		if (sql == null) return null;
		// The choice of clause and the placeholder count both follow the size of queueCodes. An
		// empty list selects the no-queue clause and leaves it unformatted, so that clause must
		// not depend on formatting. queueCodes must not be null.
		String inQueueSql = getInQueueClause(queueCodes.size() != 0);
		if (!queueCodes.isEmpty())
		{
			if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE)
			{
				inQueueSql = addRequiredNumberOfInClauseParametersForOracle(inQueueSql, queueCodes.size());
			}
			else
			{
				inQueueSql = addRequiredNumberOfInClauseParameters(inQueueSql, queueCodes.size());
			}
		}
		
		return sql.replace("%QUEUES%", inQueueSql);
	}
	
	public String replaceEmployeeIndSql(String sql, boolean hasAccess) {
		if (sql == null) {
			return null;
		}
		String updatedSql;
		if (hasAccess) {
			updatedSql = sql.replace("%EMPLOYEE_IND%", "");
		} else {
			String employeeIndFilter = getSQLProperty("sasaml.employeeind.clause");
			// The employee clause may itself hold the %NE% token, so it is resolved before
			// insertion. Otherwise the token would remain in the final SQL.
			employeeIndFilter = replaceNotEqualsFnInSql(employeeIndFilter);
			updatedSql = sql.replace("%EMPLOYEE_IND%", employeeIndFilter);
		}
		return updatedSql;
	}
	
	public String replaceNullFnInSql(String sql) {
		String nullValueFunction = getNullValueFunction();
		if (StringUtils.isNotEmpty(nullValueFunction)) {
			// replaceAll reads the replacement text as a regex replacement, so a "$" or "\" in the
			// configured function would be interpreted rather than copied. The same holds for the
			// other replaceAll calls below.
			sql = sql.replaceAll("%NULL_FN%", nullValueFunction);
		}
		return sql;
	}
	
	/**
	 * Checks for null function variants for things like integers, characters, decimals
	 * and sets results properly if found.  This function can be called several times over
	 * with the result being changed more than once as long as all tags are processed.
	 * @param sql Replaces the %NULL_...% tokens with the db-specific impl.
	 */
	public String replaceNullAsInSql(String sql) {
	    // Verify what is found for null integers
		String nullValue = getNullAsIntFunction();        	
		// A missing or empty property leaves its token in the SQL untouched. Each token is
		// independent, so calling this again is harmless.
		if (StringUtils.isNotEmpty(nullValue)) {
			sql = sql.replaceAll("%NULL_INT%", nullValue);
		}
		// Verify what is found for null characters
		nullValue = getNullAsCharFunction();
		if (StringUtils.isNotEmpty(nullValue)) {
			sql = sql.replaceAll("%NULL_CHAR%", nullValue);
		}
		// Verify what is found for null decimals
		nullValue = getNullAsDec15Function();
		if (StringUtils.isNotEmpty(nullValue)) {
			sql = sql.replaceAll("%NULL_DEC15%", nullValue);
		}
		nullValue = getNullAsDec12Function();
		if (StringUtils.isNotEmpty(nullValue)) {
			sql = sql.replaceAll("%NULL_DEC12%", nullValue);
		}
		nullValue = getNullAsDec10Function();
		if (StringUtils.isNotEmpty(nullValue)) {
			sql = sql.replaceAll("%NULL_DEC10%", nullValue);
		}
		return sql;
	}
	
	/**
	 * Replaces the string representation of a not-equals function with that
	 * of the underlying database implementation.
	 * @param sql containing the "%NE%" string variable
	 * @return SQL with the notEqualsFunction happily embedded
	 */
	public String replaceNotEqualsFnInSql(String sql) {
	    if (sql == null) return null;
	    
	    String notEqualsFunction = getNotEqualsFunction();
	    if (StringUtils.isNotEmpty(notEqualsFunction)) {
	        sql = sql.replaceAll("%NE%", notEqualsFunction);
	    }
	    
	    return sql;
    }
	
	   /*
     * This method consolidates various markup-based replacements 
     * for cross-DB implementations.  Add new functions here as 
     * needed.
     */
    public String replaceDBFunctionTokens(String originalSql)
    {
        // Order matters only where one replacement's text contains another token. The not-equals
        // step runs last so that any %NE% brought in by the null functions is also resolved.
        originalSql = replaceNullFnInSql(originalSql);
        originalSql = replaceNullAsInSql(originalSql);
        originalSql = replaceNotEqualsFnInSql(originalSql);
            
        return originalSql;
    }
	
	/**
	 * Decorates the SQL with paging syntax depending on the selected
	 * database platform. This method must be called in addition to adding
	 * in the parameters for paging using setPagingArguments().
	 * @param sql
	 * @return a decorated sql statement containing syntax for paging
	 */
	public String replacePagingInSql(String sql) {
		if (sql == null) return null;
		
		String pagedPrefix = getSQLProperty("sasaml.query.paged.prefix");
		String pagedSuffix = getSQLProperty("sasaml.query.paged.suffix");

		// The suffix is only substituted when a prefix is configured. If the prefix is empty, both
		// tokens stay in the SQL. If only the suffix is missing, the suffix token is replaced with
		// null, which throws.
		if (StringUtils.isNotEmpty(pagedPrefix))
		{
			sql = sql.replaceAll("%PAGED_QUERY_PREFIX%", pagedPrefix);
			sql = sql.replaceAll("%PAGED_QUERY_SUFFIX%", pagedSuffix);	
		}
		return sql;		
	}
	
	/**
	 * Replaces the %ID_OR_KEY_COLUMN% tag with the specified column name
	 * @param sql containing the string tag to be replaced
	 * @param column to be inserted (the field that should be used in queries --
	 * entity number or entity key usually)
	 */
	public String replaceIdOrKeyColumnName(String sql, String column) {
	    String updatedSql = null;
	    if (sql != null)
	    {
	    	updatedSql = sql.replace("%ID_OR_KEY_COLUMN%", column);
	    }
	    return updatedSql;
	}
	
	/**
     * Replaces the string key column (see above) with the entity number
     * or entity key field, chosen from a sample EntityId.
     * @param entityId from which to extract the definitive field name
     * @param originalSql to have the underlying field inserted into.
     * @param prefix for table name prefix of the entity field
     * @return sql with string tag replaced with the correct id/key column name
     */
    public String replaceEntityIdOrKeyColumn(EntityId entityId, String originalSql, String prefix)
    {
        if (prefix == null) prefix = "";
        String entityIdOrKeyColumn = prefix + "entity_number";
        // The key column is chosen only when the id has no number and has a non-zero key. A key of
        // zero falls back to the number column.
        if (!entityId.hasNumber() && 
            entityId.hasKey() && entityId.getEntityKey() != 0)
        {
            entityIdOrKeyColumn = prefix + "entity_key";
        }
        originalSql = replaceIdOrKeyColumnName(originalSql, entityIdOrKeyColumn);
        return originalSql;
    }

	/**
     * Replaces the string key column (see above) with the alerted entity
     * number or alerted entity key field. The key field is used if any of
     * the EntityIds has only a non-zero key.
     * @param entityIds from which to extract the definitive field name
     * @param originalSql to have the underlying field inserted into.
     * @return sql with string tag replaced with the correct id/key column name
     */
    public String replaceEntityIdOrKeyColumns(
            EntityId[] entityIds, String originalSql)
    {
        String entityIdOrKeyColumn = "alerted_entity_number";
        
        // A single key-only id switches the whole query to the key column, even if the other ids
        // carry numbers.
        for (EntityId entityId : entityIds)
        {
            if (!entityId.hasNumber() && entityId.hasKey() &&
                entityId.getEntityKey() != 0)
            {
                entityIdOrKeyColumn = "alerted_entity_key";
                break;
            }
        }
        originalSql = replaceIdOrKeyColumnName(originalSql, entityIdOrKeyColumn);
        return originalSql;
    }

	/* Members used by the REST API (the services that Spring creates). */


	/**
	 * Takes in List<SortBy> and returns a String of the column names for a SQL ORDER_BY clause corresponding to 
	 * the java bean properties.  The property-to-column name mapping is obtained from the ibatis result mapping.
	 * 
	 * If no valid property or column name is provided, the default sort order is used.  
	 * If there is no default sort order, then an exception is thrown. 
	 * 
	 * An invalid property or column name will be omitted from sort order string.
	 * 
	 * @param sortBys
	 * @param propertyToColumnMappingHashMap
	 * @param defaultSortBy
	 * @return
	 * @throws ServiceException If nothing in the sortBys list is valid and no default is given.
	 * 
	 * Example:  Say the propertyToColumnMappingHashMap contains the following mapping: 
	 * 		
	 * 		property name:				column name in DB:
	 * 		firstName					first_name
	 * 		lastName					last_name
	 * 		groupName					group_name
	 * 
	 * Given the following list:
	 *
	 * 		{ desc, groupName }, 
	 *		{ asc, lastName }, 
	 *		{ desc, first_name }, 
	 *		{ asc, INVALID_COLUMN_NAME },
	 *		{ asc, invalid_property_name },
	 *		{ desc, femail }
	 * 
	 * Results in the following output string:
	 * 		"group_name desc, last_name asc, first_name desc"
	 */
	public String getOrderBySQLString(List<SortBy> sortBys, 
									  HashMap<String,String> propertyToColumnMappingHashMap,
									  List<SortBy> defaultSortBy)
		throws ServiceException
	{
		// The first pass validates each column name against the mapping. The default list, in
		// contrast, is trusted and passed through as given.
		StringBuffer sortByString = getOrderBySQLStringInternal(sortBys, propertyToColumnMappingHashMap, true);
		
		// If nothing in the list of sortbys is valid, then try the default one.
		if(sortByString.length()==0 ) {
			if(defaultSortBy==null){
				throw new ServiceException("No valid sort parameters found.");
			}
			sortByString = getOrderBySQLStringInternal(defaultSortBy, propertyToColumnMappingHashMap, false);
		}
		
		
		
		return(sortByString.toString());
	}
	
	private StringBuffer getOrderBySQLStringInternal(List<SortBy> sortBys, 
											HashMap<String,String> propertyToColumnMappingHashMap,
											boolean validateColumnNames) {
		String columnName;
		StringBuffer sortByString = new StringBuffer();
		
		if(sortBys != null) {
			for(SortBy sortBy: sortBys) {
				// Lookup the db column name.  The user will be giving us property name, and not DB column name, so lets first look that up..
				
				String propertyName = sortBy.getFieldName();
				
				columnName = null;
				if(propertyName != null) {
					// Mapping keys are upper-cased property names, so the property lookup ignores
					// case.
					columnName = propertyToColumnMappingHashMap.get(propertyName.toUpperCase());
					
					if (columnName == null) {
						
						// Not found in the list of property names, lets validate that its a valid DB column name.
						if(validateColumnNames) {
							// Here a raw column name is accepted only if it equals a mapped
							// column, ignoring case. The mapping's own spelling is used in the
							// output.
							Iterator values = propertyToColumnMappingHashMap.values().iterator();
							while(values.hasNext()) {
								String column = (String)values.next();
								if(propertyName.equalsIgnoreCase(column)) {
									columnName = column;
									break;
								}
							}
						} else {
							// For the default sort, an unmapped name is used verbatim as the
							// column.
							columnName = propertyName;
						}
					}
				}
				
				if(columnName != null) {
					// A property mapped to this marker has no column of its own, so it is silently
					// left out of the ORDER BY.
					if("AML_PROPERTY_ONLY".equals(columnName))
						continue;
					if(sortByString.length() > 0)
						sortByString.append(", ");
					sortByString.append(columnName);
					SortBy.DIRECTION direction = sortBy.getDirection();
					if(direction != null) {
						sortByString.append(" " + direction.value());	
					}
				} else {
					getLogger().warn("Invalid column or property specified for sorting: " + propertyName + ".  This sort property will be ignored.");
				}
				
			}
		}
		
		return sortByString;
	}
}
