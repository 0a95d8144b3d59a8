package com.ralnoro.aml.service;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CommentContent;
import com.ralnoro.aml.content.CustomerRapSheetAccountContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.EntityCommentContent;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.UserContent;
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
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.commons.restsupport.query.QueryOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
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

	private static final Logger _log = LogManager.getLogger(BaseService.class);

	/**
	 * The service's own logger: a Log4j 2 Logger, or a log4j 1 one in the services of the older
	 * version (they override this covariantly). The older services that have none log through the base.
	 */
	protected Object getLogger() {
		return null;
	}

	private Logger log() {
		Object logger = getLogger();
		return logger instanceof Logger ? (Logger) logger : _log;
	}

	@Autowired
	@Qualifier("dataSource")
	public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;

        jdbcTemplate = new JdbcTemplate(dataSource);
        if (_dataSourceKC == null) {
            _dataSourceKC = dataSource;
            _dataSourceCore = dataSource;
            _initialized = true;
        }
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

		log().debug("Getting property-to-column mappings for " + domainObject.getCanonicalName());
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

			log().debug("fieldName: " + fieldName + " -- colName: " + colName);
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
		log().debug("Getting default sortkeys for " + domainObject.getCanonicalName());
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

				log().debug("added sortkey: " + fieldName + ":" + direction);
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

	@Autowired
	private ConfigurationService configService;

	/**
	 * Runs after injection, so configService and the data source are set before the subclass init
	 * sees the configuration properties.
	 */
	@PostConstruct
	public void initIt() throws Exception {
		init(configService.getProperties());
	}

	/**
	 * Services that need the configuration properties override this.
	 *
	 * @param initProperties
	 *            service properties
	 * @throws <code>ServiceException</code>
	 */
	public void init(Map<String, String> initProperties) throws ServiceException {
	}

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
		return serviceProperties != null ? serviceProperties.getSqlProperties() : _sqlPropertiesKC;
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
	            log().error("Error getting database property", e);
	    	}
	    }
	    if(log().isDebugEnabled()) {
		    log().debug("Property " + propertyName + " = " + property);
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
	    if(log().isDebugEnabled())
	    {
	    	log().debug(connection + ": GET CONNECTION");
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
			log().error(e);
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
			if(log().isDebugEnabled())
			{
				log().debug(connection + ": " + statement + ": CREATE STATEMENT");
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
		   if(log().isDebugEnabled())
			{
				log().debug("SQLDEBUG: BEGIN PREPARE STATEMENT-" + sqlString);
			}


			pStatement = connection.prepareStatement(sqlString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pStatement.setFetchSize(fetchSize);

			if(log().isDebugEnabled())
			{
				log().debug("SQLDEBUG: END PREPARE. ");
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
	        if(log().isDebugEnabled())
	        {
		    	log().debug(connection + ": CLOSE CONNECTION");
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
                if(log().isDebugEnabled())
	            {
		    	log().debug(connection + ": CLOSE CONNECTION");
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
			if(log().isDebugEnabled())
	        {
				log().debug(statement.getConnection() + ": " + statement + ": CLOSE STATEMENT");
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
			if(log().isDebugEnabled())
			{
				log().debug("ResultSet closed");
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
			if(log().isDebugEnabled())
			{
				log().debug("SQLDEBUG: JdbcTemplate.queryForObject:" + sql);
			}
			return jdbcTemplate.queryForObject(sql, rowMapper, args);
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
        if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE) {
            statement.setLong(preparedStatementParameterIndex, endIndex);
            statement.setLong(preparedStatementParameterIndex + 1, startIndex);
        } else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_POSTGRES) {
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
		if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE || ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_POSTGRES) {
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
        if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_ORACLE) {
    		args.add(endIndex);
			args.add(startIndex);
		} else if (ApplicationConstants.getKcDbType() == ApplicationConstants.DB_TYPE_POSTGRES) {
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
		return getEnd(queryOptions, start, AMLConstants.DEFAULT_PAGING_LIMIT_SIZE);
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
	    			log().error("Current user does not have access to the queue:" + queueCode);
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
    			log().error("Current user does not have access to employee records.");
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
			log().error("WorkspaceService getSASServerFile failed with exception; retrying one time.");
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
			log().error("WorkspaceService createSASServerFile failed with exception; retrying one time.");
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
		return java.sql.Date.valueOf("0001-01-01");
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
			log().error("User:"+currentUserId+" not authorized to access "+objectType+" id="+objectId+" owned by:"+ownerId);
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

	// The members of the older services, which the service loader sets up with the data sources
	// and SQL properties of the two databases (CTR and COR).

	/* private instance variables */
	private DataSource _dataSourceKC = null;

	private DataSource _dataSourceCore = null;

	private Properties _sqlPropertiesKC = null;

	private Properties _sqlPropertiesCore = null;

	private Boolean _coreInSAS = null;

	private boolean _initialized = false;

	private static HashMap _applicationServices = null;

	// SAS/Share vars
	private boolean isShareDirect;

	private String sasShareUrl;

	private Properties sasShareProps;

	

	/**
	 * Gets the connection-pooling DataSource for the repository database.
	 * 
	 * @return Object of class DataSource for the repository database.
	 * @exception ServiceNotInitializedException
	 *                The service has not been initialized.
	 */
	private DataSource getDataSource() throws ServiceNotInitializedException {
		return getDataSource("CTR");
	}

	/**
	 * Gets the connection-pooling DataSource for the given database.
	 * 
	 * @param space
	 *            Name of dbs to get connection.
	 * @return Object of class DataSource for the database.
	 * @exception ServiceNotInitializedException
	 *                The service has not been initialized.
	 */
	private DataSource getDataSource(String space)
			throws ServiceNotInitializedException {

		// if this class has been initialized, return the DataSource passed
		// in to the setDataSource method
		if (!isInitialized()) {
			// a service made by Spring (not by ServiceLoader) has the one injected data source
			if (dataSource != null)
				return dataSource;
			throw new ServiceNotInitializedException(StringUtil.scan(getClass()
					.getName(), -1, "."));
		}
		if ("COR".equalsIgnoreCase(space))
			return _dataSourceCore;
		else
			return _dataSourceKC;
	}

	

	/**
	 * Gets the Properties instance that contains the SQL statements for the
	 * given database.
	 * 
	 * @param space
	 *            Name of dbs to get properties of sql statements.
	 * @return An instance of class Properties that contains the SQL statements.
	 */
	private Properties getSqlProperties(String space) {
		if ("COR".equalsIgnoreCase(space) && (_sqlPropertiesCore != null || serviceProperties == null))
			return _sqlPropertiesCore;
		else
			return _sqlPropertiesKC != null || serviceProperties == null ? _sqlPropertiesKC : serviceProperties.getSqlProperties();
	}

	/**
	 * Sets the DataSource for the given database.
	 * 
	 * @param aDataSource
	 *            Object of class javax.sql.DataSource that represents the
	 *            connection-pooling DataSource for the database.
	 * @param space
	 *            Name of dbs to set the DataSource for.
	 **/
	protected void setDataSource(DataSource aDataSource, String space) {
		if ("COR".equalsIgnoreCase(space))
			_dataSourceCore = aDataSource;
		else {
			_dataSourceKC = aDataSource;
			if (dataSource == null)
				setDataSource(aDataSource);
		}
	}

	/**
	 * Sets the SQL Properties for this class.
	 * 
	 * @param aSqlProperties
	 *            Object of class java.util.Properties that contains the SQL
	 *            statements.
	 **/
	protected void setSqlProperties(Properties aSqlProperties) {
		setSqlProperties(aSqlProperties, "CTR");
	}

	/**
	 * Sets the SQL Properties for this class.
	 * 
	 * @param aSqlProperties
	 *            Object of class java.util.Properties that contains the SQL
	 *            statements.
	 * @param space
	 *            Name of dbs to set sql properties.
	 **/
	protected void setSqlProperties(Properties aSqlProperties, String space) {
		if ("COR".equalsIgnoreCase(space))
			_sqlPropertiesCore = aSqlProperties;
		else
			_sqlPropertiesKC = aSqlProperties;
	}

	protected boolean isInitialized() {
		return _initialized;
	}

	/**
	 * Marks the service initialized; only takes effect once the main
	 * DataSource is set.
	 * 
	 * @param initialized
	 */
	protected void setInitialized(boolean initialized) {
		if (initialized && _dataSourceKC != null)
			_initialized = true;
		else
			_initialized = false;
	}

	public static HashMap getApplicationServices() {
		return _applicationServices;
	}

	/**
	 * @param applicationServices
	 */
	protected void setApplicationServices(HashMap applicationServices) {
		_applicationServices = applicationServices;
	}

	/**
	 * Initializes the service.
	 * 
	 * @param initProperties
	 *            property sheet with service-specific properties.
	 */
	public void init(Properties initProperties) throws ServiceException {
	}
	
	

	/**
	 * Get an sql property.
	 * 
	 * @param name
	 *            A String name of sql property.
	 * @param space
	 *            Name of dbs to get properties of sql statements.
	 * @return A String property that was loaded from the properties file.
	 */
	protected String getSQLProperty(String name, String space) {
		if (_log.isDebugEnabled())
			_log.debug(space + ": " + name + "=" + getSqlProperties(space).getProperty(name));
		return getSqlProperties(space).getProperty(name);
	}

	

	/**
	 * Gets a connection from the connection-pooling DataSource, or a direct
	 * SAS/Share connection for the core database when that is enabled.
	 * 
	 * @param space
	 *            Name of dbs to get connection.
	 * @return A Connection.
	 * @exception ServiceException
	 *                Indicates a problem getting the connection.
	 */
	protected Connection getConnection(String space)
			throws ServiceException {
		Connection connection = null;
		try {
			if (sasShareUrl == null) {

				// Check config file to see if we are using direct SAS/Share
				// connection
				InputStream is = null;
				BufferedInputStream bis = null;
				is = this.getClass().getClassLoader().getResourceAsStream(
						"sasaml.config");
				bis = new BufferedInputStream(is);
				Properties configProps = new Properties();
				try {
					configProps.load(bis);
					String sasShareEnabled = configProps
							.getProperty("sasaml.sasshare.direct");
					if ("enabled".equalsIgnoreCase(sasShareEnabled)) {
						isShareDirect = true;
						sasShareUrl = configProps
								.getProperty("sasaml.sasshare.direct.url");

						String sasShareDriverClass = configProps
								.getProperty("sasaml.sasshare.direct.driver");
						Class.forName(sasShareDriverClass);
						String sasShareUser = configProps
								.getProperty("sasaml.sasshare.direct.userid");
						String sasSharePassword = configProps
								.getProperty("sasaml.sasshare.direct.password");
						String sasShareAppname = configProps
								.getProperty("sasaml.sasshare.direct.appname");
						String sasShareSapw = configProps
								.getProperty("sasaml.sasshare.direct.sapw");
						sasShareProps = new Properties();

						sasShareProps.setProperty("shareUser", sasShareUser);
						sasShareProps.setProperty("appname", sasShareAppname);
						sasShareProps.setProperty("sapw", sasShareSapw);
						
						if (_log.isDebugEnabled()) {
							_log.debug("Enable direct SAS/Share driver="
									+ sasShareDriverClass + " URL=" + sasShareUrl);
							Enumeration enumr = sasShareProps.keys();
							while (enumr.hasMoreElements()) {
								String key = (String) enumr.nextElement();
								System.out.println(key + "="
										+ ("sapw".equals(key) ? "********" : sasShareProps.getProperty(key)));
							}
						}

						// password is added after the debug listing so it is not printed
						sasShareProps.setProperty("sharePassword",
								sasSharePassword);
					} else {
						isShareDirect = false;
						sasShareUrl = "none";
						if (_log.isDebugEnabled()) {
							_log.debug("Disabled direct SAS/Share URL="
									+ sasShareUrl);
						}
					}
				} catch (IOException ioe) {
					throw new ServiceException("IOException reading config parms for SAS/Share driver",ioe);
				} catch (ClassNotFoundException e) {
					throw new ServiceException("ClassNotFoundException reading config parms for SAS/Share driver",e);
			}
		}
			

			if (isShareDirect
					&& space.equals("COR")) {
				try {
					connection = DriverManager.getConnection(
							sasShareUrl, sasShareProps);
				} catch (SQLException se) {
					throw new ServiceException("SQL Exception Creating "+ space + " Connection to SAS/Share "+sasShareUrl,se);
				}
			} else {
				connection = getDataSource(space).getConnection();
			}
			// turn off auto-commit
			connection.setAutoCommit(false);
		} catch (SQLException se) {
			throw new ServiceException("Error Creating "+ space + " Connection",se);
		}
		if (_log.isDebugEnabled())
			_log.debug(connection + ": GET CONNECTION");
		return connection;
	}

	

	/**
	 * Creates a statement with the specified connection and also
	 * sets the fetch size from a property.
	 * 
	 * @param connection
	 *            The connection to create the statement with.
	 * @param space
	 *            Name of dbs to get sql properties.
	 * @return Statement
	 */
	protected Statement createStatement(Connection connection, String space)
			throws ServiceException {
		Statement statement = null;
		int fetchSize = Integer.parseInt(getSQLProperty("sasaml.fetchsize",
				space));

		try {
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			statement.setFetchSize(fetchSize);

			if (_log.isDebugEnabled()) {
				_log.debug(connection + ": " + statement + ": CREATE STATEMENT");
			}

			return statement;
		} catch (SQLException se) {
			throw new ServiceException("Error Creating "+ space + " Statement",se);
		}
	}

	

	/**
	 * Creates a prepared statement with the specified connection and also sets
	 * the fetch size from a property.
	 * 
	 * @param connection
	 *            The connection to create the statement with.
	 * @param sqlString
	 *            The sql string of statement.
	 * @param space
	 *            Name of dbs to get sql properties.
	 * @return PreparedStatement
	 */
	protected PreparedStatement prepareStatement(Connection connection,
			String sqlString, String space) throws ServiceException {
		PreparedStatement pStatement = null;
		int fetchSize = Integer.parseInt(getSQLProperty("sasaml.fetchsize",
				space));

		try {
			if (_log.isDebugEnabled()) {
				_log.debug("SQLDEBUG: BEGIN PREPARE STATEMENT-"+sqlString);
			}
			
			pStatement = connection.prepareStatement(sqlString,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			pStatement.setFetchSize(fetchSize);

			// SAS connections do not accept a max field size of 0,
			// so an explicit limit is set for them
			if (!isMaxFieldZeroSupported(connection)) {
				pStatement.setMaxFieldSize(Short.MAX_VALUE);
			}

			if (_log.isDebugEnabled()) {
				_log.debug("SQLDEBUG: END PREPARE. ");
			}
	
			return pStatement;
		} catch (SQLException se) {
			throw new ServiceException("Error Creating Statement",se);
		}
	}

	

	

	

	/**
	 * Whether LONG fields are supported; false for SAS connections.
	 * 
	 * @param pStmt
	 * @return
	 * @throws SQLException
	 * 
	 */
	protected boolean isLongSupported(PreparedStatement pStmt)
			throws SQLException {
		return "SAS".indexOf(pStmt.getConnection().getMetaData()
				.getDatabaseProductName()) < 0;
	}

	/**
	 * Whether setMaxFieldSize(0) is supported; false for SAS connections.
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 * 
	 */
	protected boolean isMaxFieldZeroSupported(Connection conn)
			throws SQLException {
		return "SAS".indexOf(conn.getMetaData().getDatabaseProductName()) < 0;
	}// isMaxFieldZeroSupported

	/**
	 * Whether absolute() is supported; false for SAS connections.
	 * 
	 * @param result
	 * @return
	 * @throws SQLException
	 * 
	 */
	public static boolean isAbsoluteRowSupported(ResultSet result)
			throws SQLException {
		return "SAS".indexOf(result.getStatement().getConnection().getMetaData()
				.getDatabaseProductName()) < 0;
	}// isAbsoluteRowSupported

	/**
	 * is Core dbs in SAS ?
	 * 
	 * @return
	 * @throws ServiceException
	 * 
	 */
	protected boolean isCoreInSAS() throws ServiceException {
		if (_coreInSAS == null) {
			Connection connection = null;

			try {
				connection = getConnection("COR");
				_coreInSAS = new Boolean("SAS"
						.equals(connection.getMetaData()
								.getDatabaseProductName()));
			} catch (SQLException se) {
				throw new ServiceException("Unable to check for Core in SAS",se);
			} finally {
				returnConnection(connection);
			}
		}

		return _coreInSAS.booleanValue();
	}

	

	/**
	 * converts null string to empty string
	 * @param str
	 *            string to check, can be null.
	 * @return str, or an empty string if str is null or empty.
	 */
	public static String returnNotNull(String str) {
		if (str != null && str.length() != 0) {
			return str;
		}
		return "";
	}

	protected String assureQuotesDoubled(String unDoubled,
			PreparedStatement preparedStatement) throws SQLException {
		// quotes are currently left as they are
		return unDoubled;
	}

	protected boolean isFloat(String formatCode) {
		return "FLT ".indexOf(formatCode) >= 0;
	}

	protected boolean isDouble(String formatCode) {
		return "DBL DOL CUR DB3 ".indexOf(formatCode) >= 0;
	}

	protected boolean isInteger(String formatCode) {
		return "INT MDY PCT HMS TIM MYY ".indexOf(formatCode) >= 0;
	}

	protected boolean isLong(String formatCode) {
		return "NUM LNG LND LNL LNS LNK LNT ".indexOf(formatCode) >= 0;
	}

	protected boolean isString(String formatCode) {
		return "STR LOV LCK LCT ".indexOf(formatCode) >= 0;
	}

	protected boolean isDate(String formatCode) {
		return "DAT ".indexOf(formatCode) >= 0;
	}

	   
	/**
	 * Releases the resources held by the service.
	 */
	protected void term() {
		setInitialized(false);
		// release resources
		_dataSourceKC = null;
		_dataSourceCore = null;
		_sqlPropertiesKC = null;
		_sqlPropertiesCore = null;
		_coreInSAS = null;

		//release the common appl services
		_applicationServices = null;
	}// term
	
	/**
	 * return the comments associated with an entity.
	 * @param entityID
	 * @param entityType
	 */
	public ArrayList getComments(String entityID, String entityType) throws ServiceException {

		if (entityID == null || entityID.length() == 0){
			throw new ServiceException("Error getting entity comments.  Entity ID provided is null");
		}

		ArrayList comments = new ArrayList();
		
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		try {
			if (entityType.equals("ALT")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertcomments.sql"));
			} else if (entityType.equals("AST")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentcomments.sql"));
			} else if (entityType.equals("CAS")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.casecomments.sql"));
			} else {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.entitycomments.sql"));
			}
			
			pStatement.setString(1,entityID);

			ResultSet result = pStatement.executeQuery();

			while (result.next()) {

				EntityCommentContent ecc = new EntityCommentContent();
				ecc.setEntityID(result.getString(1));
				ecc.setUserName(result.getString(2));
				ecc.setDateTime(result.getTimestamp(3));
				ecc.setText(result.getString(4));
				ecc.setUserID(result.getString(5));
				comments.add(ecc);
			}
			result.close();
		}catch (SQLException se) {
			throw new ServiceException("Error getting entity comments",se);
		} finally {
			returnStatement(pStatement);
      returnConnection(connection);
		}
		return comments;
	}// getComments
	
	
	/**
	 * return the comments associated with an entity including comment id and whether or
	 * not comment was made by a manager.
	 * @param entityID
	 * @param entityType
	 * @param userContent
	 */	
	public ArrayList getComments(String entityID, String entityType, UserContent userContent) 
				throws ServiceException 
	{
		if (entityID == null || entityID.length() == 0){
			throw new ServiceException("Error getting entity comments.  Entity ID provided is null");
		}

		ArrayList comments = new ArrayList();
		
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		try {
			if (entityType.equals("ALT")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertcomments.sql"));
			} else if (entityType.equals("ASM")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.assessmentcomments.sql"));
			} else if (entityType.equals("CAS")) {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.casecomments.sql"));
			} else {
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.entitycomments.sql"));
			}
			
			pStatement.setString(1,entityID);

			ResultSet result = pStatement.executeQuery();

			while (result.next()) {

				EntityCommentContent ecc = new EntityCommentContent();
				ecc.setEntityID(result.getString(1));
				ecc.setUserName(result.getString(2));
				ecc.setDateTime(result.getTimestamp(3));
				ecc.setText(result.getString(4));
				ecc.setUserID(result.getString(5));
				ecc.setCommentID(result.getString(6));
				ecc.setIsMgr(userContent.isManager(result.getString(7)));
				comments.add(ecc);
			}
			result.close();
		}catch (SQLException se) {
			throw new ServiceException("Error getting entity comments",se);
		} finally {
			returnStatement(pStatement);
      returnConnection(connection);
		}
		return comments;
	}// getComments



	/**
	 * @param entityID
	 * @param commentID
	 * @param userId the author: only the author's own comment is deleted
	 * @throws ServiceException
	 */
	public void deleteEntityComment(String entityID, long commentID, String userId) throws ServiceException {
		Connection connection = getConnection();
		PreparedStatement pStatement = null;
		try {
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.deleteentitycomment.sql"));
			pStatement.setLong(1, commentID);
			pStatement.setString(2, userId);
			pStatement.executeUpdate();
			connection.commit();
		} catch (SQLException se) {
			try {
				connection.rollback();
			} catch (SQLException e) {
			}
			throw new ServiceException("Error deleting comment",se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
	}

	/**
	 * @param comment
	 * @param aUserContent
	 * @throws ServiceException
	 */
	public boolean saveCommentIfOwner(CommentContent comment, UserContent aUserContent) throws ServiceException {
		long commentID = this.getUniqueID();
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		//need to roll back when connection is in doubt about success status
		boolean errorFlag = true;
		try {
			connection = getConnection();
			sqlStatement =
				prepareStatement(connection, getSQLProperty("sasaml.saveentitycomment.sql"));

			sqlStatement.setString(1, comment.getEntityID());
			sqlStatement.setString(2, comment.getEntityType());
			sqlStatement.setString(3, comment.getUserID());
			sqlStatement.setString(4, comment.getText());
			sqlStatement.setLong(5, commentID);
			sqlStatement.setString(6, comment.getUserID());
			sqlStatement.executeUpdate();
			connection.commit();
      // success ! no need for a rollback
      errorFlag = false;
			return true;
		} catch (SQLException se) {
			throw new ServiceException("Error saving comment",se);
		} finally {
			if (errorFlag && connection != null) {
				try {
					connection.rollback();
				} catch (SQLException e) {
				}
			}
			returnStatement(sqlStatement);
			sqlStatement = null;
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * @param entityType
	 * @param number
	 * @throws ServiceException
	 * @return the alert count, 0 if none found
	 */
	public int getAlertCount(String entityType, String number) throws ServiceException {
		ResultSet result = null;
		PreparedStatement pStatement = null;
		Connection connection = null;
		int alertCount = 0;
		try {
			connection = this.getConnection("CTR");
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.alertcount.sql", "CTR"), "CTR");
			pStatement.setString(1, entityType);
			pStatement.setString(2, number);
			result = pStatement.executeQuery();
			if(result.next()){
				alertCount = result.getInt(1);
			}
		} catch (SQLException se) {
      throw new ServiceException("Error getting alert count", se);
   } finally {
			returnResultSet(result);
			result = null;
			returnStatement(pStatement);
			pStatement = null;
			returnConnection(connection);
			connection = null;
		}
		return alertCount;
	}
	
	protected void writeFile(InputStream stream, String path, String filename)
			throws IOException, FileNotFoundException {
		File writtenFile = null;
		writtenFile = new File(path + File.separatorChar + filename);
		OutputStream bos = new FileOutputStream(writtenFile);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
			bos.write(buffer, 0, bytesRead);
		}
		bos.close();
		stream.close();
	}// writeFile
}
