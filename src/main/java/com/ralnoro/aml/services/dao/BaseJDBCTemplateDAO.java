package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.util.ListQueryHelper;
import com.ralnoro.aml.services.domain.ReportEntityBridge;
import com.ralnoro.aml.services.domain.YesOrNoIndicator;
import com.ralnoro.aml.util.UserUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Base for JDBC DAOs: wraps a JdbcTemplate built from the injected data source, resolves SQL text
 * by property name, and logs every statement with a correlation id when debug is on.
 */
public abstract class BaseJDBCTemplateDAO {

	private final Random random = new Random();

	protected DataSource dataSource;

	protected JdbcTemplate jdbcTemplate;

	@Autowired
	private ServiceProperties serviceProperties;

	@Autowired
	protected AuditTrailService auditTrailService;

	@Autowired
	@Qualifier("dataSource")
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// The template is rebuilt on every injection, so jdbcTemplate is null until Spring has
		// called this setter.
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	protected String getSQLPropertyReplaceVariables(String propertyName, ListQueryHelper listQueryHelper) {
		String sqlProperty = getSQLProperty(propertyName);
		sqlProperty = listQueryHelper.replaceDBFunctionTokens(sqlProperty);
		return sqlProperty;
	}

	protected String getSQLProperty(String propertyName) {
		// Stays null when the lookup throws ApplicationException or the name is absent; callers
		// then pass a null statement on to JdbcTemplate.
		String property = null;
		try {
			property = getSqlProperties().getProperty(propertyName);
		} catch (ApplicationException e) {
			log().error("Error getting database property", e);
		}
		if (log().isDebugEnabled()) {
			log().debug("Property " + propertyName + " = " + property);
		}
		return property;

	}

	private Properties getSqlProperties() throws ApplicationException {
		return serviceProperties.getSqlProperties();
	}

	public String toYesOrNoValue(YesOrNoIndicator yesOrNo) {
		if (yesOrNo != null) {
			return yesOrNo.value();
		}
		return null;
	}

	/**
	 * The logger for the derived DAO classes.
	 * 
	 * @return the logger for the DAO: a Log4j 2 Logger, or a log4j 1 Logger in the DAOs that log through log4j 1.
	 */
	protected abstract Object getLogger();

	/**
	 * The logger the base writes to: the DAO's own when it is a Log4j 2 one, else the Log4j 2 logger
	 * named by the DAO class.
	 */
	private Logger log() {
		Object logger = getLogger();
		return logger instanceof Logger ? (Logger) logger : LogManager.getLogger(getClass());
	}

	/**
	 * Builds a comma separated list of markers, e.g. 3 gives "?,?,?"; zero or a negative count
	 * gives an empty string.
	 */
	private String preparePlaceHolders(int numOfPlaceHolders) throws ServiceException {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < numOfPlaceHolders;) {
			builder.append("?");
			// The pre-increment makes the comma go between markers only, never after the last one.
			if (++i < numOfPlaceHolders) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	protected String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert) throws ServiceException {
		// The SQL must contain a %s where the IN list goes; every %s receives the same marker
		// list.
		String updatedSql = String.format(sql, preparePlaceHolders(numberOfParametersToInsert));
		return updatedSql;
	}

	/**
	 * Replaces the text between %REPEAT_OR_BEGIN% and %REPEAT_OR_END% with numTimes bracketed
	 * copies joined by OR, e.g. clause "a=?" with 2 gives "(a=?) OR (a=?)". Only the first marker
	 * pair is expanded, and the SQL comes back unchanged if either marker is missing.
	 */
	protected String expandRepeatOr(String sql, int numTimes) {
		int repeatStart = sql.indexOf("%REPEAT_OR_BEGIN%");
		if (repeatStart > -1) {
			int repeatEnd = sql.indexOf("%REPEAT_OR_END%");
			if (repeatEnd > -1) {
				String repeatClause = sql.substring(repeatStart + "%REPEAT_OR_BEGIN%".length(), repeatEnd);
				StringBuilder repeatClauseStr = new StringBuilder();
				// With numTimes of zero the block collapses to nothing, leaving the SQL around it
				// joined directly.
				for (int i = 0; i < numTimes; i++) {
					if (i > 0) {
						repeatClauseStr.append(" OR ");
					}
					repeatClauseStr.append("(");
					repeatClauseStr.append(repeatClause);
					repeatClauseStr.append(")");
				}
				String updatedSql = sql.substring(0, repeatStart) + repeatClauseStr.toString() + sql.substring(repeatEnd + "%REPEAT_OR_END%".length());
				return updatedSql;
			}
		}
		return sql;
	}

