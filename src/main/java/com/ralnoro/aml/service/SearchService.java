package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;

public class SearchService extends BaseService {

	private ApplicationFormattingService _formatService;
	private Logger _log = Logger.getLogger(SearchService.class);

	private static final String LEGAL_COLUMN_NAME_CHARACTERS =
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";

	private String setupcase;
	private String exportRows;
	private String delimiter;
	private String exportType;
	private String queryTimeOut;

	/** The map key for the value stored in the  COLUMN_UI_NAME column of
	 * table *_table_metadata in control data source. */
	public static final String COLUMN_UI_NAME = "columnUiName";

	/** The map key for the value stored in the  COLUMN_EXPRESSION_TEXT column of
	 * table *_table_metadata in control data source. */
	public static final String COLUMN_EXPRESSION_TEXT = "columnExpressionText";

	/** The map key for the value stored in the  COLUMN_LABEL_DESC column of
	 * table *_table_metadata in control data source. */
	public static final String COLUMN_LABEL_DESC = "columnLabelDesc";

	/** The map key for the value stored in the  TABLE_UI_NAME column of
	 * table *_table_metadata in control data source. */
	public static final String TABLE_UI_NAME = "tableUiName";

	/** The map key for the value stored in the  TABLE_EXPRESSION_TEXT column of
	 * table *_table_metadata in control data source. */
	public static final String TABLE_EXPRESSION_TEXT = "tableExpressionText";

	/** The map key for the value stored in the  TABLE_DATA_SOURCE_CODE column of
	 * table *_table_metadata in control data source. */
	public static final String TABLE_DATA_SOURCE_CODE = "tableDataSourceCode";

	/** The map key for the value stored in the  TABLE_LABEL_DESC column of
	 * table *_table_metadata in control data source. */
	public static final String TABLE_LABEL_DESC = "tableLabelDesc";

	/** The map key for the value stored in the TABLE_ACTIVE_IND column of
	 * table *_table_metadata in control data source.  */
	public static final String TABLE_ACTIVE_IND = "tableActiveInd";

	/** The map key for the value stored in the TABLE_SEARCH_LEVEL_CODE column of
	 * table *_table_metadata in control data source.  */
	public static final String TABLE_SEARCH_LEVEL_CODE = "tableSearchLevelCode";

	/** The map key for the value stored in the FORMAT_CODE column of
	 * table *_table_metadata in control data source. */
	public static final String FORMAT_CODE = "formatCode";

	/** The map key for the value stored in the FORMAT_MODIFIER_TEXT column of
	 * table *_table_metadata in control data source. */
	public static final String FORMAT_MODIFIER_TEXT = "formatModifierText";

	/** The map key for the value stored in the GROUP_UI_NAME column of
	 * table *_table_metadata in control data source. */
	public static final String GROUP_UI_NAME = "groupUiName";

	/** The map key for the value stored in the GROUP_LABEL_DESC column of
	 * table *_table_metadata in control data source. */
	public static final String GROUP_LABEL_DESC = "groupLabelDesc";

	/** The map key for the value stored in the GROUP_POSITION_NUMBER column of
	 * table *_table_metadata in control data source. */
	public static final String GROUP_POSITION_NUMBER = "groupPositionNumber";

	/** The map key for the value stored in the COLUMN_POSITION_NUMBER column of
	 * table *_table_metadata in control data source.  */
	public static final String COLUMN_POSITION_NUMBER = "columnPositionNumber";

	/** The map key for the value stored in the COLUMN_DISPLAY_LEVEL_CODE column
	 * of table *_table_metadata in control data source. */
	public static final String COLUMN_DISPLAY_LEVEL_CODE =
		"columnDisplayLevelCode";

	/** The map key for the value stored in the COLUMN_SEARCH_LEVEL_CODE column
	 * of table *_table_metadata in control data source. */
	public static final String COLUMN_SEARCH_LEVEL_CODE =
		"columnSearchLevelCode";

	/** The map key for the value stored in the SORTED_BY_POSITION_NUMBER column
	 * of table *_table_metadata in control data source. */
	public static final String SORTED_BY_POSITION_NUMBER =
		"sortedByPositionNumber";

	/** The map key for the value stored in the COLUMN_ACTIVE_IND column
	 * of table *_table_metadata in control data source. */
	public static final String COLUMN_ACTIVE_IND = "columnActiveInd";

	/** The map key for the value stored in the LOCAL_KEY_DB_NAME column
	 * of table *_table_metadata in control data source. */
	public static final String LOCAL_KEY_DB_NAME = "localKeyDbName";

	/** The map key for the value stored in the REMOTE_KEY_DB_NAME column
	 * of table *_table_metadata in control data source. */
	public static final String REMOTE_KEY_DB_NAME = "remoteKeyDbName";

	/** The map key for the value stored in the REMOTE_TABLE_UI_NAME column
	 * of table *_table_metadata in control data source. */
	public static final String REMOTE_TABLE_UI_NAME = "remoteTableUiName";

