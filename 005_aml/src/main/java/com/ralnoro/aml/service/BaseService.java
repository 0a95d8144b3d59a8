package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.util.UserCapability;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.StringUtils;

/**
 * Top level super class to support shared exception handing and implementation
 * 
 */
public abstract class BaseService
{
	public static final String AML_SORT_BY_PROPERTY_ONLY = "AML_PROPERTY_ONLY";
	private boolean _initialized = false;
	protected DataSource dataSource;
	@Autowired
	private ConfigurationService configService;
   
   @Autowired
   protected AuthorizationService authorizationService;
   
   @Autowired
   private MessageSource messageSource;
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	private ServiceProperties serviceProperties;

	/**
	 * The JdbcTemplate is rebuilt from the injected data source, so dataSource and jdbcTemplate
	 * always point at the same pool.
	 */
	@Autowired
	@Qualifier("dataSource")
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		jdbcTemplate = new JdbcTemplate(dataSource);
	}
		
	/**
	 * Runs after injection, so configService and the data source are set before the subclass init
	 * sees the configuration properties.
	 */
	@PostConstruct
	public void initIt() throws Exception {
		init(configService.getProperties());
	}
	/**
	 * Accessor for SQL properties.
	 */
	private Properties getSqlProperties() {
		return this.serviceProperties.getSqlProperties();
	}
	protected String getAmlProperty(Properties properties, String propertyName)
	{
		String propertyValue = null;
		if(properties != null)
		{
			propertyValue = properties.getProperty(propertyName);
		}
		return propertyValue;
	}
	/**
	 * Used through the Service to ensure init() has been called.
	 * @return
	 */
	protected boolean isInitialized() {
		return _initialized;
	}
	/**
	 * A service counts as initialized only when a data source is present; passing true without one
	 * still leaves the flag false.
	 */
	protected void setInitialized(boolean initialized)
	{
		if(initialized && (this.dataSource != null))
		{
			_initialized = true;
		}
		else
		{
			_initialized = false;
		}
	}
	/**
	 * All services must implement this method.
	 * 
	 * @param initProperties
	 *            service properties
	 * @throws <code>ServiceException</code>
	 */
	public abstract void init(Map<String, String> initProperties) throws ServiceException;

	protected abstract Logger getLogger();

	/**
	 * Looks up a SQL property by name.
	 *
	 * @param propertyName the name of the property
	 * @return the property value
	 */
	protected String getSQLProperty(String propertyName)
	{
		String property = getSqlProperties().getProperty(propertyName);
		if(getLogger().isDebugEnabled())
		{
			getLogger().debug("Property " + propertyName + " = " + property);
		}
		return property;
	}

	/**
	 * Returns null, not an empty list, for null or blank input. Entries are trimmed but empty ones
	 * are kept, so "a,,b" gives [a, "", b].
	 */
	protected List<String> getListFromStringList(String listStr)
	{
		List<String> valueList = null;

		if (StringUtils.hasText(listStr))
		{
			String[] args = listStr.split(",");
			valueList = new ArrayList<String>(args.length);
			for (String arg : args)
			{
				if (arg != null)
				{
					valueList.add(arg.trim());
				}
			}
		}

		return valueList;
	}

	/**
	 * Returns a connection
	 *
	 * @return <code>java.sql.Connection</code>
	 * @throws <code>ServiceException</code>
	 */
	protected Connection getConnection() throws ServiceException
	{

		Connection connection = null;
		try
		{
			connection = this.dataSource.getConnection();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error creating connection", se);
		}

		if(getLogger().isDebugEnabled()) getLogger().debug(connection + ": GET CONNECTION");
		return connection;
	}

   /**
    * Converts an underscore-separated string to camel case.
    * @param s
    * @return
    */
   protected String toCamelCase(String s) {
       String camelCaseString = null;

       if (StringUtils.hasText(s))
       {
           String[] parts = s.split("_");
           camelCaseString = "";
           for (String part : parts)
           {
        	   camelCaseString = camelCaseString + toProperCase(part);
           }
           
           if (camelCaseString.length() > 1 && Character.isUpperCase(camelCaseString.charAt(0))
        		&& !Character.isUpperCase(camelCaseString.charAt(1)))
           {
        	   camelCaseString = camelCaseString.substring(0, 1).toLowerCase() + camelCaseString.substring(1);
           }
       }

       return camelCaseString;
   }

   private String toProperCase(String s) {
	   if (!StringUtils.hasText(s))
       {
           return s;
       }
       return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
   }
   

   
	/**
	 * Returns the auto-commit setting the connection had before, so the caller can restore it when
	 * handing the connection back. A null connection or a failure is logged and reported as true.
	 */
	protected boolean disableAutoCommit(Connection connection)
   {
       boolean originalAutoCommit = true;
       try {
           if(connection != null) {
               originalAutoCommit = connection.getAutoCommit();
               connection.setAutoCommit(false);
           }
       } catch (SQLException e) {
           getLogger().error(e);
       }
       return originalAutoCommit;
   }

	/**
	 * Creates a scrollable, read-only statement.
	 *
	 * @param connection
	 * @return <code>java.sql.Statement</code>
	 * @throws <code>ServiceException</code>
	 */
	protected Statement createStatement(Connection connection)
		throws ServiceException
	{

		Statement statement = null;

		// The fetch size comes from the "sasaml.fetchsize" SQL property on every call; a missing
		// or non-numeric value throws NumberFormatException before any statement is created.
		int fetchSize
			= Integer.parseInt(this.getSQLProperty("sasaml.fetchsize"));

		try
		{
			statement = connection.createStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);

			statement.setFetchSize(fetchSize);
			if(getLogger().isDebugEnabled()) getLogger().debug(connection + ": " + statement + ": CREATE STATEMENT");
			return statement;

		}
		catch (SQLException se)
		{
			throw new ServiceException("Error creating statement", se);
		}

	}

   protected PreparedStatement prepareStatement (Connection connection, String sqlString)
		throws ServiceException
	{
		PreparedStatement pStatement = null;
		// Same fetch size rule as createStatement: the property must parse as an int or this
		// throws before the statement is prepared.
		int fetchSize
				=
				Integer.parseInt(this.getSQLProperty("sasaml.fetchsize"));
		try
		{
			if(getLogger().isDebugEnabled())	getLogger().debug("SQLDEBUG: BEGIN PREPARE STATEMENT-"+ sqlString);

			pStatement = connection.prepareStatement(sqlString,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			pStatement.setFetchSize(fetchSize);
			if(getLogger().isDebugEnabled()) getLogger().debug("SQLDEBUG: END PREPARE. ");
			return pStatement;

		}
		catch (SQLException se)
		{
			throw new ServiceException("Error creating statement", se);
		}
	}

	/**
	 * Returns the connection to the connection pool.
	 *
	 * @param connection
	 * @throws <code>ServiceException</code>
	 */
	protected void returnConnection(Connection connection)
		throws ServiceException
	{

		try
		{
			if (connection != null && !connection.isClosed())
			{
				if (!connection.getAutoCommit())
				{
					// Sometimes people want to not auto-commit
					connection.commit();
				}
				if(getLogger().isDebugEnabled()) getLogger().debug(connection + ": CLOSE CONNECTION");
				connection.close();
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error Closing Connection", se);
		}

	}

	/**
	 * Returns the connection to the connection pool plus sets AutoCommit
	 *
	 * @param connection
	 * @param autoCommit
	 * @throws <code>ServiceException</code>
	 */
	protected void returnConnectionResetAutoCommit(Connection connection, boolean autoCommit)
			throws ServiceException
	{

		try
		{
			if (connection != null && !connection.isClosed())
			{
				if (!connection.getAutoCommit())
				{
					// Sometimes people want to not auto-commit
					connection.commit();
				}
				if(getLogger().isDebugEnabled()) getLogger().debug(connection + ": CLOSE CONNECTION");
				// Set after the commit so the switch cannot commit or drop the transaction itself.
				connection.setAutoCommit(autoCommit);
				connection.close();
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error Closing Connection", se);
		}

	}


	/**
	 * Closes the statement
	 *
	 * @param statement
	 * @throws <code>ServiceException</code>
	 */
	protected void returnStatement(Statement statement)
		throws ServiceException
	{

		if (statement == null)
		{
			return;
		}
		try
		{
			if(getLogger().isDebugEnabled()) getLogger().debug(statement.getConnection() + ": " + statement + ": CLOSE STATEMENT");
			statement.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error Closing Statement", se);
		}

	}
	protected void returnResultSet(ResultSet aResultSet)
		throws ServiceException
	{
		try
		{
			if(aResultSet != null)
			{
				aResultSet.close();
				if(getLogger().isDebugEnabled()) getLogger().debug("ResultSet closed");
			}
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error Closing ResultSet",se);
		}
	}
	
    /**
     * Simplifies queries for single objects by taking care of the exception for no records returned
     * @param <T>
     * @param sql
     * @param rowMapper
     * @param args The parameter values to be provided for positional bind variables
     * @return the mapped object, or {@code null} if no record was found
     */
	
    protected <T> T queryForObject(String sql, RowMapper<T> rowMapper, Object... args) {
        try {
        	 if(getLogger().isDebugEnabled())
        		 getLogger().debug("SQLDEBUG: JdbcTemplate.queryForObject:"+ sql);
            T result = jdbcTemplate.queryForObject(sql, rowMapper, args);

            return result;
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

	public static String trim(String str)
	{
		if (str != null)
			return str.trim();

		return str;
	}

	public long getUniqueAssessmentID() throws ServiceException
	{
		return getUniqueID();
	}

	public long getUniquePartyID() throws ServiceException
	{
		return getUniqueID();
	}

	
   /**
    * Gets a unique ID from a stored procedure or a sequence, depending on the database type.
    * @return
    * @throws ServiceException
    */
   public long getUniqueID() throws ServiceException {
       if(ApplicationConstants.getKcDbType() == 3 || ApplicationConstants.getKcDbType() == 4) {
           return getUniqueIDFromStoredProc(0);
       } else {
           return getUniqueIDFromDbSequence(0);
       }
   }

   /**
    * The entry "all" includes every relationship; a null set includes none.
    */
   protected boolean includeRelationship(String relationshipName, Set<String> relationshipsToInclude)
		{
		if(relationshipsToInclude != null)
		{
			if(relationshipsToInclude.contains("all"))
				return true;
			
			if(relationshipsToInclude.contains(relationshipName))
				return true;
		}
		
		return false;
	}

	protected boolean includeField(String fieldName, Set<String> fieldsToInclude)
	{
		// currently we're treating the fields concept same as we are relationships
		return includeRelationship(fieldName, fieldsToInclude);
	}
	
	/**
	 * A new mutable set each call, so callers may add to it without affecting others.
	 */
	protected Set<String> getDefaultIncludeAllRelationships()
	{
		return new HashSet<String>(Collections.singleton("all"));
	}
	/**
     * Gets a unique ID by running the ID query.
     * @return
     * @throws ServiceException
	 */
	public long getUniqueIDFromDbSequence(int type) throws ServiceException
	{
		long id = 0;
        Connection connection = null;
		PreparedStatement getIdStatement = null;
		PreparedStatement updateStatement = null;
		ResultSet result = null;

		connection = this.getConnection();

        boolean autoCommit = this.disableAutoCommit(connection);
		try
		{

			String getUniqueIDsql
					= this.getSQLProperty("sasaml.getID.sql");
			getIdStatement
					= this.prepareStatement(connection, getUniqueIDsql);
			result = getIdStatement.executeQuery();

			// The return of next() is not checked; getLong is expected to fail if no row exists.
			result.next();
			id = result.getLong(1);

		}
		catch (SQLException sqe)
		{
			throw new ServiceException("Unable to create Unique ID", sqe);
		} finally
		{
			this.returnResultSet(result);
			this.returnStatement(getIdStatement);
            this.returnConnectionResetAutoCommit(connection, autoCommit);
		}
		// Only positive IDs count as valid; zero or negative ends in an exception after cleanup.
		if (id > 0)
		{
			return id;
		}
		throw new ServiceException("Unable to create Unique ID");
	}

    public long getUniqueIDFromStoredProc(int type) throws ServiceException
    {

        Connection connection = null;
        CallableStatement getID = null;
        CallableStatement uStatement = null;
        long id = 0;
        ResultSet result = null;

        connection = this.getConnection();
        boolean autoCommit = this.disableAutoCommit(connection);
        try
        {



            String getUniqueIDsql
                    = this.getSQLProperty("sasaml.getID.sql");
            getID =  connection.prepareCall(getUniqueIDsql);
            // The SQL must be a call whose first parameter is an out parameter of type BIGINT.
            getID.registerOutParameter(1, java.sql.Types.BIGINT);
            getID.execute();


            id = getID.getLong(1);

        }
        catch (SQLException sqe)
        {
            throw new ServiceException("Unable to create Unique ID", sqe);
        } finally
        {
            this.returnStatement(getID);
            getID = null;
            this.returnConnectionResetAutoCommit(connection, autoCommit);
            connection = null;
        }
        if (id > 0)
        {
            return id;
        }
        throw new ServiceException("Unable to create Unique ID");
    }

	protected String getMessage(String msgId, Object... args) {
		return messageSource.getMessage(msgId, args, LocaleContextHolder.getLocale());
	}
   
   /**
    * Builds the ORDER BY section of the SQL String.
    * @param sortBys
    * @param propertyToColumnMappingHashMap
    * @return
    * @throws ServiceException
    */
   
   protected String getOrderBySQLString(List<SortBy> sortBys, Map<String, String> propertyToColumnMappingHashMap,
		   	List<SortBy> defaultSortBy) throws ServiceException {
	   
		// Check if the provided parameters contain a valid sort-by
		boolean validateColumnNames = true;
		StringBuffer sortByString = getOrderBySQLStringInternal(sortBys, propertyToColumnMappingHashMap, validateColumnNames);
	   
		if(sortByString.length() == 0) {
			// No valid sort-by parameters were found.
			// Use the default if it exists otherwise throw an exception
			if(defaultSortBy != null) {
				validateColumnNames = false;
				sortByString = getOrderBySQLStringInternal(defaultSortBy, propertyToColumnMappingHashMap, validateColumnNames);
			} else {
			   throw new ServiceException("No valid sort parameters found.");
			}
		}
      
       return sortByString.toString();
   }

	private StringBuffer getOrderBySQLStringInternal(List<SortBy> sortBys,
			Map<String, String> propertyToColumnMappingHashMap, boolean validateColumnNames) {
		
		StringBuffer sortByString = new StringBuffer();
       if (sortBys != null)
       {
           for (SortBy sortBy : sortBys) {
           	String propertyName = sortBy.getFieldName();
               String columnName = null;
               
				if (propertyName != null)
				{
					// 1. uppercase, see if found, return if found
					columnName = propertyToColumnMappingHashMap.get(propertyName.toUpperCase());

					if (columnName == null) {

						if (validateColumnNames) {
							// 2. input already in column format, do a search through all values of property map to see if they match
							for (String column : propertyToColumnMappingHashMap.values()) {
								if (propertyName.equalsIgnoreCase(column)) {
								   columnName = column;
								   break;
								}
						   	}
						} else {
							// use property name directly as column
							columnName = propertyName;
						}
					}
				}
               
				if (columnName != null)
				{
					// A mapping to AML_SORT_BY_PROPERTY_ONLY is a known sort field with no SQL
					// column, so it is skipped without the warning.
					if (!AML_SORT_BY_PROPERTY_ONLY.equals(columnName))
					{
						if (sortByString.length() > 0)
						{
							sortByString.append(", ");
						}
						
						sortByString.append(columnName);
						
						SortBy.DIRECTION direction = sortBy.getDirection();
						if (direction != null) {
							sortByString.append(" " + direction.value());
						}
					}
               }
				else
				{
					// sort field was not found. log at warn level
					getLogger().warn("Invalid column or property specified for sorting: " + propertyName + ".  This sort property will be ignored.");
				}
           }
       }
       return sortByString;
	}

   /**
    * This provides the necessary bind variables for paging (NOT filtering)
    * @param statement The prepared statement for the client query
    */
   protected void setPagingArguments(PreparedStatement statement, Long startIndex, long endIndex,
		   int preparedStatementParameterIndex) throws SQLException {

       String databaseType = configService.getProperty("fcf.database");
       // pager arguments require special handling for some databases		
	   if ("oracle".equalsIgnoreCase(databaseType)) {
		   statement.setLong(preparedStatementParameterIndex++, endIndex);
		   statement.setLong(preparedStatementParameterIndex, startIndex);
	   } else if ("postgres".equalsIgnoreCase(databaseType)) {
           // end index just needs to be adjusted because it uses limit/offset
		   long limit = endIndex-startIndex+1; // inclusive
           statement.setLong(preparedStatementParameterIndex++, limit);
           statement.setLong(preparedStatementParameterIndex, startIndex);
	   } else {
		   statement.setLong(preparedStatementParameterIndex++, startIndex);
		   statement.setLong(preparedStatementParameterIndex, endIndex);
	   }
   }
      
   /**
    * Inserts the where filter and order by clauses into the query.
    * 
    * @param originalSql This is expected to contain string format specifiers ('%s') for additional filter/sort 
    * criteria
    * @return
    */
   protected String addWhereFilterAndOrderClause(String originalSql, String whereFilterClauseSQL, 
           String orderBySQLString) {
       
       String databaseType = configService.getProperty("fcf.database");
       String clientSQL;
       // pager arguments require special handling for some databases
       if ("oracle".equalsIgnoreCase(databaseType)) {
           // pager arguments will be placed on these inline placeholders
           clientSQL = String.format(originalSql, whereFilterClauseSQL, orderBySQLString);
       } else if ("postgres".equalsIgnoreCase(databaseType)) {
           clientSQL = String.format(originalSql, whereFilterClauseSQL, orderBySQLString);
       } else {
           clientSQL = String.format(originalSql, orderBySQLString, whereFilterClauseSQL);
       }
       
       return clientSQL;
   }

   /**
    * This provides the necessary bind variables for paging (NOT filtering)
    * @param argsList The prepared statement arguments for the client query 
    */
   protected void setPagingArguments(List<Object> argsList, Long startIndex, long endIndex) throws SQLException {

       String databaseType = configService.getProperty("fcf.database");
       // pager arguments require special handling for some databases       
      if ("oracle".equalsIgnoreCase(databaseType)) {
          argsList.add(endIndex);
          argsList.add(startIndex);
      } else if ("postgres".equalsIgnoreCase(databaseType)) {
           // end index just needs to be adjusted because it uses limit/offset
          long limit = endIndex-startIndex+1; // inclusive
          argsList.add(limit);
          argsList.add(startIndex);
      } else {
          argsList.add(startIndex);
          argsList.add(endIndex);
      }
   }

   
   /**
    * The user must hold every listed capability; verifyUserIsAuthorizedHasAny needs only one.
    */
   protected void verifyUserIsAuthorized(UserCapability... capabilities) throws UnauthorizedException, ServiceException {
   	
		boolean hasCapabilities = this.authorizationService.userHasCapabilities(capabilities);
		
		if (!hasCapabilities) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
   }

   
   protected void verifyUserIsAuthorizedHasAny(UserCapability... capabilities) throws UnauthorizedException, ServiceException {
		boolean hasCapabilities = this.authorizationService.userHasAnyCapabilities(capabilities);
		
		if (!hasCapabilities) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
   }

}
