package com.ralnoro.aml.service;

import com.ralnoro.aml.content.SummaryTabMetadataContent;
import com.ralnoro.models.SimpleTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides database access for the summary tabs.
 */
public class SummaryTabService extends BaseService {

	/**
	 * Label bundle for the user's locale; it stays null until setResourceBundle is called.
	 */
	private ResourceBundle _labels;

	/**
	 * Sets the users locale and retrieves the properties file for the correct language.
	 * 
	 * @param locale
	 *            Contains the locale for the individual language.
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem creating the resource bundle, for the given locale.
	 */
	public void setResourceBundle(Locale locale) throws ServiceException {
		// If no bundle exists for this locale, getBundle falls back to the default locale and then
		// the base bundle; if none is found it throws the unchecked MissingResourceException, not
		// ServiceException. This must run before any get method, because every one of them reads
		// labels from _labels.
		_labels = ResourceBundle.getBundle("ApplicationResources", locale);
	}

	/**
	 * Retrieves aging alert by owner data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAgingUserAlerts() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		// getString throws the unchecked MissingResourceException if this key is absent from the
		// bundle.
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create id column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.id.txt"));

		// Create days column
		table.addColumn(5, String.class, null);
		table.setColumnLabel(5, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.aging.alerts.byowner.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		// Only the first "???" in the SQL text is replaced, and the SQL must contain one: if it is
		// missing, indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
		// For example, "... as ??? ..." becomes "... as 'User' ..." when the label is User. The
		// label is pasted into the SQL text as a quoted literal, so a single quote in the
		// translated label changes the statement.
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				// getDouble returns 0 for a SQL NULL count, so a NULL count shows as 0.0 rather
				// than an empty cell. Row numbers start at 1, matching the 1-based column numbers
				// used above.
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				table.setCell(row, 4, result.getString("user_id"));
				table.setCell(row, 5, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			// The SQLException is kept as the cause, so the database error stays with the
			// ServiceException.
			throw new ServiceException("Error getting Aging Alerts by Owner", se);

		} finally {
			// The statement is returned before its connection, and both are returned in finally,
			// so they are released even when the query fails or the SQLException is rethrown.
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves alert age at closing data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAlertAgeAtClosing() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create days column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// This query has no parameters and no placeholder substitution, so its SQL runs exactly as
		// stored.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.aging.alerts.atclosing.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("close_user_id"));
				table.setCell(row, 4, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Alert Age At Closing", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves alerts closed last thirty days data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAlertsClosedLastThirtyDays() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create days column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.aging.alerts.closed.lastthirty.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("close_user_id"));
				table.setCell(row, 4, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Alerts Closed Last 30 Days", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Alerts by User graph data from database.
	 * 
	 * @param graphType
	 *            Contains the type of graph; 'Pie' selects the pie chart ordering.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveAlertsByUser(String graphType) throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = null;
		// A null graphType throws NullPointerException here. Any value other than "Pie" (in any
		// letter case) gets the by-user ordering instead of the pie ordering.
		if (graphType.equalsIgnoreCase("Pie")) {
			// The base query and the ORDER BY fragment are joined with a space, so neither
			// property needs leading or trailing whitespace.
			sqlString = getSQLProperty("sasaml.summary.alerts.active.byuser.sql") + " " + getSQLProperty("sasaml.summary.alerts.pieorderby.sql");
		} else {
			sqlString = getSQLProperty("sasaml.summary.alerts.active.byuser.sql") + " " + getSQLProperty("sasaml.summary.alerts.active.byuser.orderby.sql");
		}
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		// The ??? search runs after the ORDER BY fragment is appended, so the placeholder may sit
		// in either part, but only its first occurrence is replaced.
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Alerts by Scenario graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveAlertsByScenario() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.active.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				// This query returns its count as "active_alerts", while the other scenario
				// queries use "alerts".
				table.setCell(row, 1, new Double(result.getDouble("active_alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Scenario Alerts", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Alerts by Customer graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveAlertsByCustomer() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.active.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Alerts by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Alerts by User graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedAlertsByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.closed.byuser.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Alerts by Scenario graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedAlertsByScenario() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.closed.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Alerts by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Alerts by Party graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedAlertsByParty() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.closed.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Alerts by Party", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Suppressed Alerts by User graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getSuppressedAlertsByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.suppressed.byuser.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Suppressed Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Suppressed Alerts by Scenario graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getSuppressedAlertsByScenario() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.suppressed.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Suppressed Alerts by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Suppressed Alerts by Party graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getSuppressedAlertsByParty() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.suppressed.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Suppressed Alerts by Party", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Score Alerts by User graph data from database
	 * 
	 * @param threshold
	 *            Contains the risk score threshold for the report
	 * @see getHighRiskScoreAlertsByScenario
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskScoreAlertsByUser(String threshold) throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.summary.high.riskscores.byuser.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			// Set Query parameters
			pStatement.setLong(1, Long.parseLong(threshold));
			pStatement.setLong(2, Long.parseLong(threshold));

			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Score Alerts by Scenario graph data from database
	 * 
	 * @param threshold
	 *            Contains the risk score threshold for the report
	 * @see getHighRiskScoreAlertsByUser
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskScoreAlertsByScenario(String threshold) throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.high.riskscores.byscenario.sql"));
		try {
			// Set Query parameters
			pStatement.setLong(1, Long.parseLong(threshold));
			pStatement.setLong(2, Long.parseLong(threshold));

			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Score Customers by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Score Alerts by Customer graph data from database
	 * 
	 * @param threshold
	 *            Contains the risk score threshold for the report
	 * @see getHighRiskScoreAlertsByUser
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskScoreAlertsByCustomer(String threshold) throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.high.riskscores.bycustomer.sql"));
		try {
			// Set Query parameters
			pStatement.setLong(1, Long.parseLong(threshold));
			pStatement.setLong(2, Long.parseLong(threshold));
			pStatement.setLong(3, Long.parseLong(threshold));
			pStatement.setLong(4, Long.parseLong(threshold));

			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Score Customers by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Alerts by User graph data from database
	 * 
	 * @see getHighRiskClassificationAlertsByScenario
	 * @see getHighRiskClassificationAlertsByCustomer
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationAlertsByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.summary.high.riskclassification.byuser.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customers by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Alerts by Scenario graph data from database
	 * 
	 * @see getHighRiskClassificationAlertsByUser
	 * @see getHighRiskClassificationAlertsByCustomer
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationAlertsByScenario() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.high.riskclassification.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customers by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Alerts by Customer graph data from database
	 * 
	 * @see getHighRiskClassificationAlertsByUser
	 * @see getHighRiskClassificationAlertsByScenario
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationAlertsByCustomer() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.high.riskclassification.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customers by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves SARs by User graph data from database
	 * 
	 * @see getAlertSarsByScenario
	 * @see getAlertSarsByParty
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAlertSarsByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.sars.byuser.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				// SAR queries return their count as "sars", not "alerts", and the alias must
				// match.
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting SARs by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves SARs by Scenario graph data from database
	 * 
	 * @see getAlertSarsByUser
	 * @see getAlertSarsByParty
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAlertSarsByScenario() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.sars.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting SARs by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves SARs by Party graph data from database
	 * 
	 * @see getAlertSarsByUser
	 * @see getAlertSarsByScenario
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAlertSarsByParty() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.sars.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				// This query returns party_name and party_number, not the primary_entity_* names
				// used by the other customer queries.
				table.setCell(row, 2, result.getString("party_name"));
				table.setCell(row, 3, result.getString("party_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting SARs by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves aging case by owner data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getAgingUserCases() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create id column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.id.txt"));

		// Create days column
		table.addColumn(5, String.class, null);
		table.setColumnLabel(5, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.aging.cases.byowner.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {

			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				// Case queries return their count as "cases".
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				table.setCell(row, 4, result.getString("user_id"));
				table.setCell(row, 5, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Aging Cases by Owner", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves case age at closing data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCaseAgeAtClosing() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create days column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.aging.cases.atclosing.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("close_user_id"));
				table.setCell(row, 4, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Case Age At Closing", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves cases closed last thirty days data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCasesClosedLastThirtyDays() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Create days column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.days.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.aging.cases.closed.lastthirty.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("close_user_id"));
				table.setCell(row, 4, result.getString("days"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Cases Closed Last 30 Days", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Cases by User graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveCasesByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.summary.cases.active.byuser.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {

			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Cases by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Cases by Case Type graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveCasesByCaseType() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Case Type column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.casetype.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.active.bycasetype.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("case_type_code"));
				table.setCell(row, 3, result.getString("case_type_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Cases by Case Type", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Cases by User graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedCasesByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.closed.byuser.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Cases by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Cases by Case Type graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedCasesByCaseType() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Case Type column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.casetype.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.closed.bycasetype.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("case_type_code"));
				table.setCell(row, 3, result.getString("case_type_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Cases by Case Type", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Cases by Party graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedCasesByParty() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// This property is shared with getClosedCasesAllSuspectsByCustomer, which also reads
		// primarySuspect from the same result.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.closed.bycustomer.all.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Cases by Party", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Cases by User graph data from database
	 * 
	 * @see getHighRiskClassificationCasesByCaseType
	 * @see getHighRiskClassificationCasesByCustomer
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationCasesByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.summary.case.riskclassification.byuser.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customers Cases by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Cases by Case Type graph data from database
	 * 
	 * @see getHighRiskClassificationCasesByUser
	 * @see getHighRiskClassificationCasesByCustomer
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationCasesByCaseType() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Case Type column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.casetype.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.riskclassification.bycasetype.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				table.setCell(row, 2, result.getString("case_type_code"));
				table.setCell(row, 3, result.getString("case_type_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Cases by Case Type", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieved High Risk Classification Cases by Customer graph data from database
	 * 
	 * @see getHighRiskClassificationCasesByUser
	 * @see getHighRiskClassificationCasesByCaseType
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationCasesByCustomer() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// Shared with getHighRiskClassificationCasesAllSuspectsByCustomer, which reads
		// primary_entity_name and primarySuspect from the same SQL.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.riskclassification.bycustomer.all.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("cases")));
				// This query returns entity_name and entity_number, while the all-suspects query
				// built from the same property reads primary_entity_name.
				table.setCell(row, 2, result.getString("entity_name"));
				table.setCell(row, 3, result.getString("entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Cases by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Case SARs by User graph data from database
	 * 
	 * @see getCaseSarsByCaseType
	 * @see getCaseSarsByParty
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCaseSarsByUser() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.sars.byuser.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Case SARs by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Case SARs by Case Type graph data from database
	 * 
	 * @see getCaseSarsByUser
	 * @see getCaseSarsByParty
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCaseSarsByCaseType() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Case Type column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.casetype.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.sars.bycasetype.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				table.setCell(row, 2, result.getString("case_type_code"));
				table.setCell(row, 3, result.getString("case_type_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Case SARs by Scenario", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Case SARs by Party graph data from database
	 * 
	 * @see getCaseSarsByUser
	 * @see getCaseSarsByCaseType
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCaseSarsByParty() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.sars.bycustomer.primary.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("sars")));
				table.setCell(row, 2, result.getString("party_name"));
				table.setCell(row, 3, result.getString("party_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Case SARs by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Gets data for user graph.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getUserAlerts() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.user.txt"));

		// Create Login id column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.loginid.txt"));

		// Perform the query.
		String sqlString = getSQLProperty("sasaml.summary.alerts.active.byuser.sql");
		// Replace the ??? placeholder with the quoted user name label
		int x = sqlString.indexOf("???");
		// This reads the same SQL property as getActiveAlertsByUser but adds no ORDER BY fragment,
		// so rows come back in whatever order the base query gives.
		sqlString = sqlString.substring(0, x) + "'" + _labels.getString("summary.graph.value.label.username.txt") + "'" + sqlString.substring(x + 3);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("display_name"));
				table.setCell(row, 3, result.getString("user_long_id"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Gets data for scenario graph.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getScenarioAlerts() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.scenario.txt"));

		// Create Description column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.description.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.active.byscenario.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("scenario_name"));
				table.setCell(row, 3, result.getString("scenario_short_description"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Scenario Alerts", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Gets data for customer graph.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getCustomerAlerts() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Count column
		table.addColumn(1, Double.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Name column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Number column
		table.addColumn(3, String.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.alerts.active.bycustomer.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, new Double(result.getDouble("alerts")));
				table.setCell(row, 2, result.getString("primary_entity_name"));
				table.setCell(row, 3, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Alerts by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Active Cases All Suspects By Customer graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getActiveCasesAllSuspectsByCustomer() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Customer column
		table.addColumn(1, String.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Primary Suspect column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.primarysuspect.txt"));

		// Create Count column
		table.addColumn(3, Double.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Number column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// The same property feeds the all-suspects table here; a column renamed in its SQL must be
		// renamed in every method that reads it.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.active.bycustomer.all.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, result.getString("primary_entity_name"));
				// The column name primarySuspect is in camel case, unlike the other columns; the
				// query must alias its column to exactly this name.
				table.setCell(row, 2, result.getString("primarySuspect"));
				// In the all-suspects tables the count is column 3, not column 1, so code reading
				// these tables must not assume the count comes first.
				table.setCell(row, 3, new Double(result.getDouble("cases")));
				table.setCell(row, 4, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Cases All Suspects by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves Closed Cases All Suspects By Customer graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getClosedCasesAllSuspectsByCustomer() throws ServiceException {
		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Customer column
		table.addColumn(1, String.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Primary Suspect column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.primarysuspect.txt"));

		// Create Count column
		table.addColumn(3, Double.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Number column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// This property is also read by getClosedCasesByParty, which expects different column
		// names ("cases", primary_entity_name, primary_entity_number), so the SQL must return all
		// of them.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.cases.closed.bycustomer.all.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, result.getString("primary_entity_name"));
				table.setCell(row, 2, result.getString("primarySuspect"));
				table.setCell(row, 3, new Double(result.getDouble("cases")));
				table.setCell(row, 4, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Closed Cases by Party", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;
	}

	/**
	 * Retrieves High Risk Classification Cases All Suspects By Customer graph data from database.
	 * 
	 * @return the results to be displayed in graph as a simple table
	 * 
	 * @exception ServiceException
	 *                Thrown if there is a problem getting data from the database.
	 */
	public SimpleTable getHighRiskClassificationCasesAllSuspectsByCustomer() throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Customer column
		table.addColumn(1, String.class, null);
		table.setColumnLabel(1, _labels.getString("summary.graph.field.label.customer.txt"));