	/**
	 * Initialize the service by getting an instance of the formatter
	 * and reading the search settings.
	 *
	 * @throws ServiceException if there is a problem in initializing the
	 * service (e.g., reading from service configuration resources).
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException {

		_formatService = (ApplicationFormattingService) getApplicationServices()
				.get("ApplicationFormattingService");

		// Only the value Y turns on upper-case string comparison; a missing property makes
		// getLeftOperand throw on string filters.
		setupcase = initProperties.getProperty("sasaml.query.setupcase");
		exportRows = initProperties.getProperty("sasaml.search.export.maxrows");
		delimiter = initProperties.getProperty("sasaml.export.delimiter");
		exportType = initProperties.getProperty("sasaml.export.filetype");
		queryTimeOut = initProperties
				.getProperty("sasaml.search.query.timeout");

	}

	/**
	 * Get a list of all tables that are available for search.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getTablesList(boolean required, Locale locale)
		throws ServiceException {

		MessageResources msgs = MessageResources.getMessageResources(
				"UIMetadataResources");
		String sqlStmt = super.getSQLProperty("sasaml.search.table.metadata",
			"CTR");
		ArrayList tablesList = new ArrayList();

		Connection connection =
			super.getConnection("CTR");

		if (_log.isDebugEnabled()) {
			_log.debug("tableMetadataStmt=" + sqlStmt);
		}
		PreparedStatement pStmt = super.prepareStatement(connection,
			sqlStmt, "CTR");

		try {
			ResultSet result = pStmt.executeQuery();
			while (result.next()) {
				HashMap tabMap = new HashMap();
				int pos = 0;
				String tableUiName = BaseService.trim(result.getString(++pos));

				tabMap.put(TABLE_UI_NAME, tableUiName);
				tabMap.put(TABLE_EXPRESSION_TEXT,
					BaseService.trim(result.getString(++pos)));
				tabMap.put(TABLE_DATA_SOURCE_CODE,
					BaseService.trim(result.getString(++pos)));
				// This column is read and discarded; the label comes from the message resources
				// instead, but the read keeps pos aligned with the select list.
				BaseService.trim(result.getString(++pos));
				tabMap.put(TABLE_LABEL_DESC,
					msgs.getMessage(locale, tableUiName+".txt"));
				tabMap.put(TABLE_SEARCH_LEVEL_CODE,
						BaseService.trim(result.getString(++pos)));
				tabMap.put(TABLE_ACTIVE_IND,
					BaseService.trim(result.getString(++pos)));
				tablesList.add(tabMap);
			}
			result.close();
			if (required && (tablesList==null ||
				tablesList.size() == 0)) {
				throw new ServiceException(SearchUtil
					.getSearchExceptionExplanation(
					"read a list of table metadata but none was found",
					sqlStmt, "in SearchService"));
			}

		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read table metadata", sqlStmt),
				se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		return tablesList;
	}


	/**
	 * Get a map of all tables that are available for search, where each
	 * table has an ArrayList of its columns.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	private HashMap getTablesMap(boolean required, Locale locale)
		throws ServiceException {

		MessageResources msgs = MessageResources.getMessageResources(
						"UIMetadataResources");
		Connection connection =
			super.getConnection("CTR");
		String sqlStmt = super.getSQLProperty("sasaml.search.column.metadata",
			"CTR");
		PreparedStatement pStmt = super.prepareStatement(connection,
			sqlStmt, "CTR");
		HashMap tablesMap = new HashMap();
		try {
			if (_log.isDebugEnabled()) {
				_log.debug("columnMetadataStmt=" + sqlStmt);
			}
			ResultSet result = pStmt.executeQuery();
			ArrayList columnList = null;
			String previousTableUiName = "";

			while (result.next()) {
				HashMap colMap = new HashMap();
				int pos = 0;
				String columnUiName = BaseService.trim(result.getString(++pos));

				colMap.put(COLUMN_UI_NAME, columnUiName);
				colMap.put(COLUMN_EXPRESSION_TEXT,
					BaseService.trim(result.getString(++pos)));
				BaseService.trim(result.getString(++pos));
				colMap.put(COLUMN_LABEL_DESC,
					msgs.getMessage(locale, columnUiName+".txt"));
				String tableUiName = BaseService.trim(result.getString(++pos));

				colMap.put(TABLE_UI_NAME, tableUiName);
				colMap.put(TABLE_EXPRESSION_TEXT,
					BaseService.trim(result.getString(++pos)));
				colMap.put(TABLE_DATA_SOURCE_CODE,
					BaseService.trim(result.getString(++pos)));
				BaseService.trim(result.getString(++pos));
				colMap.put(TABLE_LABEL_DESC,
					msgs.getMessage(locale, tableUiName+".txt"));
				colMap.put(TABLE_ACTIVE_IND,
					BaseService.trim(result.getString(++pos)));
				colMap.put(FORMAT_CODE,
					BaseService.trim(result.getString(++pos)));
				colMap.put(FORMAT_MODIFIER_TEXT,
					BaseService.trim(result.getString(++pos)));
				String groupUiName =  BaseService.trim(result.getString(++pos));

				colMap.put(GROUP_UI_NAME, groupUiName);
				// Read only to keep pos aligned with the select list; the group label comes from
				// the message resources.
				BaseService.trim(result.getString(++pos)); //dummy
				colMap.put(GROUP_LABEL_DESC,
					msgs.getMessage(locale, groupUiName+".txt"));
				colMap.put(GROUP_POSITION_NUMBER,
					new Integer(result.getString(++pos)));
				colMap.put(COLUMN_POSITION_NUMBER,
					new Integer(result.getString(++pos)));
				colMap.put(COLUMN_DISPLAY_LEVEL_CODE,
					BaseService.trim(result.getString(++pos)));
				colMap.put(COLUMN_SEARCH_LEVEL_CODE,
					BaseService.trim(result.getString(++pos)));
				colMap.put(SORTED_BY_POSITION_NUMBER,
					new Integer(result.getInt(++pos)));
				colMap.put(COLUMN_ACTIVE_IND,
					BaseService.trim(result.getString(++pos)));
				colMap.put(LOCAL_KEY_DB_NAME,
					BaseService.trim(result.getString(++pos)));
				colMap.put(REMOTE_KEY_DB_NAME,
					BaseService.trim(result.getString(++pos)));
				colMap.put(REMOTE_TABLE_UI_NAME,
					BaseService.trim(result.getString(++pos)));

				// The column metadata query must return rows grouped by table; a table whose rows
				// are not contiguous gets a new list, replacing the earlier one in tablesMap.
				if (!previousTableUiName.equals(colMap.get(TABLE_UI_NAME))) {
					previousTableUiName = (String) colMap.get(TABLE_UI_NAME);
					columnList = new ArrayList();
				}
				columnList.add(colMap);
				tablesMap.put(previousTableUiName, columnList);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read column metadata",
				sqlStmt, "in SearchService")+se, se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		if (required && (tablesMap==null || tablesMap.size() == 0)) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation(
				"read table and column metadata but none was found",
				sqlStmt));
		}

		return tablesMap;
	}

	/**
	 * Get the list of columns for the given table.
	 *
	 * @param table TABLE_UI_NAME of the table to get columns of
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getColumnsList(String table,
		boolean required, HttpServletRequest request)
		throws ServiceException {

		ArrayList columnsList = (ArrayList) getTablesMap(
			required, request.getLocale()).get(table);

		if (required && (columnsList==null || columnsList.size() == 0)) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("getting a list of columns " +
				"for table "+table+
				" but none were found",
				super.getSQLProperty("sasaml.search.column.metadata",
				"CTR"),
				"in SearchService"));
		}
		return columnsList;
	}



	/**
	 * Get the specified rows of a table for display in a single-select
	 * list box or export.
	 *
	 * @param columnsList an ArrayList, where each element in the list
	 * 	is an HashMap of the values stored for each column in the table.
	 * @param columnsMap a HashMap of the columns, where the key is
	 *	the COLUMN_UI_NAME and each value is an HashMap (for a column)
	 *	as in columnsList
	 * @param level the search level code for the calling layer in the
	 *	UI; only columns with a COLUMN_SEARCH_LEVEL_CODE equal to or
	 *	less than this level will be included in the result
	 * @param connector connector to use between filters, e.g. "AND" or "OR"
	 * @param nav a ListNavigator instance (defined in the action) that
	 *	holds all searched request values and the selected entries are
	 * 	returned in it;
	 * @param values an array of Strings or Longs for the values for each filter,
	 *		where each filter is defined by an attribute in nameOps
	 * @param nameOps an array of Strings that identify the columns defined in
	 *	the filter
	 * @param locale a Locale instance that was passed from the action
	 * @param export indicates whether this method was called for the file export
	 * 	feature
	 * @return ArrayList of HashMaps, where each HashMap represents a row
	 *	of the specified table indexed by COLUMN_UI_NAME
	 *
	 * @throws ServiceException if the data cannot be read for any reason
	 */
	public ArrayList getTableRows(ArrayList columnsList,
		HashMap columnsMap, String level,
		String connector, ListNavigator nav,
		Object[] values, String[] nameOps, Locale locale, boolean export)
		throws ServiceException {

		String cSqlStmt = null;
		String qSqlStmt = null;
		PreparedStatement cStatement = null;
		PreparedStatement qStatement = null;
		ArrayList rows = new ArrayList();
		// columnsList must be non-empty; its first entry supplies the data source and the base
		// table for the whole query.
		String space = (String)((HashMap)columnsList.get(0))
			.get(TABLE_DATA_SOURCE_CODE);
		Connection connection = super.getConnection(space);
		String tableUIName = (String)((HashMap)columnsList.get(0))
			.get(TABLE_UI_NAME);
		List<String> queryFragments = getQueryFragments(tableUIName);
		// A null fragment list means a single plain query, so the parameters are bound once.
		int queryFragmentCount = (queryFragments == null) ? 1 : queryFragments
				.size();

		try {
			String whereString = getWhereClause(columnsMap, values, nameOps, connector, locale);
			String selectString = getSelectClause(columnsList, level, space);
			String leftJoinString = getLeftJoinClause(columnsList, level, locale);
			String rowNumString = "";
			qSqlStmt = getAssembledQuery(columnsList, columnsMap, selectString,
				leftJoinString, whereString+rowNumString, nav);
			qStatement = super.prepareStatement(
				connection, qSqlStmt, space);

			// The count query uses the same join and filters with no ORDER BY so nav can show the
			// total row count.
			cSqlStmt = getAssembledQuery(columnsList, columnsMap, "SELECT COUNT(*)",
				leftJoinString, whereString, null);
			cStatement = super.prepareStatement(
				connection, cSqlStmt, space);

			// Values are formatted freshly for each statement because getWhereClause has already
			// rewritten the values array in place, for example adding LIKE wildcards or converting
			// to numbers.
			setValuesInPreparedStatement(qStatement, formatDateValues(
					columnsMap, values, nameOps), columnsMap, nameOps,
					queryFragmentCount);

			setValuesInPreparedStatement(cStatement, formatDateValues(
					columnsMap, values, nameOps), columnsMap, nameOps,
					queryFragmentCount);

			rows = getQueryResults(connection, columnsList,
				columnsMap, level, qStatement, cStatement, qSqlStmt, nav, export, locale);

		} catch (SQLException se) {
			// An error code of 302 with SQLSTATE 22001 means a filter value exceeded the column
			// length; it is shown to the user as an invalid field length instead of a service
			// error.
			if (Math.abs(se.getErrorCode())==302 &&
				se.getSQLState().equalsIgnoreCase("22001")) {
				throw new LoglessException(ResourceBundle.getBundle(
					"ApplicationResources", locale).getString(
					"search.list.invalidfieldlength.txt"));
			}
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("search a table", qSqlStmt,
				getPrintableFilters(nameOps, values))+se, se);
		} finally {
			super.returnStatement(cStatement);
			super.returnStatement(qStatement);
			super.returnConnection(connection);
		}
		return rows;
	}

	/**
	 * @param pStatement prepared statement
	 * @param values Objects to be put in order into the prepared statement
	 */
	private void setValuesInPreparedStatement(PreparedStatement pStatement,
	    Object[] values, HashMap columnsMap, String[] nameOps, int queryFragmentCount) {
	  int position = 1;

	  // if there are no query fragments, we only want to run once
	  if (queryFragmentCount == 0) {
	    queryFragmentCount = 1;
	  }
	  // if we have a union of multiple queries, execute the full range of
	  // values for every query
	  for (int j = 0; j < queryFragmentCount; j++) {
  		for (int i = 0; i < values.length; i++) {
  			// Empty values produced a null comparison with no "?" in getWhereClause, so they must
  			// not take a position here or every later parameter would shift by one.
  			if (!StringUtil.isEmpty(values[i])) {
  				String name = nameOps[i].trim();

  				// Each entry of nameOps ends in a one-character operator code; dropping it leaves
  				// the COLUMN_UI_NAME used as the key into columnsMap, e.g. "ACCOUNT_ID=" gives
  				// "ACCOUNT_ID".
  				name = name.substring(0, name.length()-1);

  				HashMap colMap = (HashMap) columnsMap.get(name);
  				String formatCode = (String) colMap.get(SearchService.FORMAT_CODE);
  				boolean isDate = isDate(formatCode);
  				try {
  					// Drivers without long support get Long values as doubles; a long above 2^53
  					// loses precision in that conversion.
  					if (!super.isLongSupported(pStatement)) {
  						if (values[i] instanceof Long) {
  							double dbl = ((Long) values[i]).doubleValue();
  							pStatement.setDouble(position, dbl);
  						} else if (values[i] instanceof String) {
  							pStatement.setString(position, (String) values[i]);
  						} else {
  							pStatement.setObject(position, values[i]);
  						}
  					} else {
  						pStatement.setObject(position, values[i]);
  					}
  				} catch (SQLException e) {
  					e.printStackTrace();
  				}

  				position++;
  			}
  		}
	  }
	}

	/**
	 * @return whereString
	 */
	private String getWhereClause(
		HashMap columnsMap,
		Object[] values,
		String[] nameOps,
		String connector,
		Locale locale)
		throws ServiceException {

		StringBuffer whereString = new StringBuffer(750);
		String sep = " WHERE ";
		int position = 1;

        for (int i=0; i<values.length; i++) {
        	String name = nameOps[i].trim();
        	String opCode = name.substring(name.length()-1);

        	name = name.substring(0, name.length()-1);

        	HashMap colMap = (HashMap) columnsMap.get(name);
        	String space = (String) colMap.get(SearchService.TABLE_DATA_SOURCE_CODE);
        	String table = (String) colMap.get(SearchService.REMOTE_TABLE_UI_NAME);

			if (StringUtil.isEmpty(table)) {
        		table = (String) colMap.get(SearchService.TABLE_UI_NAME);
        	}

        	String column = getColumnExpression(colMap, table);
        	String formatCode = (String) colMap.get(SearchService.FORMAT_CODE);
        	boolean isDate = isDate(formatCode);

        	whereString.append(sep);
        	if (StringUtil.isEmpty(values[i])) {
				whereString.append(getNullComparison(opCode, column, formatCode, space));
			} else {
				String operator = getOperator(opCode, values, i, space);

    			whereString.append(getLeftOperand(isDate, values, i, space, column, formatCode, locale));
    			whereString.append(operator);
    			whereString.append(getRightOperand(isDate, space, operator));
			}
        	sep = " "+connector.toUpperCase()+" ";
        	if (_log.isInfoEnabled()) {
				_log.info("where "+nameOps[i]+values[i]);
			}
        }
        return whereString.toString();
    }

	/**
	 * Formatting the non empty date values.
	 *
	 */
	private Object[] formatDateValues(HashMap columnsMap, Object[] values,
			String[] nameOps) {
		Object newValues[] = new Object[values.length];

		for (int i = 0; i < values.length; i++) {
			String name = nameOps[i].trim();

			name = name.substring(0, name.length() - 1);

			HashMap colMap = (HashMap) columnsMap.get(name);
			String table = (String) colMap.get(SearchService.REMOTE_TABLE_UI_NAME);

			if (StringUtil.isEmpty(table)) {
				table = (String) colMap.get(SearchService.TABLE_UI_NAME);
			}

			String formatCode = (String) colMap.get(SearchService.FORMAT_CODE);
			boolean isDate = isDate(formatCode);

			// Non-empty date filters hold an Integer in yyyyMMdd form, set by getLeftOperand;
			// 20240131 becomes "2024-01-31".
			if (!isDate || StringUtil.isEmpty(values[i])) {
				newValues[i] = values[i];
			} else {
				String dateval = ((Integer) values[i]).toString();

				newValues[i] = dateval.substring(0, 4) + "-" + dateval.substring(4, 6)+"-"+dateval.substring(6, 8);
			}
		}
		return newValues;
	}

	private String getNullComparison(String opCode, String column,
		String formatCode, String space) {

		StringBuffer whereString = new StringBuffer("(");
		String fmt = isString(formatCode) ? "string" : "number";

		// "=" on an empty value matches null, and also blank for string columns; "!" matches
		// non-null or non-blank; any other code combines "is null" and "is not null" with AND.
		if (opCode.equals("=")) {
			whereString.append(column);
			whereString.append(" ");
			whereString.append(super.getSQLProperty("sasaml.search.is.null", space));
			if (isString(formatCode)) {
				whereString.append(" or ");
				whereString.append(column);
				whereString.append(" ");
				whereString.append(super.getSQLProperty(
					"sasaml.search.is.blank", space));
			}
		} else if (opCode.equals("!")) {
			whereString.append(column);
			whereString.append(" ");
			whereString.append(super.getSQLProperty(
				"sasaml.search.is.not.null", space));
			if (isString(formatCode)) {
				whereString.append(" or ");
				whereString.append(column);
				whereString.append(" ");
				whereString.append(super.getSQLProperty(
					"sasaml.search.is.not.blank", space));
			}
		} else {
			whereString.append(column);
			whereString.append(" ");
			whereString.append(super.getSQLProperty("sasaml.search.is.null",
				space));
			whereString.append(" AND ");
			whereString.append(column);
			whereString.append(" ");
			whereString.append(super.getSQLProperty("sasaml.search.is.not.null",
				space));
		}
		whereString.append(") ");
		return whereString.toString();
	}

	private String getOperator(String opCode,
		Object[] values, int parmIndex, String space) {

		String operator;

		// Operator codes: < and > are strict, ( means <=, ) means >=, ! is not-equal from the SQL
		// properties, ? is contains, : is does not contain, % is LIKE with the user's own
		// wildcards, and anything else is equality.
		switch (opCode.charAt(0)) { //see if we have a SAS operator
			case '<':
				operator = "<";
				break;
			case '(':
				operator = "<=";
				break;
			case '>':
				operator = ">";
				break;
			case ')':
				operator = ">=";
				break;
			case '!':
				operator = super.getSQLProperty("sasaml.search.not.equal",
					space);
				break;

			case ':': //fall through
			case '?': //fall through
			case '%': //fall through
			default://no operator code or not found
				if (opCode.equalsIgnoreCase("?")) {
					operator = " LIKE ";
					// Wrapping the value in % makes LIKE match it anywhere in the column.
					values[parmIndex] = "%"+ values[parmIndex] +"%";
				} else if (opCode.equalsIgnoreCase("%")) {
					operator = " LIKE ";
				} else if (opCode.equalsIgnoreCase(":")) {
					operator = " NOT LIKE ";
					values[parmIndex] = "%"+ values[parmIndex] +"%";
				} else {
					operator = "=";
				}
				break;
		}
		return operator;
	}

	/** @return the left operand in a WHERE clause */
	private String getLeftOperand(boolean isDate, Object[] values, int parmIndex,
		String space, String column, String formatCode, Locale locale)
		throws ServiceException {

		StringBuffer leftOperand = new StringBuffer();

		// Date filters are converted to an Integer by DateUtil and the column is wrapped in the
		// date conversion expression from the SQL properties.
		if (isDate) {
			values[parmIndex] = new Integer(DateUtil.convertToSQLWhereDate(
				(String) values[parmIndex], locale));
			leftOperand.append(super.getSQLProperty(
				"sasaml.search.todate.leftoperand.prefix", space));
			leftOperand.append(column);
			leftOperand.append(super.getSQLProperty(
				"sasaml.search.todate.leftoperand.suffix", space));
		} else if (isString(formatCode)) {
			// With setupcase Y string comparison ignores case, because both the value and the
			// column are upper-cased.
			if (setupcase.equalsIgnoreCase("Y")) {
				values[parmIndex] = ((String) values[parmIndex])
					.trim()
					.toUpperCase();
				leftOperand.append(super.getSQLProperty(
					"sasaml.search.upper.prefix", space));
				leftOperand.append(column);
				leftOperand.append(super.getSQLProperty(
					"sasaml.search.upper.suffix", space));
			} else {
				values[parmIndex] = ((String) values[parmIndex]).trim();
				leftOperand.append(column);
			}
		} else if (isLong(formatCode)) {
			try {
				values[parmIndex] = new Long( (String) values[parmIndex]);
				leftOperand.append(column);
			} catch (NumberFormatException nfe) {
				throw new LoglessException(ResourceBundle.getBundle(
					"ApplicationResources", locale).getString(
					"search.list.invalidvalue.txt")+" "+
					column.substring(column.indexOf(".")+1, column.length())+
					" = "+ (String) values[parmIndex]);
			}
		} else if (isDouble(formatCode)) {
			values[parmIndex] = new Double( (String) values[parmIndex]);
			leftOperand.append(column);
		} else if (isInteger(formatCode)) {
			values[parmIndex] = new Integer(DateUtil.convertToSQLWhereDate(
				(String) values[parmIndex], locale));
			leftOperand.append(column);
		} else if (isFloat(formatCode)) {
			values[parmIndex] = new Float( (String) values[parmIndex]);
			leftOperand.append(column);
		} else {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("create WHERE clause for " +
				"unrecognized format code " + formatCode + " value" + parmIndex
				+ "="+values[parmIndex]));
		}
		return leftOperand.toString();
	}

	/** @return the right operand in a WHERE clause */
	private String getRightOperand(boolean isDate, String space, String operator) {

		StringBuffer rightOperand = new StringBuffer();
		if (isDate) {
			rightOperand.append(super.getSQLProperty(
				"sasaml.search.todate.rightoperand.prefix", space));
		}
		rightOperand.append("?");
		if (isDate) {

			// A date value is extended with a time: 00:00:00 for >=, =, != and <, and 23:59:59 for
			// <= and >, so a whole day is included or excluded.
			if (operator.equals(">=") || operator.equals("=") ||
				operator.equals("!=") || operator.equals("<") ||
				operator.equals("<>")) {
				rightOperand.append("||' 00:00:00'");
			} else if (operator.equals("<=") || operator.equals(">")) {
				rightOperand.append("||' 23:59:59'");
			}
			rightOperand.append(super.getSQLProperty(
				"sasaml.search.todate.rightoperand.suffix", space));
		}
		return rightOperand.toString();
	}

	private String getSelectClause(ArrayList columnsList, String level, String space) {
		StringBuffer selectString = new StringBuffer(1000);
		String sep = " SELECT ";

        for (int i=0; i<columnsList.size(); i++) {
        	HashMap colMap = (HashMap)columnsList.get(i);
			if (SearchUtil.isRequired(colMap, level, columnsList)) {
				selectString.append(sep);
				String remoteTableUiName =
					(String) colMap.get(SearchService.REMOTE_TABLE_UI_NAME);
				if (StringUtil.isNotEmpty(remoteTableUiName)) {
					selectString.append(getColumnExpression(
						colMap, remoteTableUiName));
				} else {
					selectString.append(getColumnExpression(colMap,
						colMap.get(TABLE_UI_NAME)));
				}
				sep=", ";
			}
		}
		return selectString.toString();
	}

	/** @return the left joined tables (only from active
	 *	columns that are required for the UI).
	 */
	private String getLeftJoinClause(ArrayList columnsList, String level, Locale locale)
		throws ServiceException {

		StringBuffer sqlStmt = new StringBuffer();
		HashMap tableMap = null;
		HashMap joinedTables = new HashMap();

		for (int i=0; i<columnsList.size(); i++) {
			HashMap columnMap = (HashMap)columnsList.get(i);
			String localKeyDbName = (String) columnMap.get(LOCAL_KEY_DB_NAME);

			if (StringUtil.isNotEmpty(localKeyDbName) &&
				SearchUtil.isRequired(columnMap, level, columnsList)) {
				String remoteTableUiName =
					(String) columnMap.get(REMOTE_TABLE_UI_NAME);
				String remoteKeyDbName =
					(String) columnMap.get(REMOTE_KEY_DB_NAME);
				// Each remote table and key pair is joined only once, however many columns come
				// from it.
				if (joinedTables.get(remoteTableUiName+"."+remoteKeyDbName)==null) {
					joinedTables.put(remoteTableUiName+"."+remoteKeyDbName, "");
					// Table metadata is loaded only when the first join is needed, and then
					// reused.
					if (tableMap == null) {
						tableMap = new HashMap();
						ArrayList tableMetadata = getTablesList(true, locale);
						for (int t=0; t<tableMetadata.size(); t++) {
							HashMap tabMap = (HashMap) tableMetadata.get(t);
							tableMap.put(tabMap.get(TABLE_UI_NAME), tabMap);
						}
					}
					sqlStmt.append(" LEFT JOIN ");
					sqlStmt.append((String)((HashMap)tableMap
						.get(remoteTableUiName))
						.get(TABLE_EXPRESSION_TEXT));
					sqlStmt.append(" ");
					sqlStmt.append(remoteTableUiName);
					sqlStmt.append(" ON ");
					sqlStmt.append((String) columnMap.get(TABLE_UI_NAME));
					sqlStmt.append(".");
					sqlStmt.append(localKeyDbName);
					sqlStmt.append("=");
					sqlStmt.append(remoteTableUiName);
					sqlStmt.append(".");
					sqlStmt.append(remoteKeyDbName);
				}
			}
		}
		return sqlStmt.toString();
	}

	private String getAssembledQuery(ArrayList columnsList, HashMap columnsMap,
		String selectString, String joinString, String whereString, ListNavigator nav)
		throws ServiceException {

		String tableUIName = (String) ((HashMap)columnsList.get(0)).get(TABLE_UI_NAME);
		String tableExpression = (String) ((HashMap)columnsList.get(0)).get(TABLE_EXPRESSION_TEXT);

		StringBuffer sqlStmt = new StringBuffer(1250);
		sqlStmt.append(selectString);
		sqlStmt.append(" FROM ");

		List<String> queryFragments = null;
		// With fragments the query becomes SELECT ... FROM (fragment join where fragment join
		// where ...) alias join; each fragment repeats the join and WHERE text, which is why
		// parameters are bound once per fragment.
		if ((queryFragments = getQueryFragments(tableUIName)) != null) {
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
			sqlStmt.append(tableExpression);
			sqlStmt.append(' ');
			sqlStmt.append(tableUIName);
			sqlStmt.append(' ');
			sqlStmt.append(joinString);
			sqlStmt.append(whereString);
		}

		if (nav != null) {
			// Sort columns and orders are parallel whitespace-separated lists; each column token
			// needs a matching order token or nextToken throws.
			StringTokenizer sortCols = new StringTokenizer(nav.getSortColumn());
			StringTokenizer sortOrds = new StringTokenizer(nav.getSortOrder());
			String sep = " ORDER BY ";

        		while (sortCols.hasMoreTokens()) {
        			HashMap colMap = (HashMap)columnsMap.get(sortCols.nextToken());
        			sqlStmt.append(sep);
				String remoteTableUiName =
					(String) colMap.get(SearchService.REMOTE_TABLE_UI_NAME);
				if (StringUtil.isNotEmpty(remoteTableUiName)) {
					sqlStmt.append(getColumnExpression(colMap, remoteTableUiName));
				} else {
					sqlStmt.append(getColumnExpression(colMap, colMap.get(TABLE_UI_NAME)));
				}
				sqlStmt.append(" ");
				sqlStmt.append(getSortDirection(sortOrds.nextToken()));
				sep=", ";
			}
        		if (_log.isInfoEnabled()) {
				_log.info(((HashMap)columnsList.get(0)).get(TABLE_DATA_SOURCE_CODE)+
					"."+tableUIName+" Query="+ sqlStmt);
			}
		}
		return sqlStmt.toString();
	}

	/**
	 * Runs a query with a timeout; the done and cancelled flags have their own locks because the
	 * timer thread reads and writes them.
	 */
	public class TimeoutManager {
		private Timer t;
		private boolean queryDone;
		private boolean queryCanceled;
		private Object queryDoneLock = new Object();
		private Object queryCanceledLock = new Object();
		private PreparedStatement global_qStatement;

		public TimeoutManager() {
			super();
		}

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

		private ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isQueryDone()) {
					try {
						setQueryCancelled(true);
						global_qStatement.cancel();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				t.stop();

			}
		};

		public ResultSet run(PreparedStatement qStatement, Locale locale) throws SQLException, ServiceException {

			// queryTimeOut is in seconds; the Swing Timer fires once after that delay and cancels
			// the statement if it has not finished.
			t = new Timer(Integer.parseInt(queryTimeOut) * 1000, al);
			setQueryCancelled(false);
			setQueryDone(false);

			t.restart();

			global_qStatement = qStatement;
			ResultSet qResult = null;
			try {
				qResult = global_qStatement.executeQuery();
			} catch (SQLException e) {
				// A failure after the timer set the cancelled flag is reported as a cancelled
				// query rather than as an SQL error.
				if (isQueryCancelled()) {
					throw new LoglessException(ResourceBundle.getBundle(
						"ApplicationResources", locale).getString(
						"search.list.query.cancelled.txt"));
				} else {
					throw e;
				}
			} finally {
				// Marking the query done even on failure stops a late timer from cancelling a
				// statement that is no longer running.
				setQueryDone(true);
			}
			return qResult;
		}
	}

	/** @return ArrayList containing a HashMap of row data */
	private ArrayList getQueryResults(Connection connection, ArrayList columnsList,
		HashMap columnsMap, String level, PreparedStatement qStatement,
		PreparedStatement cStatement, String sqlStmt, ListNavigator nav, boolean export, Locale locale)
		throws SQLException, ServiceException {

		ArrayList resultsList = null;
		ResultSet qResult = new TimeoutManager().run(qStatement, locale);

		resultsList = getResultsList(qResult, columnsList, columnsMap, level, sqlStmt,
			(nav==null) ? 1 : nav.getStartRow(),
			(nav==null) ? 1 : nav.getRowsPerPage(),
			export);
		qResult.close();

		ResultSet cResult = cStatement.executeQuery();
		if (cResult.next() && nav != null) {
			nav.setTotalRows(cResult.getInt(1));
		}
		cResult.close();
		return resultsList;
	}

	/*
	 * @param result the result set to be returned
	 * @param columnsList a list of the columns for the table passed into the parent method
	 * @param sql used for logging purposes
	 * @param startRow the row of the result set to start with
	 * @param rowsPerPage the amount of rows to be returned
	 * @param export a flag for variation in reading the result set
	 */
	private ArrayList getResultsList(ResultSet result, ArrayList columnsList,
				HashMap columnsMap, String level, String sqlStmt, int startRow,
				int rowsPerPage, boolean export)
			throws ServiceException {

		ArrayList entryList = new ArrayList();

		// Export ignores paging and always reads from the first row, up to the configured maximum
		// row count.
		if (export) {
			startRow = 1;
		rowsPerPage = Integer.parseInt(exportRows);
		}

		try {
			int rowPosition = startRow-1;

			if (rowPosition > 0) {
				if (!BaseService.isAbsoluteRowSupported(result)) {
					// When absolute positioning is unsupported, this loop calls next()
					// rowPosition-1 times, while absolute(rowPosition) leaves the cursor on row
					// rowPosition; the following next() therefore starts at different rows on the
					// two paths.
					for (int j=1; result.next() && j<rowPosition; j++);
				} else {
					result.absolute(rowPosition);
				}
			}

			// rowPosition is advanced only after result.next() succeeds, so with startRow 11 and
			// rowsPerPage 10 rows 11 through 20 are read; the post-increment makes the check run
			// against the value before the increment.
			while (result.next() && rowPosition++ <= ((startRow-1)+rowsPerPage-1)) {
				HashMap entry = getRow(columnsList, columnsMap, level, sqlStmt, result, rowPosition, export);
				entryList.add(entry);
			}
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("convert results of search " +
				"query to an array list", sqlStmt)+se, se);
		}
		return entryList;
	}

	private HashMap getRow(ArrayList columnsList,
		HashMap columnsMap, String level, String sqlStmt, ResultSet result,
		int rownum, boolean export) throws ServiceException {

		String testValue = null;
		HashMap entry = new HashMap();
		long number = 0L;
		// The column index must advance in the same order and under the same SearchUtil.isRequired
		// test as getSelectClause, otherwise values are read from the wrong select column.
		int columnIndex = 1;

        for (int i=0; i<columnsList.size(); i++) {
        	HashMap columnMap = (HashMap)columnsList.get(i);
        	String columnUiName = (String)columnMap.get(COLUMN_UI_NAME);
		if (SearchUtil.isRequired(columnMap, level, columnsList)) {
        		String formatCode = ((String)columnMap.get(FORMAT_CODE)).toUpperCase();

        		try {
				if (isString(formatCode)) {
					if (export) {
						testValue = BaseService.trim(result.getString(columnIndex++));
						if (testValue == null) {
							entry.put(columnUiName, null);
						} else if (testValue.indexOf(delimiter) > 0) {
							entry.put(columnUiName, testValue.replace(delimiter, ""));
						} else if (exportType.equals("CSX")) {
							try {
								number = Long.parseLong(testValue);
								entry.put(columnUiName, "=\""+testValue+"\"");
							} catch (NumberFormatException e) {
								entry.put(columnUiName, testValue);
							}
						} else {
							entry.put(columnUiName, testValue);
						}

					} else {
						entry.put(columnUiName,
							BaseService.trim(result.getString(columnIndex++)));
					}
				} else if (isDouble(formatCode)) {
						entry.put(columnUiName,
							new Double(result.getDouble(columnIndex++)));
				} else if (isInteger(formatCode)) {
						entry.put(columnUiName,
							new Integer(result.getInt(columnIndex++)));
				} else if (isDate(formatCode)) {
						entry.put(columnUiName,
							_formatService.getFormattedValue("date",
							result.getDate(columnIndex++)));
				} else if (isLong(formatCode)) {
						entry.put(columnUiName,
							new Long(result.getLong(columnIndex++)));
				} else if (isFloat(formatCode)) {
						entry.put(columnUiName,
							new Float(result.getFloat(columnIndex++)));
				} else {
					throw new ServiceException(SearchUtil
						.getSearchExceptionExplanation("recognize format code " +
						formatCode + " for field " + columnUiName + " in table "+
						columnMap.get(TABLE_UI_NAME),
						sqlStmt, "in SearchService"));
				}
				// wasNull is checked after the typed read because getInt, getDouble and similar
				// return 0 for SQL NULL; the null overwrites that 0.
				if (result.wasNull()) {
					entry.put(columnUiName, null);
				}
			} catch (Exception ex) {
				String valueAsString = null;
				try {
					// columnIndex has already been incremented by the failed read, so it is
					// stepped back to re-read the same column as text for the error message.
					valueAsString = BaseService.trim(result.getString(--columnIndex));
				} catch (Exception e) {
					//ignore: already failing
				}
        			throw new ServiceException(SearchUtil
        				.getSearchExceptionExplanation(
        				"read query results for fieldname " + columnUiName +
        				" table=" + columnMap.get(TABLE_UI_NAME) +
        				" formatCode="+formatCode +
        				" columnIndex="+columnIndex+
					" rownum="+rownum +
					" value="+ valueAsString,
					sqlStmt), ex);
        		}
        	}
        }
        return entry;
    }

	private String getPrintableFilters(Object[] nameOps, Object[] values) {
		StringBuffer sb = new StringBuffer("Where values: ");
		for (int i=0; i<nameOps.length; i++) {
			sb.append("\n ");
			sb.append(nameOps[i].toString());
			sb.append(values[i].toString());
		}
		return sb.toString();
	}

	private static String getSortDirection(String order) {
		// Any order other than DESC, ignoring case, sorts ascending.
		return "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
	}

	private String getColumnExpression(HashMap colMap, Object table) {
		String columnExpressionText =
			(String) colMap.get(SearchService.COLUMN_EXPRESSION_TEXT);
		// An expression made only of letters, digits and underscore is qualified with the table
		// alias; any other character, such as a parenthesis in a function call, makes it be used
		// as is.
		if (StringUtil.verify(columnExpressionText,
			LEGAL_COLUMN_NAME_CHARACTERS)>=0) {
			return columnExpressionText;
		} else {
			return table + "." + columnExpressionText;
		}
	}

	/**
	 * Retrieve the descriptive text of each alert category.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getAlertCategoriesList(boolean required)
		throws ServiceException {

		String sqlStmt = super.getSQLProperty(
			"sasaml.alertcategories.sql", "CTR");
		ArrayList alertCategoriesList = new ArrayList();
		Connection connection =
			super.getConnection("CTR");
		if (_log.isDebugEnabled()) {
			_log.debug("alertCategoriesListStmt="+sqlStmt);
		}
		PreparedStatement pStmt =
			super.prepareStatement(connection, sqlStmt,
			"CTR");
		try {
			ResultSet result = pStmt.executeQuery();
			while (result.next()) {
				HashMap acMap = new HashMap();
				acMap.put("sCatDesc", BaseService.trim(result.getString(1)));
				alertCategoriesList.add(acMap);
			}
			result.close();
			if (required && (alertCategoriesList==null ||
				alertCategoriesList.size() == 0)) {
				throw new ServiceException(SearchUtil
					.getSearchExceptionExplanation("read a list of Alert " +
					"Categories but none were found",
					sqlStmt, "in SearchService"));
			}
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read alert categories list",
				sqlStmt), se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		return alertCategoriesList;
	}

	/**
	 * Retrieve the Scenario Names.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getScenarioNameList(boolean required)
		throws ServiceException {

		String sqlStmt = super.getSQLProperty(
			"sasaml.scenarionames.sql", "CTR");
		ArrayList scenarioNamesList = new ArrayList();
		Connection connection =
			super.getConnection("CTR");
		if (_log.isDebugEnabled()) {
			_log.debug("scenarioNamesListStmt="+sqlStmt);
		}
		PreparedStatement pStmt = super.prepareStatement(connection, sqlStmt,
				"CTR");
		try {
			ResultSet result = pStmt.executeQuery();
			while (result.next()) {
				HashMap acMap = new HashMap();
				acMap.put("scName", BaseService.trim(result.getString(1)));
				scenarioNamesList.add(acMap);
			}
			result.close();
			if (required && (scenarioNamesList==null ||
				scenarioNamesList.size() == 0)) {
				throw new ServiceException(SearchUtil
					.getSearchExceptionExplanation("read a list of Scenario " +
					"Names but none were found",
					sqlStmt, "in SearchService"));
			}
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read scenario names list",
				sqlStmt), se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		return scenarioNamesList;
	}

	/**
	 * Retrieve the Watch List Names.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getWatchListNameList(boolean required)
		throws ServiceException {

		String sqlStmt = super.getSQLProperty("sasaml.watchListNames.sql",
			"COR");
		ArrayList watchListNamesList = new ArrayList();
		Connection connection =
			super.getConnection("COR");
		if (_log.isDebugEnabled()) {
			_log.debug("watchListNamesListStmt="+sqlStmt);
		}
		PreparedStatement pStmt = super.prepareStatement(connection, sqlStmt,
				"COR");
		try {
			ResultSet result = pStmt.executeQuery();
			while (result.next()) {
				HashMap acMap = new HashMap();
				acMap.put("wlName", BaseService.trim(result.getString(1)));
				watchListNamesList.add(acMap);
			}
			result.close();
			if (required && (watchListNamesList==null ||
				watchListNamesList.size() == 0)) {
				throw new ServiceException(SearchUtil
					.getSearchExceptionExplanation("read a list of Watch " +
					"List Names but none were found",
					sqlStmt, "in SearchService"));
			}
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read watch list names list",
				sqlStmt), se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		return watchListNamesList;
	}
	/**
	 * Retrieve the Case Types.
	 *
	 * @param required indicates whether a non-empty list is required
	 *
	 * @throws ServiceException if the metadata cannot be read for any reason
	 */
	public ArrayList getCaseTypeList(boolean required)
		throws ServiceException {

		String sqlStmt = super.getSQLProperty("sasaml.casetypes.sql",
			"CTR");
		ArrayList caseTypesList = new ArrayList();
		Connection connection =
			super.getConnection("CTR");
		if (_log.isDebugEnabled()) {
			_log.debug("caseTypesListStmt="+sqlStmt);
		}
		PreparedStatement pStmt = super.prepareStatement(connection, sqlStmt,
				"CTR");
		try {
			ResultSet result = pStmt.executeQuery();
			while (result.next()) {
				ClassifierLovContent rctype = new ClassifierLovContent();
				rctype.setCode(result.getString("lov_type_code"));
				rctype.setDesc(result.getString("lov_type_desc"));
				caseTypesList.add(rctype);
			}
			result.close();
			if (required && (caseTypesList==null || caseTypesList.size() == 0)) {
				throw new ServiceException(SearchUtil
					.getSearchExceptionExplanation("read a list of Case Types " +
					"but none were found",
					sqlStmt, "in SearchService"));
			}
		} catch (SQLException se) {
			throw new ServiceException(SearchUtil
				.getSearchExceptionExplanation("read case types list",
				sqlStmt), se);
		} finally {
			super.returnStatement(pStmt);
			super.returnConnection(connection);
		}
		return caseTypesList;
	}

	public List<String> getQueryFragments(String baseTableUIName)
			throws ServiceException {
		// Fragment data is loaded from the database on every call; a null result means the table
		// has no fragments.
		return loadFragmentedQueryData().get(baseTableUIName);

	}

	private Map<String, List<String>> loadFragmentedQueryData()
			throws ServiceException {

		Connection connection = getConnection("CTR");
		String stmt = super.getSQLProperty(
				"sasaml.search.table.query.fragments",
				"CTR");

		PreparedStatement pStmt = prepareStatement(connection, stmt,
				"CTR");

		Map<String, List<String>> fragmentedQueries = new HashMap<String, List<String>>();
		try {
			ResultSet result = pStmt.executeQuery();
			String currentTable = "";
			List<String> queryFragments = null;
			while (result.next()) {
				String tableUIName = result.getString(1);
				String tableExpression = result.getString(2);
				// fragment names have the form "<table>:<suffix>"
				String tableName = tableUIName.substring(0,
						tableUIName.indexOf(':'));
				// Fragments must arrive grouped by base table name, as a new list replaces any
				// earlier list for the same name.
				if (!tableName.equals(currentTable)) {
					queryFragments = new ArrayList<String>();
					fragmentedQueries.put(tableName, queryFragments);
					currentTable = tableName;
				}
				queryFragments.add(tableExpression);
			}
			// The statement is returned only on success; the connection is returned in every case.
			returnStatement(pStmt);
			return fragmentedQueries;
		} catch (SQLException e) {
			throw new ServiceException("Error querying for fragmented queries",
					e);
		} finally {
			returnConnection(connection);
		}
	}
}
