package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class help the populating the AlertListContent.
 */
public class AlertListPopulationService {
	
	private Logger _log = Logger.getLogger(AlertListPopulationService.class);

	/**
	 * This method populates one page of alerts from the result rows.
	 * 
	 * @param result			Database results containing all the alert rows
	 * @param startRow			This is the row to start on
	 * @param rowsPerPage		Max number of rows to return for the current request
	 * @return					Returns a list of AlertListContent
	 * @throws ServiceException
	 */
	public ArrayList<AlertListContent> populateUserAlerts(ResultSet result, int startRow,
			int rowsPerPage) throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		try {
			// The cursor is moved to the row just before startRow, so the first next() lands on
			// startRow itself. For startRow 1 there is nothing to skip and absolute is not called.
			int rowIndex = startRow - 1;
			if(rowIndex > 0) {
				result.absolute(rowIndex);
			}
			// next() is evaluated first, so the cursor advances even on the pass that ends the
			// loop. rowIndex starts at startRow - 1 and the loop admits indexes up to startRow +
			// rowsPerPage - 2, giving at most rowsPerPage rows; for startRow 11 and rowsPerPage
			// 10, rows 11 to 20 are read.
			while (result.next() && rowIndex++ <= (startRow + rowsPerPage - 2)) {
				AlertListContent alert = populateAlert(result);
				alertList.add(alert);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error reading alert results", se);
		}
		
		return alertList;
	}
	
	/**
	 * This method populates a single alert from the current row.
	 * 
	 * @param result			Database result containing a single alert row
	 * @return					One AlertListContent
	 * @throws ServiceException
	 */
	public AlertListContent populateAlert(ResultSet result)
			throws ServiceException {
		AlertListContent alc = new AlertListContent();
		try {
			setAlertContentValues(alc, result);
		} catch (SQLException se) {
			throw new ServiceException(
					"Error reading alert results from POPULATE ALERTS", se);
		}
		return alc;
	}
	
	/**
	 * This method support the population of all alerts in the result.
	 * 
	 * @param result			Database result containing all alert rows
	 * @return					List of AlertListContent
	 * @throws ServiceException
	 */
	public ArrayList<AlertListContent> populateAlertList(ResultSet result) throws ServiceException {
		ArrayList<AlertListContent> al = new ArrayList<AlertListContent>();
		try {
			while(result.next()) {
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
		java.sql.Date run_date = result.getDate("run_date");
		java.sql.Time run_dateTime = result.getTime("run_date");
		// run_date is read twice, once as a date and once as a time, and the two are joined as
		// "yyyy-MM-dd HH:mm:ss" text. New formatters are built on each call, since
		// SimpleDateFormat is not thread-safe.
		alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " " + new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
		alc.setAlertDate(result.getDate("create_date"));
		alc.setMoneyLaunderingRisk(BaseService.trim(result.getString("money_laundering_risk_score")));
		alc.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
		alc.setScenarioName(BaseService.trim(result.getString("scenario_name")));
		// Unlike its neighbours, this value is trimmed directly, so a null alert_status_code
		// throws NullPointerException instead of yielding null.
		alc.setStatus(result.getString("alert_status_code").trim());							
		alc.setAlertThreshold(BaseService.trim(result.getString("actual_values_text")));								
		alc.setType(BaseService.trim(result.getString("lov_type_desc")));
		alc.setAlertEntity(BaseService.trim(result.getString("primary_entity_number")));
		alc.setScenarioID(BaseService.trim(result.getString("scenario_id")));
		alc.setEntityKey(result.getLong("primary_entity_key"));

		// These optional columns go through getStringFromResult, which yields null when the query
		// did not select them instead of throwing SQLException.
		String ownerId = getStringFromResult(result, "owner_user_long_id");		
		alc.setAlertOwnerName(ownerId);
		alc.setCloseReason(getStringFromResult(result, "event_description"));
		alc.setOpenedIndicator(getStringFromResult(result, "opened_ind"));
		
		alc.setAlertCategory(getStringFromResult(result, "alert_category_cd"));
		alc.setAlertSubcategory(getStringFromResult(result, "alert_subcategory_cd"));		

		// A version number of zero or less, including a SQL NULL read as 0, rejects the whole row,
		// so every query feeding this method must select version_number.
		int versionNumber = result.getInt("version_number");
		if (versionNumber > 0) {
			alc.setVersionNumber(versionNumber);
		} else {
			throw new ServiceException("Invalid alert version number for Alert: " + alc.getAlertId());
		}
	}
	
	/**
	 * This returns 0 both when the column is absent and when its value is SQL NULL, so callers
	 * cannot tell the two apart.
	 */
	static int getIntFromResult(ResultSet result, String columnName)
			throws SQLException {
		int iIndex = indexOfColumnInResult(result, columnName);
		if (iIndex > 0) {
			return result.getInt(iIndex);
		}
		return 0;
	}

	static long getLongFromResult(ResultSet result, String columnName)
			throws SQLException {
		int iIndex = indexOfColumnInResult(result, columnName);
		if (iIndex > 0) {
			return result.getLong(iIndex);
		}
		return 0;
	}

	static String getStringFromResult(ResultSet result, String columnName)
			throws SQLException {
		int iIndex = indexOfColumnInResult(result, columnName);
		if (iIndex > 0) {
			return result.getString(iIndex);
		}
		return null;
	}

	// Returns the 1-based index of the column with the given label, or 0 if absent
	private static int indexOfColumnInResult(ResultSet result, String columnName) {
		int index = 0;
		try {
			ResultSetMetaData md = result.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Columns are matched by label, ignoring case, so an alias in the SQL is what must
				// match. The first match wins.
				if (md.getColumnLabel(i).equalsIgnoreCase(columnName)) {
					index = i;
					break;
				}
			}
		} catch (SQLException e) {
		}
		return index;
	}
	

}
