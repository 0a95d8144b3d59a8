package com.ralnoro.aml.service;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CustomerRapSheetAccountContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.ListQueryHelper;
import com.ralnoro.aml.services.dao.IDDao;
import com.ralnoro.aml.services.dao.QueueDAO;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.Column;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.CustomerRapSheet;
import com.ralnoro.aml.services.domain.DefaultSortColumn;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.domain.WatchListItem;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.WatchListRep;
import com.ralnoro.aml.services.rest.spring.MappingJacksonHttpMessageConverterWithWildcardPrettyPrint;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.commons.restsupport.query.QueryOptions;

import java.lang.reflect.Field;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.StringUtils;

public abstract class BaseService {

	public static final String AML_SORT_BY_PROPERTY_ONLY = "AML_PROPERTY_ONLY";

	protected abstract Logger getLogger();

	@Autowired
	@Qualifier("dataSource")
	public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;

        jdbcTemplate = new JdbcTemplate(dataSource);
    }

	protected DataSource dataSource;

    /**
     * Checks the compliance user's permission and
     * replaces <code>%QUEUES%<code> and the employee indicator token if they exist in the given sql string
     *
     * @param userService
     * @param sql
     * @param queryArguments
     * @param hideAlertsFromUnauthorizedQueues
     * @param hideEmployeeRecordsFromUnauthorizedUsers
     * @return
     * @throws ServiceException
     */
    protected String handleQueuesAndEmployeeInd(UserService userService, String sql, List<Object> queryArguments,
    		boolean hideAlertsFromUnauthorizedQueues, boolean hideEmployeeRecordsFromUnauthorizedUsers) throws ServiceException {
    	// Rewrites the SQL for the current user's queue and employee-record access. queryArguments
    	// is changed in place, so the caller must pass the list it will bind, in placeholder
    	// order.
    	String processedSql = sql;

    	// if we should hide alerts from unauthorized queues, then replace queues clause.
    	if (hideAlertsFromUnauthorizedQueues) {
    		List<String> queues = userService.getQueueCodesForCurrentUser();
    		// Only sql is rewritten here, and processedSql starts equal to it. The queue codes are
    		// appended to queryArguments after any earlier arguments, so the %QUEUES% clause must
    		// sit after the placeholders those arguments fill.
    		processedSql = listQueryHelper.replaceInQueueSql(sql, queues);
    		queryArguments.addAll(queues);
    	}
    	else {
    		// When queues are not enforced, the token is removed and nothing is added to
    		// queryArguments.
    		processedSql = sql.replace("%QUEUES%", "");
    	}

    	// Employee records are shown when the user holds either capability, or when hiding is
    	// turned off.
    	boolean hasEmpAccess = authorizationService.userHasAnyCapabilities(UserCapability.ACCESS_EMPLOYEE_RECORDS, UserCapability.ACCESS_EFILE) || !hideEmployeeRecordsFromUnauthorizedUsers;
    	processedSql = listQueryHelper.replaceEmployeeIndSql(processedSql, hasEmpAccess);

    	return processedSql;
    }

    /**
     * Replaces the employee indicator token if it exists in the given sql string
     *
     * @param sql
     * @param hideEmployeeRecordsFromUnauthorizedUsers
     * @return
     * @throws ServiceException
     */
    protected String handleEmployeeInd(String sql, boolean hideEmployeeRecordsFromUnauthorizedUsers)
    throws ServiceException {
    	String processedSql = sql;

    	boolean hasEmpAccess = authorizationService.userHasAnyCapabilities(UserCapability.ACCESS_EMPLOYEE_RECORDS, UserCapability.ACCESS_EFILE) || !hideEmployeeRecordsFromUnauthorizedUsers;
    	processedSql = listQueryHelper.replaceEmployeeIndSql(processedSql, hasEmpAccess);

    	return processedSql;
    }

	protected Date getChangeEndDate() {
		return BaseService.CHANGE_END_DATE;
	}

	protected TicketingRestTemplate getTicketingRestTemplate(final URL url) {
		TicketingRestTemplate ticketingRestTemplate = null;
		if (url != null) {
			final String path = url.getPath();
			ticketingRestTemplate = new TicketingRestTemplate(path);
			final FormHttpMessageConverter converter = new FormHttpMessageConverter();
	        final StringHttpMessageConverter stringConverter = new StringHttpMessageConverter();
	        final List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
	        converters.add(converter);
	        converters.add(stringConverter);
	        converters.add(new MappingJacksonHttpMessageConverterWithWildcardPrettyPrint());
	        ticketingRestTemplate.setMessageConverters(converters);
	        ticketingRestTemplate.setErrorHandler(new ResponseErrorPassthruHandler());
		}
		return ticketingRestTemplate;
	}

	protected PropertiesToColumnMapping getPropertyMappingsForDomainClass(Class domainObject) {
		PropertiesToColumnMapping propertiesToColumnMapping = new PropertiesToColumnMapping();

		getLogger().debug("Getting property-to-column mappings for " + domainObject.getCanonicalName());
		// get the list of fields
		Field fields[] = domainObject.getDeclaredFields();
		//iterate thru the fields to map them to column names
		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class);

			String fieldName = field.getName();
			String colName = fieldName;

			// if name is provided in annotation, use that
			if (column != null && !StringUtils.isEmpty(column.name())) {
				colName = column.name();
			}
			else {
				// else, use the java property -> database column name rules
				String regex = "([a-z])([A-Z]+)";
				String replacement = "$1_$2";
				colName = colName.replaceAll(regex, replacement).toUpperCase();
			}

			getLogger().debug("fieldName: " + fieldName + " -- colName: " + colName);
			propertiesToColumnMapping.addPropertiesToColumnMapping(fieldName, colName);
		}

		return propertiesToColumnMapping;
	}

	/**
	 * Gets the sort columns from the domain object using its DefaultSortColumn annotations
	 *
	 * @param domainObject
	 * @return
	 */
	protected List<SortKey> getDefaultSortColumns(Class domainObject) {
		List<SortKey> sortKeys = new ArrayList<SortKey>();
		getLogger().debug("Getting default sortkeys for " + domainObject.getCanonicalName());
		// get the list of fields
		Field fields[] = domainObject.getDeclaredFields();
		//iterate thru the fields to get sort order
		for (Field field : fields) {
			DefaultSortColumn sortColumn = field.getAnnotation(DefaultSortColumn.class);
			if (sortColumn != null) {
				String fieldName = field.getName();
				String direction = sortColumn.direction();
				if ("DESC".equalsIgnoreCase(direction)) {
					sortKeys.add(new SortKey(fieldName).descending());
				}
				else {
					sortKeys.add(new SortKey(fieldName).ascending());
				}

				getLogger().debug("added sortkey: " + fieldName + ":" + direction);
			}
		}

		return sortKeys;
	}

    @Autowired
    protected AuthorizationService authorizationService;

    @Autowired
    protected UserService userService;

    @Autowired
    protected ListQueryHelper listQueryHelper;

    @Autowired
    protected IDDao idDao;

    @Autowired
	private QueueDAO queueDAO;


    @Autowired
	private MessageSource messageSource;

    /**
     * Source of the sql properties.
     */
	@Autowired
    private ServiceProperties serviceProperties;

	protected JdbcTemplate jdbcTemplate;

    /**
	 * getSqlProperties
	 *
	 * @return Properties with fully loaded sql
	 * @throws com.ralnoro.aml.ApplicationException
	 */
	private Properties getSqlProperties() throws ApplicationException
	{
		return serviceProperties.getSqlProperties();
	}

	/**
	 * Uses the entity key only when there is no number and a key exists. Otherwise the number is
	 * used, even if it is absent. The level code is always appended second, so the SQL must take
	 * the id before the level code.
	 */
	protected void addEntityIdArguments(EntityId entityId, List<Object> queryArguments)	{
		if(!entityId.hasNumber() && entityId.hasKey()) {
			queryArguments.add(entityId.getEntityKey());
		} else {
			queryArguments.add(entityId.getEntityNumber());
		}

		queryArguments.add(entityId.getEntityLevelCode());
	}

	/**
	 * Gets the sql associated with a single property in the sql properties
	 *
	 *
	 * @param propertyName Looks for this propertyName in the sql properties
	 * @return
	 */
	protected String getSQLProperty(String propertyName)
	{
	    String property = null;
	    if (propertyName != null) {
	    	try {
	        	property = getSqlProperties().getProperty(propertyName);
	    	} catch (ApplicationException e) {
	            getLogger().error("Error getting database property", e);
	    	}
	    }
	    if(getLogger().isDebugEnabled()) {
		    getLogger().debug("Property " + propertyName + " = " + property);
	    }
	    return property;
	}

