package com.ralnoro.aml.service.util;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.mapping.result.ResultMap;
import com.ibatis.sqlmap.engine.mapping.result.ResultMapping;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.SortBy;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ListQueryHelper {

	private final Logger _log = Logger.getLogger(ListQueryHelper.class);
	
	@Autowired
	private SqlMapClient sqlMapClient;
	
	@Autowired
	private ConfigurationService configService;
	
	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}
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
	
	protected Logger getLogger() {
		return _log;
	}
	
	public HashMap<String, String> getPropertyToColumnMapping(String resultMapId) {
		// This assumes the client is an ExtendedSqlMapClient; any other client fails with
		// ClassCastException.
		ResultMap resultMap = ((ExtendedSqlMapClient)getSqlMapClient()).getDelegate().getResultMap(resultMapId);
		ResultMapping[] resultMappings = resultMap.getResultMappings();
		
		HashMap<String, String> propertyToColumnMappingHashMap = new HashMap<String, String>();
		
		for (ResultMapping resultMapping : resultMappings) {
			// Keys are upper-cased so that getOrderBySQLStringInternal can look up property names
			// without regard to case.
			propertyToColumnMappingHashMap.put(resultMapping.getPropertyName().toUpperCase(), resultMapping.getColumnName());
		}
		
		return propertyToColumnMappingHashMap;
	}
	
	/**
	 * Configures the paging arguments for ibatis sql parameters 
	 * For ORACLE, endIndex is passed first, then startIndex.
	 * 
	 * For POSTGRES, we use limit and offset.
	 */
	public void setPagingArguments(Long startIndex, long endIndex, List<Object> objArray) throws SQLException
	{
		// The argument order must match the placeholders in the SQL map for each database type.
		String databaseType = configService.getProperty("fcf.database");
		if("oracle".equalsIgnoreCase(databaseType)) {
			objArray.add(endIndex);
			objArray.add(startIndex);
		} else if("postgres".equalsIgnoreCase(databaseType)){
			// Both indexes are inclusive. For startIndex 21 and endIndex 30, the limit is 10 and
			// the offset stays 21, so the query must account for the offset base.
			long limit = endIndex - startIndex + 1;
			objArray.add(limit);
			objArray.add(startIndex);
		} else {
			objArray.add(startIndex);
			objArray.add(endIndex);
		}
	}
	
	
	/**
	 * Builds a comma separated list of "?" place holders for an IN clause.
	 *
	 * @param numOfPlaceHolders The count of the place holders to insert into the IN clause.
	 * @return
	 */
	private String preparePlaceHolders(int numOfPlaceHolders) {
		StringBuilder builder = new StringBuilder();
		
		for (int i=0; i <numOfPlaceHolders; i++) {
	        builder.append("?");
	        // No comma follows the last placeholder: a count of 3 gives "?,?,?", and 0 gives an
	        // empty string.
	        if((i+1)<numOfPlaceHolders)
	        	builder.append(",");
	    }
		
	    return builder.toString();
	}

	public String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert) {
		// The SQL must hold exactly one %s where the list goes, and any literal % must be doubled
		// as %%.
		String updatedSql =  String.format(sql, preparePlaceHolders(numberOfParametersToInsert));
		
		return updatedSql;
	}
	
	private String getWhereSeparator(String existingWhereClause) {
		
		// A blank or null clause starts a new WHERE; anything else is extended with AND. A null
		// existing clause is treated as empty.
		if (StringUtils.isBlank(existingWhereClause))
			return " WHERE ";
		else 
			return " AND ";
		
		
	}
	
	public String addToWhereClause(String existingWhereClause, String additionalWhereClause) {
		existingWhereClause =  StringUtils.defaultString(existingWhereClause) + getWhereSeparator(existingWhereClause) + " " + additionalWhereClause + " ";
		
		return existingWhereClause;
	}

}
