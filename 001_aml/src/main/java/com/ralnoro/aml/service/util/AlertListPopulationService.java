/*
 * Turns JDBC rows of alert data into AlertListContent objects. populateAlertList moves the cursor
 * forward and calls populateAlert once per row. populateAlert reads only the current row and does
 * not move the cursor. Optional columns are found through the result metadata, so a query that
 * leaves them out yields null for those fields instead of failing. SQL errors are rethrown as
 * ServiceException.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AlertListPopulationService {
	/**
	 * The caller must already have placed the cursor on a row, for example with next(), because
	 * this method reads the current row without advancing.
	 */
	public AlertListContent populateAlert(ResultSet result) throws ServiceException {				
		AlertListContent alc = new AlertListContent();
		try {
			setAlertContentValues(alc, result);			
		} catch (SQLException se) {
			throw new ServiceException("Error reading alert results from POPULATE ALERTS", se);
		}
		return alc;
	}	
	
	public ArrayList<AlertListContent> populateAlertList(ResultSet result) throws ServiceException {
		ArrayList<AlertListContent> al = new ArrayList<AlertListContent>();
		try {
			// Each next() moves to the following row, so an empty result returns an empty list
			// rather than null.
			while (result.next()) {
				AlertListContent alc = populateAlert(result);
				al.add(alc);
			}
				
		} catch (SQLException se) {
			throw new ServiceException("Error reading alert results", se);
		}
		return al;
	}	
	
	private void setAlertContentValues(AlertListContent alc, ResultSet result) throws SQLException, ServiceException {
		alc.setAlertId(result.getString("alert_id"));
		alc.setAlertName(BaseService.trim(result.getString("primary_entity_name")));
		alc.setAlertLevel(result.getString("primary_entity_level_code"));
		alc.setDescription(BaseService.trim(result.getString("alert_description")));
		// The same run_date column is read twice, once as the date part and once as the time part.
		// The two parts are then joined into one "yyyy-MM-dd HH:mm:ss" string.
		Date run_date = result.getDate("run_date");
		Time run_dateTime = result.getTime("run_date");
		alc.setAlertRunDate(run_date);
		alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " " + new SimpleDateFormat("HH:mm:ss").format(run_dateTime) );
		alc.setAlertDate(result.getDate("create_date"));
		alc.setMoneyLaunderingRisk(BaseService.trim(result.getString("money_laundering_risk_score")));
		alc.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
		alc.setScenarioName(BaseService.trim(result.getString("scenario_name")));
		alc.setScenarioCategory(BaseService.trim(result.getString("scenario_category_code")));
		// This column needs a non-null value, because String.trim is called on it directly rather
		// than through BaseService.trim.
		alc.setStatus(result.getString("alert_status_code").trim());
		alc.setAlertThreshold(BaseService.trim(result.getString("actual_values_text")));
		alc.setAlertEntity(BaseService.trim(result.getString("primary_entity_number")));
		alc.setScenarioID(BaseService.trim(result.getString("scenario_id")));
		alc.setEntityKey(result.getLong("primary_entity_key"));
		// The close reason, opened indicator and category columns are optional, and each becomes
		// null when the query does not select it.
		alc.setCloseReason(getStringFromResult(result, "event_description"));
		// Obtain the optional Opened_Ind
		alc.setOpenedIndicator(getStringFromResult(result, "opened_ind"));
		// Alert Category
		alc.setAlertCategory(getStringFromResult(result, "alert_category_cd"));
		// Alert Subcategory
		alc.setAlertSubcategory(getStringFromResult(result, "alert_subcategory_cd"));
				
		// Version Number
		int versionNumber = result.getInt("version_number");
		// getInt returns 0 for SQL NULL, so a NULL version and a zero version both throw. For
		// example, 0 throws while 3 is stored.
		if (versionNumber > 0) {
			alc.setVersionNumber(versionNumber);
		} else {
			throw new ServiceException("Invalid alert version number for Alert: " + alc.getAlertId());
		}
	}
	
	/**
	 * indexOfColumnInResult returns 0 when the column is absent, and that case leads to null here
	 * instead of an SQLException.
	 */
	static String getStringFromResult(ResultSet result, String columnName) throws SQLException {
		int columnIndex = indexOfColumnInResult(result, columnName);
		if (columnIndex>0) {
			return result.getString(columnIndex);
		}
		return null;
	}
	
	/**
	 * Labels are compared ignoring case, so "OPENED_IND" matches "opened_ind". Positions are
	 * 1-based. If reading the metadata fails, the exception is swallowed and 0 is returned, which
	 * means "absent".
	 */
	private static int indexOfColumnInResult(ResultSet result, String columnName) {
		try {
			ResultSetMetaData metadata = result.getMetaData();
			for(int i=1; i<=metadata.getColumnCount();i++) {
				if (metadata.getColumnLabel(i).equalsIgnoreCase(columnName)) {
					return i;
				}
			}
		} catch (SQLException e) {
		}
		return 0;
	}
}