	/**
	 * Fills replacementCount %s tokens with the same list, e.g. 2 markers into 3 tokens gives
	 * "?,?" three times.
	 */
	protected String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert, int replacementCount) throws ServiceException {
		String placeholders = preparePlaceHolders(numberOfParametersToInsert);
		String[] replacements = new String[replacementCount];
		for (int i = 0; i < replacementCount; i++) {
			replacements[i] = placeholders;
		}
		// The cast spreads the array over the format arguments; without it the whole array would
		// count as one argument.
		String updatedSql = String.format(sql, (Object[]) replacements);
		return updatedSql;
	}

	/**
	 * Utility method to take varargs which could be either a single object or
	 * multiple objects, where some of those may themselves be arrays and should
	 * be treated as further varargs. This flattens the list into a single
	 * dimension array.
	 * 
	 * @param args
	 *            The vararg parameters (single object or array of objects).
	 * @return A single dimension object array.
	 */
	protected Object[] createObjectArray(Object... args) {
		List<Object> objectList = new ArrayList<Object>();
		for (Object o : args) {
			// Only one level is flattened: an array inside an array is added as a single element.
			if (o instanceof Object[]) {
				for (Object o1 : (Object[]) o) {
					objectList.add(o1);
				}
			} else {
				objectList.add(o);
			}
		}
		return objectList.toArray();
	}

	/**
	 * Utility to generate a log correlation id for a set of query and arguments.
	 * This is just a positive random integer.
	 * 
	 * @return An integer representing the log correlation id (positive value).
	 */
	private int getLogCorrelationId() {
		// nextInt can return Integer.MIN_VALUE, and negating that leaves it negative, so the id is
		// positive in nearly every case but not all.
		int id = random.nextInt();
		if (id < 0) {
			id *= -1;
		}
		return id;
	}

	/**
	 * Return a long from the database or null if it is empty (rather than throwing an EmptyResultDataAccessException).
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param args
	 *            The query arguments to replace the placeholders.
	 * @return The Long result of the query or null if the result did not return data.
	 */
	protected Long queryForLong(String sql, Object... args) throws DataAccessException {
		// The id stays -1 when debug is off, because logQueryStart only draws one while debug
		// logging is enabled.
		int id = logQueryStart("queryForLong", sql, args);
		try {
			// A null column value and a missing row both end in the same null return below.
			Long l = jdbcTemplate.queryForObject(sql, args, Long.class);
			// force an EmptyResult exception here to remove having to test all callers for null value.
			if (l == null) {
				throw new EmptyResultDataAccessException(1);
			}
			log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.queryForLong result: " + l);
			return l;
		} catch (EmptyResultDataAccessException e) {
			if (log().isDebugEnabled()) {
				log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.queryForLong - empty result returned.");
			}
			return null;
		}
	}

	/**
	 * Return a String from the database or null if it is empty (rather than throwing an EmptyResultDataAccessException).
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param args
	 *            The query arguments to replace the placeholders.
	 * @return The String result of the query or null if the result did not return data.
	 */
	protected String queryForString(String sql, Object... args) throws DataAccessException {
		int id = logQueryStart("queryForString", sql, args);
		try {
			String s = jdbcTemplate.queryForObject(sql, args, String.class);
			// force an EmptyResult exception here to remove having to test all callers for null value.
			if (s == null) {
				throw new EmptyResultDataAccessException(1);
			}
			log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.queryForString result: " + s);
			return s;
		} catch (EmptyResultDataAccessException e) {
			if (log().isDebugEnabled()) {
				log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.queryForString - empty result returned.");
			}
			return null;
		}
	}

	/**
	 * Return an object from the database or null if it is empty (rather than throwing an EmptyResultDataAccessException).
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param rowMapper
	 *            The mapper to use to populate the object.
	 * @param args
	 *            The query arguments to replace the placeholders.
	 * @param <T>
	 *            The object type for the row mapper.
	 * @return The object result of the query or null if the result did not return data.
	 */
	protected <T> T queryForObject(String sql, RowMapper<T> rowMapper, Object... args) {
		int id = logQueryStart("queryForObject", sql, args);
		try {
			// A null from the row mapper passes straight through, so callers cannot tell it apart
			// from an empty result.
			return jdbcTemplate.queryForObject(sql, rowMapper, args);
		} catch (EmptyResultDataAccessException e) {
			if (log().isDebugEnabled()) {
				log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.queryForObject - empty result returned.");
			}
			return null;
		}
	}

	/**
	 * Create and log a random correlation id for the query and arguments.
	 * 
	 * @param logString
	 *            The string to use at the beginning of the logged text.
	 * @param sql
	 *            The query statement.
	 * @param args
	 *            The arguments to place into the query.
	 * @return The log correlation id.
	 */
	private int logQueryStart(String logString, String sql, Object[] args) {
		int id = -1;
		if (log().isDebugEnabled()) {
			id = getLogCorrelationId();
			log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate." + logString + ": " + sql);
			if (args != null && args.length > 0) {
				log().debug("Jdbc arguments (id:" + id + "): " + arrayToString(args));
			}
		}
		return id;
	}

	/**
	 * Log the query and arguments (a random correlation id will be created to associate the two outputs).
	 * 
	 * @param logString
	 *            The string to use at the beginning of the logged text.
	 * @param sql
	 *            The query statement.
	 * @param batchArgs
	 *            The batch arguments to place into the query.
	 * @return The log correlation id.
	 */
	private int logQueryStart(String logString, String sql, List<Object[]> batchArgs) {
		int id = -1;
		if (log().isDebugEnabled()) {
			id = getLogCorrelationId();
			log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate." + logString + ": " + sql);
			if (batchArgs != null && !batchArgs.isEmpty()) {
				// All batch rows go into one debug message, so a large batch gives a large log
				// entry.
				StringBuffer argStr = new StringBuffer("Jdbc arguments (id:" + id + "): ");
				for (int i = 0; i < batchArgs.size(); i++) {
					Object[] batchArg = batchArgs.get(i);
					argStr.append("\n [").append(i).append("]: ").append(arrayToString(batchArg));
				}
				log().debug(argStr.toString());
			}
		}
		return id;
	}

	/**
	 * Convert a single dimension array into a string representation, will handle null arrays.
	 * 
	 * @param args
	 *            The array to convert.
	 */
	private String arrayToString(Object[] args) {
		StringBuilder argString = new StringBuilder();
		argString.append('[');
		if (args != null) {
			for (Object o : args) {
				// Length above 1 means at least one element follows the opening bracket, so the
				// separator is placed only between elements.
				if (argString.length() > 1) {
					argString.append(", ");
				}
				// Strings are quoted so empty or padded values show up plainly in the log.
				if (o instanceof String) {
					argString.append("'").append(String.valueOf(o)).append("'");
				} else {
					argString.append(String.valueOf(o));
				}
			}
		}
		argString.append(']');
		return argString.toString();
	}

	/**
	 * Convert a list of objects into an object array or return null if the list is null.
	 * 
	 * @param queryArguments
	 *            The list of objects to convert.
	 * @return The object array or null.
	 */
	protected Object[] toArray(List<Object> queryArguments) {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		return args;
	}

	/**
	 * Return a list of objects, or null if an EmptyResultDataAccessException is raised.
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param rowMapper
	 *            The mapper to use to populate the objects.
	 * @param args
	 *            The query arguments to replace the placeholders.
	 * @param <T>
	 *            The object type for the row mapper.
	 * @return The List of objects result of the query, or null on an EmptyResultDataAccessException.
	 */
	protected <T> List<T> queryForList(String sql, RowMapper<T> rowMapper, Object... args) {
		int id = logQueryStart("query", sql, args);
		try {
			// JdbcTemplate.query gives an empty list for no rows, so the null branch below is only
			// reached if a mapper itself throws EmptyResultDataAccessException.
			List<T> result = jdbcTemplate.query(sql, rowMapper, args);
			if (log().isDebugEnabled()) {
				Integer size = null;
				if (result != null) {
					size = result.size();
				}
				log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.query result size: " + size);
			}
			return result;
		} catch (EmptyResultDataAccessException e) {
			if (log().isDebugEnabled()) {
				log().debug("SQLDEBUG: (id" + id + ") JdbcTemplate.query - empty result returned.");
			}
			return null;
		}
	}

	protected <T> List<T> queryForListWithExtractor(String sql, ResultSetExtractor<List<T>> resultSetExtractor, Object... args) {
		int id = logQueryStart("query", sql, args);
		try {
			List<T> result = jdbcTemplate.query(sql, resultSetExtractor, args);
			if (log().isDebugEnabled()) {
				Integer size = null;
				if (result != null) {
					size = result.size();
				}
				log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.query result size: " + size);
			}
			return result;
		} catch (EmptyResultDataAccessException e) {
			if (log().isDebugEnabled()) {
				log().debug("SQLDEBUG: (id" + id + ") JdbcTemplate.query - empty result returned.");
			}
			return null;
		}
	}

	/**
	 * Execute the update for the parameters with the logging and return the number of rows (records) that would be updated.
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param args
	 *            The query arguments to replace the placeholders.
	 * @return The number of rows changed.
	 */
	protected int update(String sql, Object... args) {
		int id = logQueryStart("update", sql, args);
		int updated = jdbcTemplate.update(sql, args);
		if (log().isDebugEnabled()) {
			log().debug("SQLDEBUG: (id:" + id + ") JdbcTemplate.update.  Updated " + updated + " results.");
		}
		return updated;
	}

	/**
	 * Execute the batch update for the parameters with the logging.
	 * 
	 * @param sql
	 *            The query to execute.
	 * @param batchArgs
	 *            The batch query arguments to replace the placeholders.
	 * @return The array of number of rows changed for the updates.
	 */
	protected int[] batchUpdate(String sql, List<Object[]> batchArgs) {
		int id = logQueryStart("batchUpdate", sql, batchArgs);
		// The empty type array leaves JDBC to work out the parameter types of each value.
		int[] updated = jdbcTemplate.batchUpdate(sql, batchArgs, new int[0]);
		if (log().isDebugEnabled()) {
			StringBuffer result = new StringBuffer("SQLDEBUG: (id:" + id + ") JdbcTemplate.batchUpdate. " + updated.length + " updates. Results: [");
			for (int i = 0; i < updated.length; i++) {
				if (i > 0) {
					result.append(", ");
				}
				result.append(updated[i]);
			}
			result.append("]");
			log().debug(result.toString());
		}
		return updated;
	}

	/**
	 * Goes through Double so decimal or exponent text is accepted: "12.9" gives 12, since
	 * longValue truncates, and "1e3" gives 1000. Text that is not a number throws
	 * NumberFormatException.
	 */
	protected Long getStringAsLong(String numberValue) {
		if (StringUtils.isBlank(numberValue)) {
			return null;
		}
		Double aDouble = Double.valueOf(numberValue);
		if (aDouble != null) {
			return aDouble.longValue();
		}
		return null;
	}

	protected <T> List<T> getListWithParameters(String sql, List<Object> queryArguments, RowMapper<T> rowMapper) throws ServiceException, SQLException {

		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		return queryForList(sql, rowMapper, args);
	}

	protected Long getCountWithParameters(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {

		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		Long count = queryForLong(sqlCountQuery, args);
		return count;
	}

	protected Long getCount(String sqlCountQuery, Object queryArgument) throws ServiceException, SQLException {
		// A null argument becomes a list holding one null, so one null parameter is bound rather
		// than none.
		List<Object> objects = Arrays.asList(queryArgument);
		return getCountWithParameters(sqlCountQuery, objects);
	}

	protected void createEntityBridgeAuditTrail(final Long reportKey, final String activity, final ReportEntityBridge entityBridge) throws ServiceException {
		AuditTrailContent event = new AuditTrailContent();
		// reportKey and the bridge's entity key must not be null, because toString is called on
		// both.
		event.setReportKey(reportKey.toString());
		event.setActivity(activity);
		event.setAttribute("BRIDGE TO " + entityBridge.getParentEntityLevelCode() + ": " + entityBridge.getParentEntityKey());
		event.setEntityKey(entityBridge.getEntityKey().toString());
		event.setEntityLevelCode(entityBridge.getEntityLevelCode());
		event.setUserID(UserUtil.getUserId());
		auditTrailService.saveReportEntity(event);
	}
}