/**
 * Gets the sql associated with a single property in the sql properties and
 * replaces the database function tokens
 *
 * @param propertyName Looks for this propertyName in the sql properties
 * @return
 */
	protected String getSQLPropertyReplaceVariables(String propertyName)
	{
	    String sqlProperty = getSQLProperty(propertyName);
	    sqlProperty = listQueryHelper.replaceDBFunctionTokens(sqlProperty);
	    return sqlProperty;
	}

/**
 * Returns null if listStr is empty. Else creates a list from
 * string with , as a delimeter and trims the values in that list.
 *
 * @param listStr - String with values delimited by ,
 * @return - list of trimmed strings (or null if intput parameter is empty or null)
 */
	protected List<String> getListFromStringList(final String listStr)
	{
	    List<String> valueList = null;
	    if (StringUtils.hasText(listStr))
	    {
		    String[] args = listStr.split(",");
		    valueList = new ArrayList<String>(args.length);
		    for (String arg: args)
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
	 * <p>
	 * Returns the given int value if the last column read wasn't NULL in the database.
	 * Returns null if that particular value is NULL in the database.
	 * </p>
	 *
	 * <p>
	 * Use this method after ResultSet.getInt()<br>
	 * </p>
	 */
	protected Integer getNullable(ResultSet result, int value) throws SQLException
	{
		if (result.wasNull())
		{
			return null;
		}
		return value;
	}

	/**
	 * Make sure you call {@link #returnConnection(Connection)} to return the connection obtained here.
	 *
	 * @return Connection
	 * @throws ServiceException
	 */
	protected Connection getConnection() throws ServiceException
	{
		Connection connection = null;
	    try {
	    	connection = dataSource.getConnection();
	    }
	    catch (SQLException se)
	    {
		    throw new ServiceException("Error creating connection", se);
	    }
	    if(getLogger().isDebugEnabled())
	    {
	    	getLogger().debug(connection + ": GET CONNECTION");
	    }
	    return connection;
	}

	/**
	 * Converts s to CamelCase.
	 * Example: TRANSACTION_AMOUNT to transactionAmount
	 */
	protected String toCamelCase(String s) {
		String camelCaseString = null;
		if (StringUtils.hasText(s))
		{
			String[] parts = s.split("_");
			camelCaseString = "";
			for (String part : parts){
				camelCaseString = camelCaseString + toProperCase(part);
		    }
			if ((camelCaseString.length() > 1) && Character.isUpperCase(camelCaseString.charAt(0)) && (!Character.isUpperCase(camelCaseString.charAt(1)))) {
				camelCaseString = camelCaseString.substring(0, 1).toLowerCase() + camelCaseString.substring(1);
			}
		}
	    return camelCaseString;
	}
	/**
	 * Converts first character to upper and the remaining to lower.
	 * Example: TRANSACTION to Transaction
	 */
	private String toProperCase(String s) {
		if (!StringUtils.hasText(s)) {
		        return s;
		}

		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}
    /**
     * Disables autocommit and returns the previous autocommit setting.
     * @param conn will return true if conn is null
     * @return boolean
     */
    protected boolean disableAutoCommit(final Connection conn )
    {
    	boolean originalAutoCommit = true;

    	try
		{
			if (conn != null)
			{
				originalAutoCommit = conn.getAutoCommit();
				conn.setAutoCommit(false);
			}
		}
		catch (SQLException e)
		{
			getLogger().error(e);
		}

    	return originalAutoCommit;
    }

    /**
	 * Creates a statement with ResultSet.TYPE_SCROLL_INSENSITIVE and ResultSet.CONCUR_READ_ONLY.
	 * The statement is created using {@link java.sql.Connection#createStatement(int, int)}.
	 * Closing the statement only this statement will be closed.
	 *
	 * @param connection
	 * @return Statement
	 * @throws ServiceException
	 */
	protected Statement createStatement(final Connection connection) throws ServiceException
	{
		Statement statement = null;
		int fetchSize = Integer.parseInt(getSQLProperty("sasaml.fetchsize"));

		try
		{
			statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(fetchSize);
			if(getLogger().isDebugEnabled())
			{
				getLogger().debug(connection + ": " + statement + ": CREATE STATEMENT");
			}
			return statement;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error creating statement", se);
		}
	}

	/**
	 * Creates a prepared statement with ResultSet.TYPE_SCROLL_INSENSITIVE and ResultSet.CONCUR_READ_ONLY.
	 * The statement is created using {@link java.sql.Connection#prepareStatement(String, int, int)}.
	 * Closing the statement only this statement will be closed.
	 *
	 * @param connection
	 * @param sqlString
	 * @return Prepared statement
	 * @throws ServiceException
	 */
	protected PreparedStatement prepareStatement(final Connection connection, final String sqlString) throws ServiceException
	{
		PreparedStatement pStatement = null;
		int fetchSize = Integer.parseInt(getSQLProperty("sasaml.fetchsize"));

		try
		{
		   if(getLogger().isDebugEnabled())
			{
				getLogger().debug("SQLDEBUG: BEGIN PREPARE STATEMENT-" + sqlString);
			}


			pStatement = connection.prepareStatement(sqlString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pStatement.setFetchSize(fetchSize);

			if(getLogger().isDebugEnabled())
			{
				getLogger().debug("SQLDEBUG: END PREPARE. ");
			}
			return pStatement;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error creating statement", se);
		}
	}

	/**
	 * Closes the connection.
	 * Connection is obtained by {@link #getConnection()}.
	 * Make sure to pass the same connection that was returned by {@link #getConnection()}
	 * @param connection
	 * @throws ServiceException
	 */
	protected void returnConnection(final Connection connection) throws ServiceException
	{
	    try
	    {
	    	if (connection != null && !connection.isClosed())
	    	{
	    		if(!connection.getAutoCommit())
	    		{
	    			connection.commit();
	    		}
	        if(getLogger().isDebugEnabled())
	        {
		    	getLogger().debug(connection + ": CLOSE CONNECTION");
	        }
	    		connection.close();
	    	}
	    }
	    catch (SQLException se)
	    {
		    throw new ServiceException("Error Closing Connection", se);
	    }
	}

	/**
	 * Commits, restores the original autocommit value, and then closes the connection. The value
	 * is restored before closing so the connection does not go back to its pool with autocommit
	 * still off.
	 */
	protected void returnConnectionResetAutoCommit(final Connection connection, boolean originalAutoComit) throws ServiceException
	{
	    try
	    {
	    	if (connection != null && !connection.isClosed())
	    	{
	    		if(!connection.getAutoCommit())
	    		{
	    			connection.commit();
	    		}
                if(getLogger().isDebugEnabled())
	            {
		    	getLogger().debug(connection + ": CLOSE CONNECTION");
	            }
	    		connection.setAutoCommit(originalAutoComit);
	    		connection.close();
	    	}
	    }
	    catch (SQLException se)
	    {
		    throw new ServiceException("Error Closing Connection", se);
	    }
	}

	/**
	 * Closes the statement. Statement to be closed must be obtained by {@link #createStatement(Connection)} or {@link #prepareStatement(Connection, String)}
	 *
	 * @param statement
	 * @throws ServiceException
	 */
	protected void returnStatement(final Statement statement) throws ServiceException
	{
		if (statement == null) {
			return;
		}
		try
		{
			if(getLogger().isDebugEnabled())
	        {
				getLogger().debug(statement.getConnection() + ": " + statement + ": CLOSE STATEMENT");
			}
			statement.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error Closing Statement", se);
		}
	}

	/**
	 * Closes the resultset
	 *
	 * @param aResultSet
	 * @throws ServiceException
	 */
	protected void returnResultSet(ResultSet aResultSet) throws ServiceException
	{
	    try
	    {
	    	if (aResultSet != null)
	    	{
	    		aResultSet.close();
			if(getLogger().isDebugEnabled())
			{
				getLogger().debug("ResultSet closed");
			}
	    	}
	    }
	    catch (SQLException se)
	    {
		    throw new ServiceException("Error Closing ResultSet", se);
	    }
	}

	/**
	 * Returns null when no row matches instead of throwing. Errors from more than one row, or from
	 * other database failures, still propagate.
	 */
	protected <T> T queryForObject(String sql, RowMapper<T> rowMapper, Object... args)
	{
		try
		{
			if(getLogger().isDebugEnabled())
			{
				getLogger().debug("SQLDEBUG: JdbcTemplate.queryForObject:" + sql);
			}
			T result = jdbcTemplate.queryForObject(sql, rowMapper, args);
			return result;
		}
		catch(EmptyResultDataAccessException e)
		{
			return null;
		}
	}


	/**
	 * Trims the sting if not null
	 */
	public static String trim(String str)
	{
	    if (str != null)
	    {
		    return str.trim();
	    }
	    return str;
	}

	/**
	 * getUniqueAssessmentID, getUniquePartyID and getUniqueID all draw from the same id source.
	 */
	public long getUniqueAssessmentID() throws ServiceException
	{
       return idDao.getUniqueID();
    }

	public long getUniquePartyID() throws ServiceException
    {

       return idDao.getUniqueID();
    }

	public long getUniqueID() throws ServiceException
    {

       return idDao.getUniqueID();
    }

    /**
     * A null set includes nothing. The entry "all" includes every name.
     */
    protected boolean includeRelationship(String relationshipName, Set<String> relationshipsToInclude) {
		if (relationshipsToInclude != null) {
			return relationshipsToInclude.contains("all") || relationshipsToInclude.contains(relationshipName);
		} else {
			return false;
		}
	}

    protected boolean includeField(String fieldName, Set<String> fieldsToInclude) {
    	// fields and relationships are both included the same way
		return includeRelationship(fieldName, fieldsToInclude);
	}

	/**
	 * Returns a new mutable set each call, so callers may add to it.
	 */
	protected Set<String> getDefaultIncludeAllRelationships() {
		return new HashSet<String>(Collections.singleton("all"));
	}

	protected String getMessage(String msgId, Object... args) {
		return messageSource.getMessage(msgId, args, LocaleContextHolder.getLocale());
	}

	/**
	 * Binds the two paging placeholders starting at preparedStatementParameterIndex, and the order
	 * depends on the database. Oracle takes end then start, Postgres takes a row count then start,
	 * and any other database takes start then end. For example, start 21 and end 40 bind as (40,
	 * 21) on Oracle, (20, 21) on Postgres and (21, 40) otherwise. The SQL text for each database
	 * must expect its own order.
	 */
	protected void setPagingArguments(PreparedStatement statement, Long startIndex, long endIndex, int preparedStatementParameterIndex) throws SQLException {
        if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.ORACLE) {
            statement.setLong(preparedStatementParameterIndex, endIndex);
            statement.setLong(preparedStatementParameterIndex + 1, startIndex);
        } else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.POSTGRES) {
            // The count is inclusive of both ends: 40 - 21 + 1 = 20 rows.
            long limit = endIndex - startIndex + 1;
            statement.setLong(preparedStatementParameterIndex, limit);
            statement.setLong(preparedStatementParameterIndex + 1, startIndex);
        } else {
            statement.setLong(preparedStatementParameterIndex, startIndex);
            statement.setLong(preparedStatementParameterIndex + 1, endIndex);
        }
    }

	/**
	 * The SQL must contain two %s placeholders. Oracle and Postgres fill them as (filter, order
	 * by), and other databases as (order by, filter), so the template's placeholder order has to
	 * match its database. A null clause becomes an empty string, and any other '%' in the SQL must
	 * be escaped as %%.
	 */
	private String addWhereFilterAndOrderClause(String originalSql, String whereFilterClauseSQL, String orderBySQLString) {
		
		if (whereFilterClauseSQL == null) {
			whereFilterClauseSQL = "";
		}
		if (orderBySQLString == null) {
			orderBySQLString = "";
		}

		String completeSql = null;
		if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.ORACLE || ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.POSTGRES) {
			// oracle and postgres take the filter before the order by
			completeSql = String.format(originalSql, whereFilterClauseSQL, orderBySQLString);
		} else {
			completeSql = String.format(originalSql, orderBySQLString, whereFilterClauseSQL);
		}
			
		return completeSql;
	}

	/**
	 * With useSpecificReplacement the SQL is rewritten through named tokens in a fixed order:
	 * paging, filters, order by, then database function tokens. Otherwise it falls back to the
	 * positional String.format form.
	 */
	protected String addWhereFilterAndOrderClause(String originalSql, String whereFilterClauseSQL, String orderBySQLString, boolean useSpecificReplacement) {
		
		if (!useSpecificReplacement) {
			return addWhereFilterAndOrderClause(originalSql, whereFilterClauseSQL, orderBySQLString);
		}
		
		if (whereFilterClauseSQL == null) {
			whereFilterClauseSQL = "";
		}
		if (orderBySQLString == null) {
			orderBySQLString = "";
		}
		originalSql = listQueryHelper.replacePagingInSql(originalSql);
		originalSql = listQueryHelper.replaceFiltersInSql(originalSql, whereFilterClauseSQL);
		originalSql = listQueryHelper.replaceOrderByInSql(originalSql, orderBySQLString);
		originalSql = listQueryHelper.replaceDBFunctionTokens(originalSql);

		return originalSql;
	}

	/**
	 * Sets the paging index arguments for paging queries for SQL statements.  Adds the arguments for startIndex and endIndex back into the query.
	 * @param args
	 * @param startIndex
	 * @param endIndex
	 * @throws SQLException
	 */
    protected void setPagingArguments(List<Object> args, Long startIndex, long endIndex) throws SQLException {
        if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.ORACLE) {
    		args.add(endIndex);
			args.add(startIndex);
		} else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE.POSTGRES) {
			long limit = endIndex - startIndex + 1;
			args.add(limit);
			args.add(startIndex);
    	} else {
			args.add(startIndex);
			args.add(endIndex);
    	}
    }

    /**
     * Determines if the source is the data mart
     *
     * @param source
     * @return
     */
	protected boolean isDataMartSource(String source) {
		return "datamart".equals(source);
	}

	/**
	 * Returns the inclusive 1-based end index. With no positive limit, 20 rows are used, so start
	 * 1 gives end 20.
	 */
	protected long getEnd(QueryOptions queryOptions, Long start) {
		return getEnd(queryOptions, start, 20);
	}

	/**
	 * A null, zero or negative limit falls back to defaultLimitSize. For example, start 11 with
	 * limit 10 gives end 20.
	 */
	protected long getEnd(QueryOptions queryOptions, Long start, int defaultLimitSize) {
		long endIndex = -1;
		Integer limit = queryOptions.getLimit();
		if (limit != null && limit > 0) {
			endIndex = start + limit - 1;
		}
		else {
			endIndex = start + defaultLimitSize - 1;
		}

		return endIndex;
	}

	/**
	 * Converts the 0-based start from the query options to the 1-based index used by the paging
	 * SQL. A null or negative start becomes 1, and start 0 also becomes 1.
	 */
	protected Long getStart(QueryOptions queryOptions)
    {
	    Long start = queryOptions.getStart();
		if (start != null && start >= 0) {
			start = start + 1;
		}
		else {
			start = 1L;
		}

	    return start;
    }

	
    protected void verifyUserIsAuthorized(UserCapability... capabilities) throws UnauthorizedException, ServiceException {
    		boolean hasCapabilities = authorizationService.userHasCapabilities(capabilities);
    		if (!hasCapabilities) {
    			throw new UnauthorizedException("User is not authorized to perform this action");
    		}    	
    }
    
    protected void verifyMyUserIsAuthorized(String userId, UserCapability... capabilities) throws UnauthorizedException, ServiceException {
		boolean hasCapabilities = authorizationService.userHasMyCapabilities(userId, capabilities);
		if (!hasCapabilities) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
}

    protected void verifyUserIsAuthorizedHasAny(UserCapability... capabilities) throws UnauthorizedException, ServiceException {
		boolean hasCapabilities = authorizationService.userHasAnyCapabilities(capabilities);
		if (!hasCapabilities) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
    }

    /**
     * Holding the "all" capability is enough. Otherwise the user must hold the "my" capability for
     * userId.
     */
    protected void verifyUserIsAuthorizedForAllOrMy(UserCapability allCapability, UserCapability myCapability, String userId) throws ServiceException {
    	boolean hasAllCapability = authorizationService.userHasAnyCapabilities(allCapability);
    	if (!hasAllCapability) {
    		verifyMyUserIsAuthorized(userId, myCapability);
    	}
    }

    /**
     * Check if the current user has access to the queue if enforceQueuesAccess parameter is true.
     *
     * @param queueCode
     * @param queueCodes
     * @param enforceQueuesAccess
     * @throws UnauthorizedException
     * @throws ServiceException
     */
    protected void verifyUserHasQueueAccess(String queueCode, List<String> queueCodes, boolean enforceQueuesAccess) throws UnauthorizedException, ServiceException {

    	if (enforceQueuesAccess && !org.apache.commons.lang3.StringUtils.isEmpty(queueCode)) {
    		if (!queueCodes.contains(queueCode)) {
    			//verify the user is not an efile user
    			if (!authorizationService.userHasAnyCapabilities(UserCapability.ACCESS_EFILE)) {
	    			getLogger().error("Current user does not have access to the queue:" + queueCode);
	    			throw new UnauthorizedException("User is not authorized to access this page");
    			}
    		}
    	}
    }

    /**
     * Check if the current user has access to the entity based on queue membership
     *
     * @param entityLevelCode
     * @param entityNumber
     * @throws UnauthorizedException
     * @throws ServiceException
     */
    public void verifyUserHasQueueAccessToEntity(String entityLevelCode, String entityNumber) throws ServiceException {

		List<String> userQueueCodes = userService.getQueueCodesForCurrentUser();

		List <String> entityQueueCodes =  queueDAO.getQueueCodes(
				getSQLProperty("sasaml.entityqueue.queuecodes.sql"), entityLevelCode, entityNumber);

		if (entityQueueCodes.size() == 0) {
			return;
		} else {
			for (String entityQueueCode : entityQueueCodes){

				if (userQueueCodes.contains(entityQueueCode)){
					return;
				}
			}
		}
		throw new UnauthorizedException("User does not have access to any queues this entity is in.");
    }

    /**
     * Check if the current user has access to the employee record if enforceEmployeeRecordsAccess parameter is true.
     * The employeeInd parameter indicates the record is an employee record.
     *
     * @param employeeInd
     * @param enforceEmployeeRecordsAccess
     * @throws UnauthorizedException
     * @throws ServiceException
     */
    protected void verifyUserHasEmployeeRecordAccess(String employeeInd, boolean enforceEmployeeRecordsAccess) throws UnauthorizedException, ServiceException {
    	// Only "Y" marks an employee record. Any other value, including null, is never checked.
    	if (enforceEmployeeRecordsAccess && "Y".equals(employeeInd)) {
    		if (!authorizationService.userHasAnyCapabilities(UserCapability.ACCESS_EMPLOYEE_RECORDS, UserCapability.ACCESS_EFILE)) {
    			getLogger().error("Current user does not have access to employee records.");
    			throw new UnauthorizedException("User is not authorized to access this page");
    		}
    	}
    }

	/**
	 * Retries exactly once. A second ServiceException is passed to the caller.
	 */
	protected String getSASServerFile(WorkspaceService service, String filename) throws ServiceException {

		String src;
		try {
			src = service.getSASServerFile(filename);
		} catch (ServiceException ex) {
			getLogger().error("WorkspaceService getSASServerFile failed with exception; retrying one time.");
			src = service.getSASServerFile(filename);
		}

		return src;
	}

	/**
	 * Retries the create once. The write may then run twice if the first failure happened after it
	 * took effect.
	 */
	protected void createSASServerFile(WorkspaceService service, String filename, String source) throws ServiceException {

		try {
			service.createSASServerFile(filename, source);
		} catch (ServiceException ex) {
			getLogger().error("WorkspaceService createSASServerFile failed with exception; retrying one time.");
			service.createSASServerFile(filename, source);
        }
    }

	private String filterIfNotNull(String s) {
		if (s == null) {
			return null;
		} else {
			return FIELD_FILTER_RESULT;
		}
	}

	/**
	 * Non-null dates are replaced with the masked date 0001-01-01. A null date stays null.
	 */
	private java.sql.Date filterIfNotNull(final Date d) {
		if (d == null) {
			return null;
		} else {
			try {
				return getMaskedDate();
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

    /**
     * These filters mask the object in place and also return it. Each one does nothing when the
     * object is null or the user holds ACCESS_RESTRICTED_FIELDS.
     */
    protected AccountContent filterRestrictedFields(AccountContent account) throws ServiceException {
        if ((account != null) && !userHasRestrictedFieldsCapability()) {
            account.setPrimarySSN(filterIfNotNull(account.getPrimarySSN()));
            account.setPrimaryDateOfBirth(filterIfNotNull(account.getPrimaryDateOfBirth()));
            account.setAccountTaxId(filterIfNotNull(account.getAccountTaxId()));
        }
        return account;
    }

    protected Alert filterRestrictedFields(Alert alert) throws ServiceException {
        if ((alert != null) && !userHasRestrictedFieldsCapability()) {
            alert.setAccount(filterRestrictedFields(alert.getAccount()));
            alert.setCustomer(filterRestrictedFields(alert.getCustomer()));
            alert.setExternalParty(filterRestrictedFields(alert.getExternalParty()));
            alert.setTransaction(filterRestrictedFields(alert.getTransaction()));
        }
        return alert;
    }

    protected Customer filterRestrictedFields(Customer customer) throws ServiceException {
        if ((customer != null) && !userHasRestrictedFieldsCapability()) {
            customer.setTaxID(filterIfNotNull(customer.getTaxID()));
            customer.setDateOfBirth(filterIfNotNull(customer.getDateOfBirth()));
            customer.setTaxIdNumber(filterIfNotNull(customer.getTaxIdNumber()));
			customer.setRelatedEntities(filterRestrictedFields(customer.getRelatedEntities()));
        }
        return customer;
    }

    /**
     * Only the customer-account list is filtered here. That list must not be null when masking
     * applies.
     */
    protected CustomerRapSheet filterRestrictedFields(CustomerRapSheet customerRapSheet) throws ServiceException {
        if ((customerRapSheet != null) && !userHasRestrictedFieldsCapability()) {
        	customerRapSheet.setCrsCustomerAccounts(filterRestrictedFieldsInListCrscalc((customerRapSheet.getCrsCustomerAccounts())));
        }
        return customerRapSheet;
    }

    protected CustomerRapSheetAccountContent filterRestrictedFields(CustomerRapSheetAccountContent crsac) throws ServiceException {
        if ((crsac != null) && !userHasRestrictedFieldsCapability()) {
        	crsac.setPrimarySSN(filterIfNotNull(crsac.getPrimarySSN()));
        	crsac.setPrimaryDateOfBirth(filterIfNotNull(crsac.getPrimaryDateOfBirth()));
        }
        return crsac;
    }

    protected CustomerRapSheetCustomerAccountsListContent filterRestrictedFields(CustomerRapSheetCustomerAccountsListContent crscalc) throws ServiceException {
        if ((crscalc != null) && !userHasRestrictedFieldsCapability()) {
        	crscalc.setAccountContent(filterRestrictedFields(crscalc.getAccountContent()));
        }
        return crscalc;
    }

    protected ExternalParty filterRestrictedFields(ExternalParty party) throws ServiceException {
        if ((party != null) && !userHasRestrictedFieldsCapability()) {
            party.setBirthDate(filterIfNotNull(party.getBirthDate()));
            party.setTaxId(filterIfNotNull(party.getTaxId()));
        }
        return party;
    }

    protected RelatedEntitiesContent filterRestrictedFields(RelatedEntitiesContent content) throws ServiceException {
        if ((content != null) && !userHasRestrictedFieldsCapability()) {
        	content.setEntityTaxId(filterIfNotNull(content.getEntityTaxId()));
        }
        return content;
    }

    protected RiskAssessment filterRestrictedFields(RiskAssessment riskAssessment) throws ServiceException {
        if ((riskAssessment != null) && !userHasRestrictedFieldsCapability()) {
            riskAssessment.setCustomer(filterRestrictedFields(riskAssessment.getCustomer()));
        }
        return riskAssessment;
    }

    protected Transaction filterRestrictedFields(Transaction transaction) throws ServiceException {
        if ((transaction != null) && !userHasRestrictedFieldsCapability()) {
            transaction.setAccount(filterRestrictedFields(transaction.getAccount()));
            transaction.setExternalBeneficiary(filterRestrictedFields(transaction.getExternalBeneficiary()));
            transaction.setExternalRemitter(filterRestrictedFields(transaction.getExternalRemitter()));
        }
        return transaction;
    }

    protected WatchListRep filterRestrictedFields(WatchListRep watchListRep) throws ServiceException {
        if ((watchListRep != null) && !userHasRestrictedFieldsCapability()) {
        	watchListRep.setCustomer(filterRestrictedFields(watchListRep.getCustomer()));
        	watchListRep.setList(filterRestrictedFieldsInListWli(watchListRep.getList()));
        }
        return watchListRep;
    }

    protected WatchListItem filterRestrictedFields(WatchListItem watchListItem) throws ServiceException {
        if ((watchListItem != null) && !userHasRestrictedFieldsCapability()) {
        	watchListItem.setTaxID(filterIfNotNull(watchListItem.getTaxID()));
        	watchListItem.setDateOfBirth(filterIfNotNull(watchListItem.getDateOfBirth()));
        	watchListItem.setTaxIdNumber(filterIfNotNull(watchListItem.getTaxIdNumber()));
        	watchListItem.setRelatedEntities(filterRestrictedFields(watchListItem.getRelatedEntities()));
        	// getYearOfBirth's type decides which filterIfNotNull overload runs.
        	watchListItem.setYearOfBirth(filterIfNotNull(watchListItem.getYearOfBirth()));
        }
        return watchListItem;
    }

    /**
     * These list filters mask each element in place. A null list throws NullPointerException.
     */
    protected List<AccountContent> filterRestrictedFieldsInListAccountContent(List<AccountContent> accounts) throws ServiceException {
    	for (AccountContent account: accounts) {
    		filterRestrictedFields(account);
    	}
    	return accounts;
    }

   protected List<Alert> filterRestrictedFieldsInListAlert(List<Alert> alerts) throws ServiceException {
    	for (Alert alert: alerts) {
    		filterRestrictedFields(alert);
    	}
    	return alerts;
    }

   protected List<Customer> filterRestrictedFieldsInListCustomer(List<Customer> customers) throws ServiceException {
   	for (Customer customer: customers) {
   		filterRestrictedFields(customer);
   	}
   	return customers;
    }

    protected List<CustomerRapSheetCustomerAccountsListContent> filterRestrictedFieldsInListCrscalc(List<CustomerRapSheetCustomerAccountsListContent> list) throws ServiceException {
    	for (CustomerRapSheetCustomerAccountsListContent crscalc: list) {
    		filterRestrictedFields(crscalc);
    	}
    	return list;
    }

    protected List<RiskAssessment> filterRestrictedFieldsInListRiskAssessment(List<RiskAssessment> list) throws ServiceException {
    	for (RiskAssessment riskAssessment: list) {
    		filterRestrictedFields(riskAssessment);
    	}
    	return list;
    }

    protected ArrayList<WatchListItem> filterRestrictedFieldsInListWli(ArrayList<WatchListItem> list) throws ServiceException {
    	for (WatchListItem watchListItem: list) {
    		filterRestrictedFields(watchListItem);
    	}
    	return list;
    }

    private boolean userHasRestrictedFieldsCapability() throws ServiceException {
        return authorizationService.userHasCapabilities(UserCapability.ACCESS_RESTRICTED_FIELDS);
    }

	/**
	 * Fixed sentinel date shown in place of a restricted date. The ParseException is declared but
	 * never thrown, because valueOf reports bad input with IllegalArgumentException.
	 */
	public java.sql.Date getMaskedDate() throws ParseException {
		String str = "0001-01-01";
		java.sql.Date date = java.sql.Date.valueOf(str);
		return date;
	}

    protected void verifyHasCustomerAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasAccountAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasHouseholdAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasExternalPartyAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasBankAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasAssociateAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    /**
     * Unlike the entity checks, this one does not accept the READ_ENTITY capabilities.
     */
    protected void verifyHasAlertAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasCaseAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.READ_CASE_ALL,
			UserCapability.READ_CASE);
	}

    protected void verifyHasBranchAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL,
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
	}

    protected void verifyHasReportAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL,
			UserCapability.READ_REPORT_ALL,
			UserCapability.READ_REPORT);
	}

    protected void verifyHasTransactionAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_EFILE,
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL);
	}

    protected void verifyHasCDDReviewAccess() throws ServiceException {
	verifyUserIsAuthorizedHasAny(
		UserCapability.ACCESS_ENTITY_MY,
		UserCapability.ACCESS_ENTITY_AVAILABLE,
		UserCapability.ACCESS_ENTITY_ALL,
		UserCapability.ACCESS_CASE_MY,
		UserCapability.ACCESS_CASE_AVAILABLE,
		UserCapability.ACCESS_CASE_ALL,
		UserCapability.ACCESS_CDD_REVIEW_MY,
		UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
		UserCapability.ACCESS_CDD_REVIEW_ALL,
		UserCapability.READ_CDD_REVIEW,
		UserCapability.READ_CDD_REVIEW_ALL,
		UserCapability.ACCESS_REPORT_MY,
			UserCapability.ACCESS_REPORT_AVAILABLE,
			UserCapability.ACCESS_REPORT_ALL);
}

    protected void verifyHasEFileAccess() throws ServiceException {
        verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_EFILE);
    }


    protected void verifyHasEntityListTransactionAccess() throws ServiceException {
		verifyUserIsAuthorizedHasAny(
			UserCapability.ACCESS_ENTITY_MY,
			UserCapability.ACCESS_ENTITY_AVAILABLE,
			UserCapability.ACCESS_ENTITY_ALL,
			UserCapability.READ_ENTITY,
			UserCapability.READ_ENTITY_ALL,
			UserCapability.ACCESS_CASE_MY,
			UserCapability.ACCESS_CASE_AVAILABLE,
			UserCapability.ACCESS_CASE_ALL,
			UserCapability.ACCESS_CDD_REVIEW_MY,
			UserCapability.ACCESS_CDD_REVIEW_AVAILABLE,
			UserCapability.ACCESS_CDD_REVIEW_ALL);
	}

    protected void verifyHasWatchListAccess() throws ServiceException {
		verifyHasAlertAccess();
	}

    /**
     * An object type code not listed here passes with no check, and a null code throws
     * NullPointerException.
     */
    protected void verifyAuthorizationForObjectTypeCode(String objTypeCode) throws ServiceException {
		if (objTypeCode.equals("PTY")) {
			verifyHasCustomerAccess();
		} else if (objTypeCode.equals("ACC")) {
			verifyHasAccountAccess();
		} else if (objTypeCode.equals("HHD")) {
			verifyHasHouseholdAccess();
		} else if (objTypeCode.equals("EXT")) {
			verifyHasExternalPartyAccess();
		} else if (objTypeCode.equals("BNK")) {
			verifyHasBankAccess();
		} else if (objTypeCode.equals("ASC")) {
			verifyHasAssociateAccess();
		} else if (objTypeCode.equals("ALT")) {
			verifyHasAlertAccess();
		} else if (objTypeCode.equals("CAS")) {
			verifyHasCaseAccess();
		} else if (objTypeCode.equals("BRH")) {
			verifyHasBranchAccess();
		} else if (objTypeCode.equals("RPT")) {
			verifyHasReportAccess();
		} else if (objTypeCode.equals("TRN")) {
			verifyHasTransactionAccess();
		} else if (objTypeCode.equals("CDR")) {
			verifyHasCDDReviewAccess();
		} else if (objTypeCode.equals("EFL")) {
			verifyHasEFileAccess();
		}
	}

    /**
     * Only the owner can pass. Even the owner must still hold myCapability.
     */
    protected void verifyUserHasMyAccess(String ownerId, UserCapability myCapability, String objectId, String objectType) throws UnauthorizedException, ServiceException {
		final String currentUserId = UserUtil.getUserId();
		if (currentUserId.equals(ownerId)) {
			verifyMyUserIsAuthorized(currentUserId, myCapability);
		} else {
			getLogger().error("User:"+currentUserId+" not authorized to access "+objectType+" id="+objectId+" owned by:"+ownerId);
			throw new UnauthorizedException("User is not authorized to perform this action");
		}
	}

	/**
	 * Far-future sentinel used as the open end of a change period; getChangeEndDate returns it.
	 * Built from the default time zone, so the instant depends on the JVM zone.
	 */
	private static final Date CHANGE_END_DATE = new DateTime(5999, 1, 1, 0, 0).toDate();
	/**
	 * Replacement text for restricted string fields. A null field stays null, so a masked value
	 * always reads as this string rather than as absent.
	 */
	private static final String FIELD_FILTER_RESULT = "**********";
}