		// Create Primary Suspect column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, _labels.getString("summary.graph.field.label.primarysuspect.txt"));

		// Create Count column
		table.addColumn(3, Double.class, null);
		table.setColumnLabel(3, _labels.getString("summary.graph.field.label.count.txt"));

		// Create Number column
		table.addColumn(4, String.class, null);
		table.setColumnLabel(4, _labels.getString("summary.graph.field.label.number.txt"));

		// Perform the query.
		Connection connection = getConnection();
		// This property is shared with getHighRiskClassificationCasesByCustomer, which reads
		// entity_name and entity_number, so the SQL must return both pairs of names.
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.summary.case.riskclassification.bycustomer.all.sql"));
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				table.setCell(row, 1, result.getString("primary_entity_name"));
				table.setCell(row, 2, result.getString("primarySuspect"));
				table.setCell(row, 3, new Double(result.getDouble("cases")));
				table.setCell(row, 4, result.getString("primary_entity_number"));
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting High Risk Classification Customer Cases by Customer", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;

	}

	/**
	 * Lists the active dynamic graph tables as SummaryTabMetadataContent entries; the list is
	 * empty if none are active.
	 */
	public ArrayList getGraphTableList() throws ServiceException {

		ArrayList graphTableList = new ArrayList();

		// Perform the query.
		Connection connection = getConnection();
		// Only tables with search level GRF that are flagged active are listed, and each row
		// becomes one metadata entry holding its option value, label and SQL.
		String graphTableSQL = "select table_ui_name as tableOptionValue, table_label_desc as tableOptionDesc, table_expression_text as sqlString from fsk_ui_table where table_search_level_code='GRF' and table_active_ind='Y'";
		PreparedStatement pStatement = prepareStatement(connection, graphTableSQL);
		try {
			ResultSet result = pStatement.executeQuery();

			while (result.next()) {
				SummaryTabMetadataContent stmc = new SummaryTabMetadataContent();
				stmc.setTableOptionValue(result.getString("tableOptionValue"));
				stmc.setTableOptionDesc(result.getString("tableOptionDesc"));
				stmc.setSqlString(result.getString("sqlString"));
				graphTableList.add(stmc);
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Dynamic Graph Table List", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the ArrayList of table names to UI
		return graphTableList;
	}

	/**
	 * Lists the active columns of the named graph table as axis choices, ordered by their sort
	 * position; the list is empty for an unknown table name.
	 */
	public ArrayList getGraphAxisVariables(String tableName) throws ServiceException {

		ArrayList columnNames = new ArrayList();
		Connection connection = getConnection();

		// Get the names of the columns for the table selected in the UI and add them to the arraylist object.
		// A class from the com.ralnoro.aml.content package is used to store the names so they can be easily accessed
		// in the UI.
		String sqlString = "select table_ui_name as tableOptionValue, column_ui_name as axisVar, column_expression_text as axisOptionValue, column_label_desc as axisOptionDesc, column_position_number, format_code as axisVarType, sorted_by_position_number as axisVarListPosition from fsk_ui_column where column_active_ind='Y' and table_ui_name=? order by sorted_by_position_number";

		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			// The table name is bound as a parameter rather than pasted into the text, so any
			// value is matched literally.
			pStatement.setString(1, tableName);
			ResultSet result = pStatement.executeQuery();

			while (result.next()) {
				SummaryTabMetadataContent stmc = new SummaryTabMetadataContent();
				stmc.setAxisVar(result.getString("axisVar"));
				stmc.setAxisOptionValue(result.getString("axisOptionValue"));
				stmc.setAxisOptionDesc(result.getString("axisOptionDesc"));
				// The list position is kept as a String, and rows arrive ordered by that position
				// from the ORDER BY in the query.
				stmc.setAxisVarListPosition(result.getString("axisVarListPosition"));
				columnNames.add(stmc);
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Database Table Column Names", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the ArrayList of axis names to UI
		return columnNames;
	}

	/**
	 * Returns the stored SQL of the named active graph table, or null when there is none.
	 */
	public String getSQLFromMetadata(String tableName) throws ServiceException {

		String graphSQL = null;

		// Perform the query.
		String sqlString = "select table_expression_text from fsk_ui_table where table_ui_name=? and table_search_level_code='GRF' and table_active_ind='Y'";
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			pStatement.setString(1, tableName);
			ResultSet result = pStatement.executeQuery();

			// Only the first matching row is read. If no active GRF row matches tableName, the
			// result is null, and callers passing it to getGraphTableData must handle that.
			if (result.next()) {
				graphSQL = result.getString(1);
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Active Alerts by User", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the graph SQL stored in the metadata
		return graphSQL;
	}

	/**
	 * Returns the label of the named active graph table, or null when there is none.
	 */
	public String getGraphTitle(String tableName) throws ServiceException {

		String sqlString = "select table_label_desc from fsk_ui_table where table_ui_name=? and table_search_level_code='GRF' and table_active_ind='Y'";
		String title = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			pStatement.setString(1, tableName);
			ResultSet result = pStatement.executeQuery();

			// Returns null when no active GRF table has this name; if several match, the first row
			// returned is used.
			if (result.next()) {
				title = result.getString(1);
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Dynamic Graph Title", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return title;
	}

	/**
	 * Runs graphSQL and builds a table with the y value as a Double in column 1, the x value in
	 * column 2 and, when subgroup is not null, the subgroup in column 3.
	 */
	public SimpleTable getGraphTableData(String graphSQL, String yAxisVar, String xAxisVar, String subgroup) throws ServiceException {

		// The SimpleTable returned to the caller
		SimpleTable table = new SimpleTable();

		// Create Y axis column
		table.addColumn(1, Double.class, null);
		// The column labels are the raw axis names rather than bundle text, so they appear
		// untranslated.
		table.setColumnLabel(1, yAxisVar);

		// Create X axis column
		table.addColumn(2, String.class, null);
		table.setColumnLabel(2, xAxisVar);

		// With no subgroup the table has only two columns, and the loop below skips column 3 in
		// the same way; the two null checks must stay in step.
		if (subgroup != null) {
			// Create Subgroup column
			table.addColumn(3, String.class, null);
			table.setColumnLabel(3, subgroup);
		}

		// Perform the query.
		String sqlString = graphSQL;
		Connection connection = getConnection();
		// graphSQL is run exactly as given, with no parameters bound, so it must be a complete
		// statement with no placeholders.
		PreparedStatement pStatement = prepareStatement(connection, sqlString);
		try {
			ResultSet result = pStatement.executeQuery();

			int row = 1;
			while (result.next()) {
				table.addRow(row);
				// The axis names are used both as column labels and as result-set column names, so
				// graphSQL must return columns with exactly these names. A y-axis value that is
				// SQL NULL is read as 0.0, because getDouble returns 0 for NULL.
				table.setCell(row, 1, new Double(result.getDouble(yAxisVar)));
				table.setCell(row, 2, result.getString(xAxisVar));
				if (subgroup != null) {
					table.setCell(row, 3, result.getString(subgroup));
				}
				row++;
			}
			result.close();

		} catch (SQLException se) {
			throw new ServiceException("Error getting Dynamic Graph Data", se);

		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// Return the table to the caller
		return table;

	}

}
