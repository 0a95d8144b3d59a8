package com.ralnoro.aml.service;

import com.ralnoro.aml.content.MetricsList;
import com.ralnoro.aml.services.rest.representation.AccountSummaryGroupMetricsRep;
import com.ralnoro.aml.services.rest.representation.AggregatedAccountMetricsRep;
import com.ralnoro.aml.services.rest.representation.MetricsRep;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This service retrieves data for the Peer Group Analysis tab.
 * The service retrieves the following:
 * <ul>
 * <li>Account View - retrieves aggregated account metrics details
 * <li>Account Summary Group Metrics - retrieves account summary group metrics details
 * <li>Historical Data Comparison - retrieves historical metrics details
 * </ul>
 */
@Service
public class PeerGroupAnalysisService extends BaseService {

	private final Logger _log = Logger.getLogger(PeerGroupAnalysisService.class);
	@Autowired
	private PreferencesService preferencesService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * This method gets the account summary group metrics.
	 * @param alertId
	 * @return The account summary group metrics
	 * @throws ServiceException
	 */
	public ArrayList<AccountSummaryGroupMetricsRep> getAccountSummaryGroupMetrics(String alertId)
	throws ServiceException {
		// The single-argument overload always requests validation. The alert access check is
		// skipped here only when the enforceRESTEndpointProtection preference is off.
		return getAccountSummaryGroupMetrics(alertId, true);
	}

  /**
 * This method gets the account summary group metrics.
 * 
 * @param alertId The alert ID
 * @param enforceValidation If true the service will verify that the user has
 *        permission to access the alert being requested
 * @return The account summary group metrics
 * @throws ServiceException
 */
public ArrayList<AccountSummaryGroupMetricsRep> getAccountSummaryGroupMetrics(String alertId, boolean enforceValidation)
			throws ServiceException {
		// The access check runs only when both the preference and the caller's flag are true. A
		// missing preference counts as true, so the check then depends on the caller's flag alone.
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAlertAccess();
		}

		Connection connection = null;
		PreparedStatement statement = null;
		ArrayList<AccountSummaryGroupMetricsRep> accountSummaryGroupMetrics;

		try {
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.accountSummaryGroupMetrics"));
			statement.setString(1, alertId);
			ResultSet resultSet = statement.executeQuery();
			// The list is built only after the query succeeds. An empty result gives an empty
			// list, never null.
			accountSummaryGroupMetrics = new ArrayList<AccountSummaryGroupMetricsRep>();
			while (resultSet.next()) {
				accountSummaryGroupMetrics.add(new AccountSummaryGroupMetricsRep(
						resultSet.getString("profile_group_name"), resultSet.getString("summary_group_name"),
						resultSet.getInt("trans_count"), resultSet.getDouble("trans_amount"), resultSet
								.getDouble("log10_trans_count"), resultSet.getInt("summary_begin_date_key"), resultSet
								.getString("summary_period_code")));
			}
		} catch (SQLException e) {
			// Only the message of the SQLException is carried into the ServiceException.
			throw new ServiceException(e.getMessage());
		} finally {
			// Both may still be null when getConnection or prepareStatement failed, so the return
			// helpers can receive null here. The statement is returned before its connection.
			returnStatement(statement);
			returnConnection(connection);
		}

