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

/**
 * Methods relating to the population of Pojo objects
 * 
 */
public class AlertListPopulationService {

    /**
     * Populate alert content
     * 
     * @param result
     * @return alertListContent
     * @throws ServiceException
     */
    public AlertListContent populateAlert(ResultSet result) throws ServiceException {

        // Each call builds a new content object, so rows never share state; the caller must
        // already have moved the cursor onto a row.
        AlertListContent alc = new AlertListContent();
        try {
            // A missing alert_status_code column value makes the trim on it throw a
            // NullPointerException, which this catch does not turn into a ServiceException.
            setAlertContentValues(alc, result);
            return alc;
        } catch (SQLException se) {
            throw new ServiceException("Error reading alert results from POPULATE ALERTS", se);
        }
    }

    /**
     * Populate alert list
     * 
     * @param result
     * @return al
     * @throws ServiceException
     */
    public ArrayList<AlertListContent> populateAlertList(ResultSet result) throws ServiceException {

        ArrayList<AlertListContent> al = new ArrayList<AlertListContent>();
        try {
            // Every row is mapped in cursor order, and an empty result set gives an empty list,
            // never null.
            while (result.next()) {
                AlertListContent alc = populateAlert(result);

                al.add(alc);
            }

            return al;
        } catch (SQLException se) {
            // A ServiceException from populateAlert for a bad version number passes through this
            // catch unwrapped, so the whole list is abandoned.
            throw new ServiceException("Error reading alert results", se);
        }
    }

    /**
     * @param alc
     * @param result
     * @throws SQLException
     * @throws ServiceException
     */
    private void setAlertContentValues(AlertListContent alc, ResultSet result) throws SQLException, ServiceException {
        alc.setAlertId(result.getString("alert_id"));
        alc.setAlertName(BaseService.trim(result.getString("primary_entity_name")));
        alc.setAlertLevel(result.getString("primary_entity_level_code"));
        alc.setDescription(BaseService.trim(result.getString("alert_description")));
        // The same run_date column is read twice, once as a date and once as a time, so that both
        // halves of the display string come from one value.
        Date run_date = result.getDate("run_date");
        Time run_dateTime = result.getTime("run_date");
        alc.setAlertRunDate(run_date);
        // Formats as date then time, for example "2020-03-14 09:26:53"; a null run_date makes the
        // formatter throw.
        alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " "
                + new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
        alc.setAlertDate(result.getDate("create_date"));
        alc.setMoneyLaunderingRisk(BaseService.trim(result.getString("money_laundering_risk_score")));
        alc.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
        alc.setScenarioName(BaseService.trim(result.getString("scenario_name")));
        alc.setScenarioCategory(BaseService.trim(result.getString("scenario_category_code")));
        alc.setStatus(result.getString("alert_status_code").trim());
        alc.setAlertThreshold(BaseService.trim(result.getString("actual_values_text")));
        alc.setAlertEntity(BaseService.trim(result.getString("primary_entity_number")));
        alc.setScenarioID(BaseService.trim(result.getString("scenario_id")));
        alc.setEntityKey(result.getLong("primary_entity_key"));
        // These four columns are read by label lookup and come back null when the query does not
        // select them, so several queries can share this mapper.
        alc.setCloseReason(getStringFromResult(result, "event_description"));
        alc.setOpenedIndicator(getStringFromResult(result, "opened_ind"));
        alc.setAlertCategory(getStringFromResult(result, "alert_category_cd"));
        alc.setAlertSubcategory(getStringFromResult(result, "alert_subcategory_cd"));
        alc.setEntitySegmentId(result.getLong("entity_segment_id"));
        alc.setQueueCode(BaseService.trim(result.getString("queue_code")));
        // getInt returns 0 for SQL NULL, so a missing version is rejected the same way as zero or
        // a negative number.
        int versionNumber = result.getInt("version_number");
        if (versionNumber > 0) {
            alc.setVersionNumber(versionNumber);
        }
        else {
            throw new ServiceException("Invalid alert version number for Alert: " + alc.getAlertId());
        }
    }
    

    /**
     * Gets the value for a column in a result set as a string.
     * 
     * @param result
     *            the result set.
     * @param columnName
     *            the column name.
     * @return a string with the value of the column; <code>null</code> if the column name specified
     *         does not exist in the result set specified.
     */
    static String getStringFromResult(ResultSet result, String columnName) throws SQLException {
        // Column indexes are 1-based, so 0 means the column is not in the result set.
        int columnIndex = indexOfColumnInResult(result, columnName);
        if (columnIndex > 0) {
            return result.getString(columnIndex);
        }
        return null;
    }

    /** 
     * Gets the column index for a column in a result set.
     * 
     * @param result the result set.
     * @param columnName the column name.
     * @return int with the index of the column; 0 if the column name specified does not exist in the result set specified.
     */
    private static int indexOfColumnInResult(ResultSet result, String columnName) {
        int indexOfColumn = 0;
        try {
            ResultSetMetaData metadata = result.getMetaData();
            // Matches on the column label, which honours SQL aliases, and ignores case; the first
            // match wins.
            for (int i=1; i<=metadata.getColumnCount(); i++) {
                if (metadata.getColumnLabel(i).equalsIgnoreCase(columnName)) {
                    indexOfColumn = i;
                    break;
                }
            }
        } catch (SQLException e) {
            //There is nothing to do here
        }
        return indexOfColumn;
    }
}
