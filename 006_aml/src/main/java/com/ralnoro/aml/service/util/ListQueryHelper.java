package com.ralnoro.aml.service.util;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.constants.ApplicationConstants.DB_TYPE;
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
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 
 * Helper methods for building list queries from the database SQL properties.
 */
@Service
public class ListQueryHelper
        {

    /**
     * log
     */
    private final Logger _log = LogManager.getLogger(ListQueryHelper.class);

    /**
     * serviceProperties
     */
    @Autowired
    private ServiceProperties serviceProperties;
    
    /**
     * @return properties	Properties
     * @throws ApplicationException
     */
    private Properties getSqlProperties() throws ApplicationException {
        return serviceProperties.getSqlProperties();
    }
    

    /**
     * @param propertyName
     * @return property
     */
    protected String getSQLProperty(String propertyName) {
        // A failure to load the properties is logged and gives null, so every token method below
        // must cope with a null property.
        String property = null;
        try {
            property = getSqlProperties().getProperty(propertyName);
        } catch (ApplicationException e) {
            getLogger().error("Error getting database property", e);
        }
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Property " + propertyName + " = " + property);
        }
        return property;
    }

    /**
     * @param sortBys	List<SortKey> 
     * @param propertyToColumnMapping	PropertiesToColumnMapping
     * @param defaultSortBy	List<SortKey>
     * @return ?	String
     * @throws ServiceException
     */
    public String getOrderBySQLString(List<SortKey> sortBys, PropertiesToColumnMapping propertyToColumnMapping,
            List<SortKey> defaultSortBy) throws ServiceException {
        return getOrderBySQLString(sortBys, propertyToColumnMapping, defaultSortBy, null);
    }
    
    /**
     * @param string
     * @return string
     */
    public String getSqlContainsString(String string) {
    	// An empty or null input is returned as is, so no bare "%" pattern is made that would
    	// match every row.
    	if (StringUtils.isNotEmpty(string)) { 
            return '%' + string + '%';
    	}
    	else {
    		return string;
    	}
    }
    
    /**
     * @param string
     * @return string
     */
    public String getSqlStartsWithString(String string) {
    	if (StringUtils.isNotEmpty(string)) {
            return string + '%';
    	}
    	else {
    		return string;
    	}
    }
    
    /**
     * @param string
     * @return string
     */
    public String getSqlEndsWithString(String string) {
    	if (StringUtils.isNotEmpty(string)) {
            return '%' + string;
    	}
    	else {
    		return string;
    	}    		
    }
    
    /**
     * @param sortBys	List<SortKey> 
     * @param propertyToColumnMapping	PropertiesToColumnMapping
     * @param defaultSortBy	List<SortKey>
     * @param sortKeyProperties	List<SortKey>
     * @return ?	String
     * @throws ServiceException
     */
    public String getOrderBySQLString(List<SortKey> sortBys, PropertiesToColumnMapping propertyToColumnMapping,
            List<SortKey> defaultSortBy, List<SortKey> sortKeyProperties) throws ServiceException {
    	
    	return getOrderBySQLString(sortBys, propertyToColumnMapping, defaultSortBy, sortKeyProperties, false); 
    }
    
	/**
	 * @param sortBys
	 * @param propertyToColumnMapping
	 * @param defaultSortBy
	 * @param sortKeyProperties
	 * @param useColumnPrefixes
	 * @return
	 * @throws ServiceException
	 */
	public String getOrderBySQLString(List<SortKey> sortBys, PropertiesToColumnMapping propertyToColumnMapping,
            List<SortKey> defaultSortBy, List<SortKey> sortKeyProperties, boolean useColumnPrefixes) throws ServiceException {
		
		boolean needsColumnPrefixes = false;
		// Column prefixes are only applied on Oracle, even when the caller asks for them.
		if (useColumnPrefixes && (ApplicationConstants.getKcDbType() == DB_TYPE.ORACLE)) {
			needsColumnPrefixes = true;
		}
		
        // Key sorts are appended to the caller's list, which changes it; a fixed-size or read-only
        // list would throw here.
        addKeySortsToSortBys(sortBys, sortKeyProperties);
        StringBuffer sortByString = getOrderBySQLStringInternal(sortBys, 
        		propertyToColumnMapping, 
        		true, needsColumnPrefixes);

        // An empty string means no requested property mapped to a column, so the default sort is
        // used instead.
        if (sortByString.length() == 0) {
            if (defaultSortBy == null) {
                throw new ServiceException("No valid sort parameters found.");
            }
            
            // The default list is copied so that adding key sorts does not grow the shared default
            // on every call.
            List<SortKey> defaultSortByCopy = new ArrayList<SortKey>(defaultSortBy);
            addKeySortsToSortBys(defaultSortByCopy, sortKeyProperties);
            
            // Defaults are trusted, so unmapped names pass through unchecked.
            sortByString = getOrderBySQLStringInternal(defaultSortByCopy, 
            		propertyToColumnMapping, 
            		false, needsColumnPrefixes);
        }

        return sortByString.toString();
    }
    
    /**
     * @param sortBys	List<SortKey>
     * @param sortKeyProperties	List<SortKey>
     */
    private void addKeySortsToSortBys(List<SortKey> sortBys, List<SortKey> sortKeyProperties) {
    	// Key sorts are only added when at least one sort was requested; an empty request is left
    	// empty so the default branch can run.
    	if (sortKeyProperties != null && CollectionUtils.isNotEmpty(sortBys)) {
    		for (SortKey keySortBy : sortKeyProperties) {
    			boolean sortBysContainKey = false;
    			for (int i=0; i<sortBys.size() && !sortBysContainKey; i++) {
                	SortKey sortBy = sortBys.get(i);
                	
                	// Keys are compared by exact, case-sensitive name, and a key already present
                	// keeps its caller-given direction.
                	if (sortBy.getKeyName() != null && sortBy.getKeyName().equals(keySortBy.getKeyName())) {
                		sortBysContainKey = true;
                	}
            	}
    			
    			if (!sortBysContainKey) {
    				sortBys.add(keySortBy);
    			}
    		}
    	}
    }
    
    /**
     * @param sortBys
     * @param propertyToColumnMapping
     * @param validateColumnNames
     * @return ?	StringBuffer
     */
    private StringBuffer getOrderBySQLStringInternal(List<SortKey> sortBys, 
    		PropertiesToColumnMapping propertyToColumnMapping, 
    		boolean validateColumnNames) {
    	
    	return getOrderBySQLStringInternal(sortBys, propertyToColumnMapping, validateColumnNames, false);
    }
    
    /**
     * @param sortBys
     * @param propertyToColumnMapping
     * @param validateColumnNames
     * @param includeColumnPrefix
     * @return ?	StringBuffer
     */
    private StringBuffer getOrderBySQLStringInternal(List<SortKey> sortBys, 
    		PropertiesToColumnMapping propertyToColumnMapping, 
    		boolean validateColumnNames, 
    		boolean includeColumnPrefix) {
        // Form the order by clause we could get multiple fields
        StringBuffer sortByString = new StringBuffer();
        
        if (sortBys != null) {
        	
        	for (SortKey sortBy : sortBys) {
            	
                String propertyName = sortBy.getKeyName();
                
                String columnName = getValidatedColumnName(propertyName, 
                		propertyToColumnMapping, 
                		validateColumnNames,
                		includeColumnPrefix);
                
                
                if (columnName != null) {
                	
                	// One property can map to several comma-separated columns, and each column
                	// gets the same direction. For example "a, b" with descending gives "a DESC, b
                	// DESC", assuming the constant's value is "DESC".
                	String[] cols = columnName.split(","); 
                	
                	for (String specificColumnName : cols) {
                		specificColumnName = specificColumnName.trim();
                		
                		// This marker maps a property that has no sortable column, so it adds
                		// nothing to the clause.
                		if (!"AML_PROPERTY_ONLY".equals(specificColumnName)) {
                			if (sortByString.length() > 0) {
                				sortByString.append(", ");
                			}
                			sortByString.append(specificColumnName);
                			AMLConstants.SORTBY_DIRECTION direction = AMLConstants.SORTBY_DIRECTION.ASCENDING;
                			if (sortBy.isDescending()) {
                				direction = AMLConstants.SORTBY_DIRECTION.DESCENDING;
                			}
                			// This is never null here, since direction always starts as ascending.
                			if (direction != null) {
                				sortByString.append(" " + direction.value());
                			}
                		}
                	}
                } else {
                    getLogger().warn("Invalid column or property specified for sorting: " + propertyName +
                            ".  This sort property will be ignored.");
                }
            }
        }
        return sortByString;
    }

	/**
	 * @param propertyName
	 * @param propertyToColumnMapping
     * @param validateColumnNames
     * @param includeColumnPrefix
	 * @return
	 */
	public String getValidatedColumnName(String propertyName,
			PropertiesToColumnMapping propertyToColumnMapping, 
			boolean validateColumnNames, boolean includeColumnPrefix) {
		String columnName = null;
		// Check if each property is defined in the mapper first
		// if it is defined in the mapper, find the corresponding
		// database column.
		if (propertyName != null) {
			if (includeColumnPrefix) {
				columnName = propertyToColumnMapping.getPrefixedColumnNameForProperty(propertyName);
			}
			else {
				columnName = propertyToColumnMapping.getColumnNameForProperty(propertyName);
			}
		    
		    // An unmapped property is only used as a raw column if the mapping confirms that
		    // column exists; otherwise null is returned and the sort is dropped.
		    if (columnName == null) {
		        if (validateColumnNames) {
		            // Accept the property name only if it is an existing column name
		            if (propertyToColumnMapping.columnExistsByName(propertyName)) {
		                columnName = propertyName;
		            }
		        } else {
		            // Without validation the raw property name goes straight into SQL, so only
		            // internal defaults should use this path.
		            columnName = propertyName;
		        }
		    }
		}
		return columnName;
	}

    /**
     * @return _log	Logger
     */
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Set the paging arguments so that they can be added to the filter parameters of a query. 
     * This method adds the paging arguments to the list in the order that they are required
     * by the prepared statement in the database specified. 
     * 
     * @param startIndex start index for query result
     * @param endIndex end index for query result
     * @param objArray list of parameters for the query.
     * @throws SQLException
     */
    public void setPagingArguments(Long startIndex, long endIndex, List<Object> objArray) throws SQLException {

        // The order of these arguments must match the placeholders in the configured paged query
        // for each database.
        if (ApplicationConstants.getKcDbType() == DB_TYPE.ORACLE) {
            //Oracle takes the end index followed by the start index.
            objArray.add(Long.valueOf(endIndex));
            objArray.add(startIndex);
        }  else if (ApplicationConstants.getKcDbType() == DB_TYPE.POSTGRES) {
            //PostgreSQL takes the row count followed by the start index.
            long limit = endIndex - startIndex + 1L;
            objArray.add(Long.valueOf(limit));
            objArray.add(startIndex);
        } else {
            //Other databases take the start index followed by the end index.
            objArray.add(startIndex);
            objArray.add(Long.valueOf(endIndex));
        }
    }

    /**
     * Add the required paging arguments to the parameters passed in and 
     * return an updated arguments list.
     * 
     * @param startIndex start index for query result
     * @param endIndex end index for query result
     * @param queryArguments	List<Object>
     * @return queryArgumentsWithPaging	List<Object> 
     * @throws SQLException
     */
    public List<Object> createNewArgumentsWithPaging(Long startIndex, 
            long endIndex, List<Object> queryArguments) 
            throws SQLException {
         // Works on a copy, so the caller's argument list stays usable for a count query without
         // paging.
         List<Object> queryArgumentsWithPaging = new ArrayList<Object>(queryArguments);
         setPagingArguments(startIndex, endIndex, queryArgumentsWithPaging);
         return queryArgumentsWithPaging;
     }
    
    
    /**
     * @param listIsNotEmpty boolean
     * @return String
     */
    public String getInQueueClause(boolean listIsNotEmpty) {
        if (listIsNotEmpty) {
            return getSQLProperty("sasaml.inQueue.clause");
        }
        else {
            return getSQLProperty("sasaml.noQueue.clause");
        }
    }

    /**
	 * @return nullAsIntegerFunction
	 */
	public String getNullAsIntFunction() {
		return getSQLProperty("sasaml.nullAsInt.function");
	}
	
	/**
	 * @return nullAsCharacterFunction
	 */
	public String getNullAsCharFunction() {
		return getSQLProperty("sasaml.nullAsChar.function");
	}
	
	/**
	 * @return nullAsDecimalFunction
	 */
	public String getNullAsDec15Function() {
		return getSQLProperty("sasaml.nullAsDec.function");
	}
	
	/**
	 * @return nullAsDecimalFunction
	 */
	public String getNullAsDec12Function() {
		return getSQLProperty("sasaml.nullAsDec12.function");
	}
	
	/**
	 * @return nullAsDecimalFunction
	 */
	public String getNullAsDec10Function() {
		return getSQLProperty("sasaml.nullAsDec10.function");
	}
	
	/**
	 * @return nulls
	 */
	public String getNullValueFunction() {
		return getSQLProperty("sasaml.null.function");
	}
	
	/**
     * @return SQL function to say NOT EQUALS
     */
    public String getNotEqualsFunction() {
        return getSQLProperty("sasaml.notEquals.function");
    }
	
    /**
     * @param numOfPlaceHolders int
     * @return String
     */
    private String preparePlaceHolders(int numOfPlaceHolders) {
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < numOfPlaceHolders;i++) {
            builder.append("?");
            if( i+1 < numOfPlaceHolders ) {
                builder.append(",");
            }
        }
        return builder.toString();
      }
    
    /**
     * @param sql String
     * @param numberOfParametersToInsert int
     * @return String
     */
    private String addRequiredNumberOfInClauseParametersForOracle(String sql, int numberOfParametersToInsert) {
        
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < numberOfParametersToInsert;i++) {
            //each parameter is written as a (1,?) pair
            builder.append("(1,?)");
            if( i+1 < numberOfParametersToInsert ) {
                builder.append(",");
            }
        }
        return String.format(sql, builder.toString());
    }
    

    /**
     * @param sql String
     * @param numberOfParametersToInsert int
     * @return String
     */
    public String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert) {
        // A "%%s" in the clause would otherwise format as a literal "%s"; it is turned into a real
        // format slot first.
        sql = sql.replace("%%s", "%s");
        
        // Any other % in the clause is read as a format directive, so literal percent signs must
        // be written as "%%".
        String updatedSql = String.format(sql, preparePlaceHolders(numberOfParametersToInsert) );
        return updatedSql;
    }
    
    /**
     * @param existingWhereClause	String
     * @return String
     */
    private String getWhereSeparator(String existingWhereClause) {

    	if(StringUtils.isBlank(existingWhereClause)) {
    		return " WHERE ";
    	}
    	else {
    		return " AND ";
    	}
    }
    
    /**
     * @param existingWhereClause	String
     * @return String
     */
    public String addWhereAndSeparator(String existingWhereClause) {
    	if (StringUtils.isNotBlank(existingWhereClause)) {
    		// The AND is put in front of the clause, for appending after an existing condition; a
    		// blank clause is returned unchanged.
    		return " AND " + existingWhereClause;
    	}
    	
    	return existingWhereClause;
    }
    
    /**
     * @param existingWhereClause	String
     * @param additionalWhereClause	String
     * @return String
     */
    public String addToWhereClause(String existingWhereClause, String additionalWhereClause) {
    	// A null existing clause is treated as empty.
    	existingWhereClause = StringUtils.defaultString(existingWhereClause) + getWhereSeparator(existingWhereClause) + " " +
                additionalWhereClause + " ";
    	
    	return existingWhereClause;
    }
    
    /**
     * @param expression Expression
     * @param params List<Object>
     * @param propertyToColumnMapping PropertiesToColumnMapping
     * @return String
     */
    public String getSQLFromFilters(Expression expression, List<Object> params, PropertiesToColumnMapping propertyToColumnMapping) {
    	if (expression != null) {
    		ToSqlVisitor toSqlVisitor = new ToSqlVisitor(this, propertyToColumnMapping);
    		expression.accept(toSqlVisitor);
    	
    		// Bound values are added in the order the visitor met them, which must match the order
    		// of ? in the returned SQL.
    		params.addAll(toSqlVisitor.getArgs());  
    		
    		return toSqlVisitor.getSqlText();
    	}
    	
    	return null;
    }

    /**
     * @param sql String
     * @param count int
     * @return String
     */
    public String replaceCountInSql(String sql, int count) {
        String updatedSql = sql.replace("%COUNT%", String.valueOf(count));
        
        return updatedSql;
    }
    
    /**
     * @param sql String
     * @param whereFilterClauseSQL String
     * @return String
     */
    public String replaceFiltersInSql(String sql, String whereFilterClauseSQL) {
        String updatedSql = sql.replace("%FILTERS%", whereFilterClauseSQL);
        
        return updatedSql;
    }
    
    /**
     * @param sql String
     * @param orderBySQLString String
     * @return String
     */
    public String replaceOrderByInSql(String sql, String orderBySQLString) {
        String updatedSql = sql.replace("%ORDER_BY%", orderBySQLString);
        
        return updatedSql;
    }

    /**
     * @param sql String
     * @param queueCodes List<String>
     * @return String
     */
    public String replaceInQueueSql(String sql, List<String> queueCodes) {
    	// A null queue list throws before any check is made; an empty list selects the no-queue
    	// clause with no placeholders.
    	if (sql == null) {
    		return null;
    	}
    	
    	// Add the queue code clause for the query
        String inQueueSql = getInQueueClause(queueCodes.size() != 0);
        
        // Add the necessary number of parameters for the queue values (if necessary)
    	if (!queueCodes.isEmpty()) {
            
            if (ApplicationConstants.getKcDbType() == DB_TYPE.ORACLE) {
                inQueueSql = addRequiredNumberOfInClauseParametersForOracle(inQueueSql, queueCodes.size());
            } else {
                inQueueSql = addRequiredNumberOfInClauseParameters(inQueueSql, queueCodes.size());
            }
        }

    	// Add the queue clause to the query string
        String updatedSql = sql.replace("%QUEUES%", inQueueSql);
        
        return updatedSql;    		
    }
    
    /**
     * Removes the employee indicator token when access is granted, otherwise
     * replaces it with the employee indicator filter clause.
     * 
     * @param sql String
     * @param hasAccess boolean
     * @return String
     */
    public String replaceEmployeeIndSql(String sql, boolean hasAccess) {
    	if (sql == null) {
    		return null;
    	}
    	
    	String updatedSql;
    	if (hasAccess) {
    		// With access the token is removed entirely, so the template must still be valid SQL
    		// without it.
    		updatedSql = sql.replace("%EMPLOYEE_IND%", "");
    	} else {
    		String employeeIndFilter = getSQLProperty("sasaml.employeeind.clause");
    		// The employee filter can itself hold the %NE% token, so it is expanded before being
    		// put into the SQL.
    		employeeIndFilter = replaceNotEqualsFnInSql(employeeIndFilter);
    		updatedSql = sql.replace("%EMPLOYEE_IND%", employeeIndFilter);
    	}
    	return updatedSql;
    }
    
    /**
     * @param sql String
     * @return String
     */
    public String replaceNullFnInSql(String sql) {
    	String nullValueFunction = getNullValueFunction();
    	if (StringUtils.isNotEmpty(nullValueFunction)) {
    		// replaceAll treats the replacement as a regex replacement string, so a $ or \ in the
    		// configured function would be misread.
    		sql = sql.replaceAll("%NULL_FN%", nullValueFunction);
    	}
    	return sql;
    }
    
    /**
     * @param sql String
     * @return String
     */
    public String replaceNullAsInSql(String sql) {
    	String nullValue = getNullAsIntFunction();
    	if (StringUtils.isNotEmpty(nullValue)) {
    		sql = sql.replaceAll("%NULL_INT%", nullValue);
    	}
    	nullValue = getNullAsCharFunction();
    	if (StringUtils.isNotEmpty(nullValue)) {
    		sql = sql.replaceAll("%NULL_CHAR%", nullValue);
    	}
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
     * @param sql String
     * @return String
     */
    public String replaceNotEqualsFnInSql(String sql) {
    	if (sql == null) {
    		return null;
    	}
    	
    	// If a function to compare not equals exists, use them
		String notEqualsFunction = getNotEqualsFunction();
		if (StringUtils.isNotEmpty(notEqualsFunction)) {
    		sql = sql.replaceAll("%NE%", notEqualsFunction);
    	}
    	
    	return sql;
    }
    
    /**
     * @param originalSql String 
     * @return String
     */
    public String replaceDBFunctionTokens(String originalSql) {

    	// Now replace DB type specific function like null indicators
    	originalSql = replaceNullFnInSql(originalSql);
    	originalSql = replaceNullAsInSql(originalSql);

    	// Now replace not equals tokens with the proper SQL function
    	originalSql = replaceNotEqualsFnInSql(originalSql);
    	
        return originalSql;
    }
    
    /**
     * @param sql String
     * @return String
     */
    public String replacePagingInSql(String sql) {
    	if (sql == null) {
    		return null;
    	}
    	
    	// If a prefix is available, use it
        String pagedPrefix = getSQLProperty("sasaml.query.paged.prefix");
        String pagedSuffix = getSQLProperty("sasaml.query.paged.suffix");
        // Only the prefix is checked; a missing suffix property, which gives null, makes
        // replaceAll throw.
        if (StringUtils.isNotEmpty(pagedPrefix)) {
        	sql = sql.replaceAll("%PAGED_QUERY_PREFIX%", pagedPrefix);
        	sql = sql.replaceAll("%PAGED_QUERY_SUFFIX%", pagedSuffix);
        }
        
    	return sql;
    }
    
    /**
     * @param sql	String
     * @param column	String
     * @return	String
     */
    public String replaceIdOrKeyColumnName(String sql, String column) {
        String updatedSql = null;
    	if (sql != null) {
            updatedSql = sql.replace("%ID_OR_KEY_COLUMN%", column);
    	}  
        
        return updatedSql;
    }
    
    /**
     * @param entityId		EntityId
     * @param originalSql	String
     * @param prefix		String(optional)
     * @return	String
     */
    public String replaceEntityIdOrKeyColumn(EntityId entityId, String originalSql, String prefix) {
    	if (prefix == null) {
    		prefix = "";
    	}
    	
    	// Setup default query string
    	String entityIdOrKeyColumn = prefix + "entity_number";
    	
    	// Find out if we are searching by id or by key
    	// If number is not provided and the key is 0, always search by number
    	if (!entityId.hasNumber() && entityId.hasKey() && entityId.getEntityKey() != 0) {
    		entityIdOrKeyColumn = prefix + "entity_key";        		
    	}
    		
    	// Now replace the query string
    	originalSql = replaceIdOrKeyColumnName(originalSql, entityIdOrKeyColumn);
    	
    	return originalSql;
    }
    
    /**
     * Replaces alerted entity_number or entity_key column set in sql based on entities id being passed.
     * 
     * @param entityIds		EntityId[]
     * @param originalSql	String
     * @return	String
     */
    public String replaceEntityIdOrKeyColumns(EntityId[] entityIds, String originalSql) {
        String entityIdOrKeyColumn = "alerted_entity_number";
        
        // If any single id is key-only with a key other than 0, the key column is used for the
        // whole batch.
        for (EntityId entityId : entityIds) {
            if (!entityId.hasNumber() && entityId.hasKey() && entityId.getEntityKey() != 0) {
                entityIdOrKeyColumn = "alerted_entity_key";        		
                break;
            }
                
        }
            
        // Now replace the query string
        originalSql = replaceIdOrKeyColumnName(originalSql, entityIdOrKeyColumn);
        
        return originalSql;
    }

}