		return accountSummaryGroupMetrics;
	}

	/**
	 * Reads only the first row of the beginDateForAlert query, using its own connection. getInt
	 * reads a SQL NULL key as 0.
	 */
	private int alertBeginDate(String alertId) throws SQLException, ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.beginDateForAlert"));
			statement.setString(1, alertId);
			ResultSet resultSet = statement.executeQuery();
			resultSet.next();
			return resultSet.getInt("summary_begin_date_key");
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
	}

	/**
	 * Same shape as alertBeginDate, for the previousPeriodBeginDate query. It reads the first row
	 * only, uses its own connection, and reads a SQL NULL key as 0.
	 */
	private int alertPreviousDate(String alertId) throws SQLException, ServiceException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.previousPeriodBeginDate"));
			statement.setString(1, alertId);
			ResultSet resultSet = statement.executeQuery();
			resultSet.next();
			return resultSet.getInt("summary_begin_date_key");
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
	}

	/**
	 * This method aggregates metrics for all accounts and all periods
	 * 
	 * @param alertId
	 * @return An array list of aggregated account metric information
	 * @throws ServiceException
	 */
	public ArrayList<AggregatedAccountMetricsRep> getAggregatedAccountMetrics(String alertId) throws ServiceException {
		return getAggregatedAccountMetrics(alertId, true);
	}

	/**
	 * This method aggregates metrics for all accounts and all periods
	 * 
	 * @param alertId The alert ID
	 * @param enforceValidation If true the service will verify that the user has
	 *            permission to access the alert being requested
	 * @return An array list of aggregated account metric information
	 * @throws ServiceException
	 */
	public ArrayList<AggregatedAccountMetricsRep> getAggregatedAccountMetrics(String alertId, boolean enforceValidation)
			throws ServiceException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAlertAccess();
		}

		Connection connection = null;
		PreparedStatement statement = null;
		ArrayList<AggregatedAccountMetricsRep> combinedAggregatedMetrics;

		try {
			// The two date lookups run before this method takes its connection. Each returns its
			// connection in its own finally block, so at most one connection is held at a time.
			int alertBeginDate = alertBeginDate(alertId);
			int alertPreviousDate = alertPreviousDate(alertId);
			connection = getConnection();
			statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.aggregatedAccountMetrics"));
			// The placeholders are bound in this order: alert ID, then the alert's begin date key,
			// then the previous period's begin date key.
			statement.setString(1, alertId);
			statement.setInt(2, alertBeginDate);
			statement.setInt(3, alertPreviousDate);
			ResultSet resultSet = statement.executeQuery();
			ArrayList<AggregatedAccountMetricsRep> aggregatedMetrics = new ArrayList<AggregatedAccountMetricsRep>();
			while (resultSet.next()) {
				String profileGroupName = resultSet.getString("profile_group_name");
				// Each row fans out into up to eleven entries, one per non-null metric column,
				// each tagged with its short code. A row with every metric column NULL adds
				// nothing.
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "trans_count", "TC");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "trans_amount", "TA");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "max_trans_amount", "MTA");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "round_trans_amount",
						"RTA");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "round_trans_count",
						"RTC");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName,
						"non_monetary_trans_count", "NTC");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "log10_trans_amount",
						"LTA");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "log10_trans_count",
						"LTC");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName, "log10_max_trans_amount",
						"LMTA");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName,
						"log10_round_trans_count", "LRTC");
				addAggregatedAccountMetricsRep(aggregatedMetrics, resultSet, profileGroupName,
						"log10_round_trans_amount", "LRTA");
			}

			combinedAggregatedMetrics = combineAggregatedAccountMetrics(aggregatedMetrics);
		} catch (SQLException e) {
			throw new ServiceException(e.getMessage());
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		return combinedAggregatedMetrics;
	}

	private void addAggregatedAccountMetricsRep(ArrayList<AggregatedAccountMetricsRep> aggregatedMetrics,
			ResultSet resultSet, String profileGroupName, String columnName, String metricCode) throws SQLException {
		// The date key is read before the metric value so that wasNull() refers to the value. A
		// value of 0 is kept. Only SQL NULL is skipped.
		int summaryBeginDateKey = resultSet.getInt("summary_begin_date_key");
		double value = resultSet.getDouble(columnName);
		if (!resultSet.wasNull()) {
			aggregatedMetrics.add(new AggregatedAccountMetricsRep(profileGroupName, metricCode, summaryBeginDateKey,
					value));
		}
	}

	// aggregatedMetrics contains metric rows for a number of dates.
	// the method will collapse each row that matches on profileGroupName and metric
	// into a single row.
	// aggregatedMetric row format:
	// summaryBeginDateKey profileGroupName metric value
	// returnable row format:
	// profileGroupName metric summaryBeginDateKey value beginDateKey2 value2
	private ArrayList<AggregatedAccountMetricsRep> combineAggregatedAccountMetrics(
			ArrayList<AggregatedAccountMetricsRep> aggregatedMetrics) {
		// The latest key becomes the current date and the earliest key the previous date. For keys
		// 5 and 8, current is 8 and previous is 5. With an empty list the two start values differ,
		// the loop adds nothing, and the result is empty.
		int currentDate = getLatestDate(aggregatedMetrics);
		int previousDate = getEarliestDate(aggregatedMetrics);
		// When every entry shares one date there is no previous period, so the second key of each
		// row is 0.
		if (currentDate == previousDate) {
			previousDate = 0;
		}
		ArrayList<AggregatedAccountMetricsRep> returnable = new ArrayList<AggregatedAccountMetricsRep>();

		for (AggregatedAccountMetricsRep metric : aggregatedMetrics) {
			boolean existingRow = false;
			boolean currentOrPreviousDate;

			// Only the latest date fills value. Any other date fills value2, including a middle
			// date when more than two are present, and the last such entry in list order wins.
			if (metric.getSummaryBeginDateKey() == currentDate) {
				currentOrPreviousDate = true;
			} else {
				currentOrPreviousDate = false;
			}

			for (AggregatedAccountMetricsRep row : returnable) {
				// Rows are found by linear search on profile group name and metric code, so the
				// cost grows with the square of the entry count. equals is called on the stored
				// row's name, which must not be null.
				if (row.getProfileGroupName().equals(metric.getProfileGroupName()) && row.getMetric().equals(metric.getMetric())) {
					existingRow = true;

					if (currentOrPreviousDate) {
						row.setValue(metric.getValue());
					} else {
						row.setValue2(metric.getValue());
					}
				}
			}

			if (!existingRow) {
				// Every row carries the same currentDate and previousDate keys, whatever date its
				// first entry had. The side with no value yet is 0. For example, an entry only at
				// previous date 5 with value 3.0 gives (group, code, 8, 0.0, 5, 3.0).
				returnable.add(new AggregatedAccountMetricsRep(metric.getProfileGroupName(), metric.getMetric(),
						currentDate, currentOrPreviousDate ? metric.getValue() : 0d, previousDate,
						currentOrPreviousDate ? 0d : metric.getValue()));
			}
		}

		return returnable;
	}

	private int getLatestDate(ArrayList<AggregatedAccountMetricsRep> aggregatedMetrics) {
		// Returns Integer.MIN_VALUE for an empty list.
		int returnable = Integer.MIN_VALUE;

		for (AggregatedAccountMetricsRep metric : aggregatedMetrics) {
			if (metric.getSummaryBeginDateKey() > returnable) {
				returnable = metric.getSummaryBeginDateKey();
			}
		}

		return returnable;
	}

	private int getEarliestDate(ArrayList<AggregatedAccountMetricsRep> aggregatedMetrics) {
		// Returns Integer.MAX_VALUE for an empty list.
		int returnable = Integer.MAX_VALUE;

		for (AggregatedAccountMetricsRep metric : aggregatedMetrics) {
			if (metric.getSummaryBeginDateKey() < returnable) {
				returnable = metric.getSummaryBeginDateKey();
			}
		}

		return returnable;
	}

	/**
	 * Gets the history profiles for a given time span
	 * 
	 * @param alertId
	 * @return list of metrics with entity and group historical values
	 * @throws ServiceException
	 */
	public MetricsList<MetricsRep> getHistoricalMetrics(String alertId) throws ServiceException {
		return getHistoricalMetrics(alertId, true);
	}

	/**
	 * Gets the history profiles for a given time span
	 * 
	 * @param alertId The alert ID
	 * @param enforceValidation If true the service will verify that the user has
	 *            permission to access the alert being requested
	 * @return list of metrics with entity and group historical values
	 * @throws ServiceException
	 */
	public MetricsList<MetricsRep> getHistoricalMetrics(String alertId, boolean enforceValidation)
			throws ServiceException {
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasAlertAccess();
		}

		Connection connection = null;
		PreparedStatement statementEntity = null;
		PreparedStatement statementGroup = null;
		MetricsList<MetricsRep> entityList;

		try {
			connection = getConnection();
			// Both statements share one connection, and both result sets stay open until both
			// lists are built.
			statementEntity = prepareStatement(connection, getSQLProperty("sasaml.alerts.entityProfileHistory"));
			statementGroup = prepareStatement(connection, getSQLProperty("sasaml.alerts.peerGroupProfileHistory"));
			statementEntity.setString(1, alertId);
			statementGroup.setString(1, alertId);
			ResultSet resultSetEntity = statementEntity.executeQuery();
			ResultSet resultSetGroup = statementGroup.executeQuery();
			entityList = getHistoricalMetricsList(resultSetEntity, true);
			MetricsList<MetricsRep> groupList = getHistoricalMetricsList(resultSetGroup, false);

			// Group values are copied onto entity rows with the same metric code and profile group
			// name. A group metric with no entity row is dropped. An entity row with no match
			// keeps a null group value, and when several group rows match, the last one wins.
			for (MetricsRep hmrEntity : entityList) {
				for (MetricsRep hmrGroup : groupList) {
					if (hmrEntity.getMetric().equals(hmrGroup.getMetric())
							&& hmrEntity.getProfileGroupName().equals(hmrGroup.getProfileGroupName())) {
						hmrEntity.setGroupValue(hmrGroup.getGroupValue());
					}
				}
			}

			// The group list has a start date only when the group query returned a row.
			entityList.setGroupStartDate(groupList.getGroupStartDate());
		} catch (SQLException e) {
			throw new ServiceException(e.getMessage());
		} finally {
			returnStatement(statementEntity);
			returnStatement(statementGroup);
			returnConnection(connection);
		}

		return entityList;
	}

	/**
	 * Builds one MetricsRep per non-null metric column per row. The flag decides whether values go
	 * into the entity or the group slot, and which start date is recorded.
	 */
	private MetricsList<MetricsRep> getHistoricalMetricsList(ResultSet resultSet, boolean entityValue)
			throws SQLException {
		MetricsList<MetricsRep> metrics = new MetricsList<MetricsRep>();

		// The start date comes from the first row only, so it depends on the row order of the SQL.
		if (resultSet.next()) {
			if (entityValue) {
				metrics.setEntityStartDate(resultSet.getInt("history_begin_date_key"));
			} else {
				metrics.setGroupStartDate(resultSet.getInt("history_begin_date_key"));
			}

			// Steps back so the loop below reads the first row again. This needs a scrollable
			// result set, because previous() on a forward-only result set throws SQLException.
			resultSet.previous();
		}

		while (resultSet.next()) {
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_trans_count", "ATC", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_trans_amount", "ATA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_max_trans_amount", "AMTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "max_max_trans_amount", "MMTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_trans_count", "STC", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_trans_amount", "STA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_max_trans_amount", "SMTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_log10_trans_count", "ALTC", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_log10_trans_amount", "ALTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "avg_log10_max_trans_amount", "ALMTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "max_log10_trans_count", "MLTC", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "max_log10_trans_amount", "MLTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "max_log10_max_trans_amount", "MLMTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_log10_trans_count", "SLTC", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_log10_trans_amount", "SLTA", entityValue);
			addHistoricalMetricsRepEntity(metrics, resultSet, "std_log10_max_trans_amount", "SLMTA", entityValue);
		}

		return metrics;
	}

	private void addHistoricalMetricsRepEntity(ArrayList metrics, ResultSet resultSet, String columnName,
			String metricCode, boolean entityValue) throws SQLException {
		String profileGroupName = resultSet.getString("profile_group_name");
		// read the value last so that wasNull() refers to it
		double value = resultSet.getDouble(columnName);

		if (!resultSet.wasNull()) {
			// since entityValue is a boolean, the else clause below is the group, not "not entity"
			if (entityValue) {
				metrics.add(new MetricsRep(metricCode, profileGroupName, Double.valueOf(value), null));
			} else {
				metrics.add(new MetricsRep(metricCode, profileGroupName, null, Double.valueOf(value)));
			}
		}
	}
}
