package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.CommentContent;
import com.ralnoro.aml.content.EntityCommentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class BaseService {

	/* private instance variables */
	private DataSource _dataSourceKC = null;

	private DataSource _dataSourceCore = null;

	private Properties _sqlPropertiesKC = null;

	private Properties _sqlPropertiesCore = null;

	private Boolean _coreInSAS = null;

	private Logger _log = Logger.getLogger(BaseService.class);

	private boolean _initialized = false;

	private static HashMap _applicationServices = null;

	// SAS/Share vars
	private boolean isShareDirect;

	private String sasShareUrl;

	private Properties sasShareProps;

	public BaseService() {
	}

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
			throw new ServiceNotInitializedException(StringUtil.scan(getClass()
					.getName(), -1, "."));
		}
		if ("COR".equalsIgnoreCase(space))
			return _dataSourceCore;
		else
			return _dataSourceKC;
	}

	/**
	 * Gets the Properties instance that contains the SQL statements.
	 * 
	 * @return An instance of class Properties that contains the SQL statements.
	 */
	private Properties getSqlProperties() {
		return getSqlProperties("CTR");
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
		if ("COR".equalsIgnoreCase(space))
			return _sqlPropertiesCore;
		else
			return _sqlPropertiesKC;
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
		else
			_dataSourceKC = aDataSource;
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
	 * @return A String property that was loaded from the properties file.
	 */
	protected String getSQLProperty(String name) {
		return getSQLProperty(name, "CTR");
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
	 * Gets a connection from the connection-pooling DataSource.
	 * 
	 * @return A Connection.
	 * @exception ServiceException
	 *                Indicates a problem getting the connection.
	 */
	protected Connection getConnection()
			throws ServiceException {
		return getConnection("CTR");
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
	 * @return Statement
	 */
	protected Statement createStatement(Connection connection)
			throws ServiceException {
		return createStatement(connection, "CTR");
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
	 * @return PreparedStatement
	 */
	protected PreparedStatement prepareStatement(Connection connection,
			String sqlString) throws ServiceException {
		return prepareStatement(connection, sqlString,
				"CTR");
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
	 * Returns a connection to the connection-pooling DataSource.
	 * 
	 * @param connection
	 *            the Connection to return (close)
	 * @exception ServiceException
	 *                Indicates a problem returning the connection.
	 */
	protected void returnConnection(Connection connection)
			throws ServiceException {
		try {
			if (connection != null && !connection.isClosed()) {
				
				// commit before closing, except for database type 4
				// and connections that do not support it
				if (ApplicationConstants.getKcDbType() != 4 
						&& isAutoCommitSupported(connection))
				{
					connection.commit();					
				}					
				if (_log.isDebugEnabled())
					_log.debug(connection + ": CLOSE CONNECTION");
				
				connection.close();
			}
		} catch (SQLException se) {
			throw new ServiceException("Error Closing Connection",se);
		}
	}

	/**
	 * Attempts to close the specified statement.
	 * 
	 * @param statement
	 *            The Statement or PreparedStatement to close, can be null.
	 * @exception ServiceException
	 *                Indicates a problem closing the statement.
	 */
	protected void returnStatement(Statement statement) throws ServiceException {
		if (statement == null) {
			return;
		}
		try {
			if (_log.isDebugEnabled())
				_log.debug(statement.getConnection() + ": " + statement
						+ ": CLOSE STATEMENT");

			statement.close();
		} catch (SQLException se) {
			throw new ServiceException("Error Closing Statement",se);
		}
	}

	/**
	 * closes the specified ResultSet
	 * 
	 * @param aResultSet
	 *            The ResultSet to close, can be null.
	 * @throws ServiceException
	 */
	protected void returnResultSet(ResultSet aResultSet)
			throws ServiceException {
		try {
			if (aResultSet != null) {
				aResultSet.close();
				if (_log.isDebugEnabled())
					_log.debug("ResultSet closed");
			}
		} catch (SQLException se) {
			throw new ServiceException("Error Closing ResultSet",se);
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
	 * Whether commit is supported; false for SAS connections.
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 * 
	 */
	protected boolean isAutoCommitSupported(Connection conn)
			throws SQLException {
		return "SAS".indexOf(conn.getMetaData().getDatabaseProductName()) < 0;
	}// isAutoCommitSupported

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
	 * trim spaces from string.
	 * 
	 * @param str
	 *            string to trim, can be null.
	 * @return the trimmed string, or null if str is null.
	 */
	public static String trim(String str) {
		if (str != null) {
			return str.trim();
		}
		return str;
	}// trim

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

	protected boolean isTime(String formatCode) {
		return "HMS TIM ".indexOf(formatCode) >= 0;
	}

	protected boolean isMonth(String formatCode) {
		return "MYY ".indexOf(formatCode) >= 0;
	}

	protected boolean isLink(String formatCode) {
		return "LND LNL LNS LNK LNT LCK LCT ".indexOf(formatCode) >= 0;
	}
	
	/**
	 * return a unique Assessment ID depending on the database type used
	 * */
	public long getUniqueAssessmentID() throws ServiceException {		
		if (ApplicationConstants.getKcDbType() == 3)
			return getUniqueIDFromStoredProc(1);
		else
			return getUniqueIDFromDbSequence(1);	
	}

	/**
	 * return a unique Party ID
	 * */	
	public long getUniquePartyID() throws ServiceException {
		Connection connection = null;
		PreparedStatement getID = null;
		PreparedStatement uStatement = null;
		ResultSet result = null;
		long id = 0;

		connection = getConnection();
		try {
			getID = prepareStatement(connection,
					getSQLProperty("sasaml.getPartyID.sql"));
			uStatement = prepareStatement(connection,
					getSQLProperty("sasaml.updatePartyID.sql"));
			result = getID.executeQuery();
			result.next();
			id = result.getLong(1);

			uStatement.executeUpdate();
			connection.commit();

		} catch (SQLException sqe) {
			try {
				connection.rollback();
			} catch (SQLException e) {
			}
			throw new ServiceException("Unable to create unique Party ID", sqe);
		} finally {
			returnResultSet(result);
			result = null;
			returnStatement(getID);
			getID = null;

			returnStatement(uStatement);
			returnConnection(connection);
			connection = null;
		}

		if (id > 0) {
			return id;
		} else {
			throw new ServiceException("Unable to create Unique Party_dim ID");
		}
	}	
	
	/**
	 * return a unique ID depending on the database type used
	 * */
	public long getUniqueID() throws ServiceException {		
		if (ApplicationConstants.getKcDbType() == 3)
			return getUniqueIDFromStoredProc(0);
		else
			return getUniqueIDFromDbSequence(0);	
	}		
	
	/**
	 * return a unique id from the dbs sequence if type == 0, otherwise from the Assessment id sequence
	 * */	
	public long getUniqueIDFromDbSequence(int type) throws ServiceException {
		Connection connection = null;
		PreparedStatement getID = null;
		PreparedStatement uStatement = null;
		ResultSet result = null;
		long id = 0;

		connection = getConnection();
		if (type == 0) {
			try {
				getID = prepareStatement(connection, getSQLProperty("sasaml.getID.sql"));
				result = getID.executeQuery();
				result.next();
				id = result.getLong(1);
				// returnConnection does not commit for database type 4,
				// so commit here
				if (ApplicationConstants.getKcDbType() == 4)
					connection.commit();

			} catch (SQLException sqe) {
				throw new ServiceException("Unable to create Unique ID",sqe);
			} finally {
				returnResultSet(result);
				result = null;
				returnStatement(getID);
				getID = null;
				returnConnection(connection);
				connection = null;
			}

		} else {
			try {
				getID = prepareStatement(connection, getSQLProperty("sasaml.getAssessmentID.sql"));
				uStatement = prepareStatement(connection, getSQLProperty("sasaml.updateAssessmentID.sql"));
				result = getID.executeQuery();
				result.next();
				id = result.getLong(1);

				uStatement.executeUpdate();
				connection.commit();

			} catch (SQLException sqe) {
				try {
					connection.rollback();
				} catch (SQLException e) {
				}
				throw new ServiceException("Unable to create Unique ID", sqe);
			} finally {
				returnResultSet(result);
				result = null;
				returnStatement(getID);
				getID = null;

				returnStatement(uStatement);
				returnConnection(connection);
				connection = null;
			}
		}
		if (id > 0) {
			return id;
		} else {
			throw new ServiceException("Unable to create Unique ID");
		}
	}

	public long getUniqueIDFromStoredProc(int type) throws ServiceException {

		Connection connection = null;
		CallableStatement getID =null;
		CallableStatement uStatement =null;
		long id = 0;

		ResultSet result = null;


		connection = getConnection();
		if (type == 0) {
			try {
				getID = connection.prepareCall(getSQLProperty("sasaml.getID.sql"));
				getID.registerOutParameter(1, Types.BIGINT);
				getID.executeQuery();
				id = getID.getLong(1);

			} catch (SQLException sqe) {
				throw new ServiceException("Unable to create Unique ID",sqe);
			} finally {
				returnStatement(getID);
				getID = null;
				returnConnection(connection);
				connection = null;
			}
		} else {
			try {
				getID = connection.prepareCall(getSQLProperty("sasaml.getAssessmentID.sql"));
				uStatement = connection.prepareCall(getSQLProperty("sasaml.updateAssessmentID.sql"));
				result = getID.executeQuery();
				result.next();
				id = result.getLong(1);

				uStatement.executeUpdate();
				connection.commit();

			} catch (SQLException sqe) {
				try {
					connection.rollback();
				} catch (SQLException e) {
				}
				throw new ServiceException("Unable to create Unique ID", sqe);
			} finally {
				returnStatement(getID);
				getID = null;

				returnStatement(uStatement);
				returnConnection(connection);
				connection = null;
			}
		}// if-else
		if (id > 0) {
			return id;
		} else {
			throw new ServiceException("Unable to create Unique ID");
		}
	}// getUniqueIDFromStoredProc

	   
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
			pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.deleteentitycomment.sql"));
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
