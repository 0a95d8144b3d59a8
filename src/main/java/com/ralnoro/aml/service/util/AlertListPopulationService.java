/*
 * Turns JDBC rows of alerts into AlertListContent objects, either one page of a scrollable result
 * or every remaining row. The paging methods place the cursor just before the first requested row,
 * then call populateAlert or populateCheckedAlert for each row. Those hand the row to a private
 * setAlertContentValues, which reads the current row without moving the cursor. The isSAS
 * overloads treat an optional column as absent when reading it throws; the REST overloads check
 * the result metadata first. A row without a positive version_number fails the whole call with
 * ServiceException.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Populate the AlertLists and their content
 */

public class AlertListPopulationService 
{
	/**
	 * Set only by the one-argument constructor; the no-argument REST constructor leaves it null.
	 */
	private ApplicationFormattingService formats;
    
    private Logger _log = Logger.getLogger(AlertListPopulationService.class);
    
    /**
     * Constuct object.
     */
    public AlertListPopulationService(ApplicationFormattingService formattingService)
    {
        formats = formattingService;
    }
    /**
     * Returns rows startRow through startRow + rowsPerPage - 1, counting from 1, and marks each
     * alert with its owner's name, or "#" when no user is assigned; startRow above 1 needs a
     * result that supports absolute positioning.
     */
    public ArrayList populateGroupAlerts(ResultSet result, String username, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList alertList = new ArrayList();
        try {
        	// ii is the row just before the page; absolute(ii) leaves the cursor on it, so the
        	// next next() lands on startRow. For startRow 1, ii is 0 and the cursor stays before
        	// the first row.
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		result.absolute(ii);
        	}
        	// next() runs before the count test, so the cursor is one row past the page when the
        	// loop ends. Example: startRow 11, rowsPerPage 10 gives ii 10 and a limit of 19; rows
        	// 11 to 20 pass with ii 10 to 19, and at row 21 ii is 20, so ten alerts come back.
        	while(result.next()  && ii++ <= (startRow + rowsPerPage - 2)) {
                AlertListContent sa = populateAlert(result, isSAS);
                // Replaces the availability that setAlertContentValues set: assigned alerts show
                // the owner display name, which is null when that column was missing.
                if (sa.getUserId().equals("-1"))
                {
                	sa.setAvailability("#");
                }
                else
                {
                	sa.setAvailability(sa.getAlertOwnerName());
                }
                
                alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    /**
     * Pages the same way as populateGroupAlerts but also works on forward-only results, and keeps
     * the availability setAlertContentValues chose.
     */
    public ArrayList populateUserAlerts(ResultSet result, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList alertList = new ArrayList();
        try {
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		if (BaseService.isAbsoluteRowSupported(result) == false) 
        		{
        			// Steps forward until the cursor sits on row ii, matching absolute(ii). With
        			// ii 3: row 1 makes j 2, row 2 makes j 3, and row 3 breaks with j equal to ii.
        			// With fewer than ii rows the cursor ends after the last row and the page is
        			// empty.
        			int j = 1;
        			while (result.next())
        			{
        				if (j < ii)
        				{
        					j+=1;
        				}
        				else
        				{
        					break;
        				}
        			}
        		}
        		else
        		{
        			result.absolute(ii);
        		}
        	}
        	
        	while(result.next() && ii++ <= (startRow + rowsPerPage - 2)) {
                AlertListContent sa = populateAlert(result, isSAS);
        		alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    /**
     * Pages like populateGroupAlerts, needing absolute positioning for startRow above 1, but
     * without the availability override.
     */
    public ArrayList populateCheckedUserAlerts(String username, String currentUserId, ResultSet result, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList alertList = new ArrayList();
        try {
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		result.absolute(ii);
        	}
        	while(result.next()  && ii++ <= (startRow + rowsPerPage - 2)) {
                // The guard skips building the message, including the result's string form, for
                // every row when debug is off.
                if (_log.isDebugEnabled())
                {
                	_log.debug("call populateCheckedAlert with username="+username+" currentUserId="+
                			   currentUserId+" result="+result);
                }
                
                // Fills the row the same way as populateAlert; only the error message on failure
                // differs.
                AlertListContent sa = populateCheckedAlert(username, currentUserId, result, isSAS);
                alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    
    /**
     * Reads only the current row and never moves the cursor, so the caller must have called next()
     * first. SQLExceptions are wrapped; a ServiceException from the version check passes through
     * unchanged.
     */
    public AlertListContent populateAlert(ResultSet result, boolean isSAS) throws ServiceException {
        AlertListContent alc= new AlertListContent();
            try {
				setAlertContentValues(alc, result, isSAS);
				return alc;
			} catch (SQLException se) {
                throw new ServiceException("Error reading alert results from POPULATE ALERTS",se);
			}
    }
    
    public AlertListContent populateCheckedAlert(String username, String currentUserId, ResultSet result, 
    		boolean isSAS) throws ServiceException {
        AlertListContent alc= new AlertListContent();
        try {
			setAlertContentValues(alc, result, isSAS);
			return alc;
		} catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
		}
    }

    
    /**
     * Reads from wherever the cursor stands to the end, with no paging; an exhausted result gives
     * an empty list.
     */
    public ArrayList populateAlertList(ResultSet result, boolean isSAS) throws ServiceException {
        ArrayList al = new ArrayList();
            try {
				while (result.next()) {
                        AlertListContent alc = populateAlert(result, isSAS);
                        al.add(alc);
                }
				return al;
			} catch (SQLException se) {
                throw new ServiceException("Error reading alert results",se);
			}
    }
    
    private void setAlertContentValues(AlertListContent alc, ResultSet result, boolean isSAS) 
    	throws SQLException, ServiceException
    {
        // Kept in locals because they also decide availability and user role at the end.
        String userId = BaseService.trim(result.getString("user_id"));
        String groupId = BaseService.trim(result.getString("group_id"));
        alc.setAlertId(result.getString("alert_id"));
        alc.setAlertName(BaseService.trim(result.getString("primary_entity_name")));
        alc.setAlertLevel(result.getString("primary_entity_level_code"));
        alc.setDescription(BaseService.trim(result.getString("alert_description")));
        // Both forms read the date part and the time part of run_date separately and join them:
        // the SAS form uses day, abbreviated month name and year joined to the time by a colon,
        // the other an ISO-style date joined by a space. The month name follows the JVM default
        // locale.
        if (isSAS)
        {
        	alc.setAlertDateTime(new SimpleDateFormat("ddMMMyyyy").format(result.getDate("run_date"))+ 
        			":" + new SimpleDateFormat("HH:mm:ss").format(result.getTime("run_date")));
        }
        else
        {
        	alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(result.getDate("run_date"))+ 
        			" " + new SimpleDateFormat("HH:mm:ss").format(result.getTime("run_date")));
        }
        alc.setAlertDate(result.getDate("create_date"));
        alc.setMoneyLaunderingRisk(BaseService.trim(result.getString("money_laundering_risk_score")));
        alc.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
        alc.setScenarioName(BaseService.trim(result.getString("scenario_name")));
        // The four count columns are optional: when reading one throws, as a missing column does,
        // the count becomes 0. getInt also returns 0 for SQL NULL, so a missing count and a null
        // count look the same.
        try
        {
        	alc.setCommentCount(result.getInt("CommentCount"));
        }
        catch (SQLException e)
        {
        	alc.setCommentCount(0);
        }
        try
        {
        	alc.setDocumentCount(result.getInt("documentCount"));
        }
        catch (SQLException e)
        {
        	alc.setDocumentCount(0);
        }
        try
        {
        	alc.setSarCount(result.getInt("SarCount"));
        }
        catch (SQLException e)
        {
        	alc.setSarCount(0);
        }
        try
        {
        	alc.setCaseCount(result.getInt("casecount"));
        }
        catch (SQLException e)
        {
        	alc.setCaseCount(0);
        }
        alc.setStatus(result.getString("alert_status_code").trim());
        
        alc.setUserId(userId);
        alc.setAlertThreshold(BaseService.trim(result.getString("actual_values_text")));
        alc.setType(BaseService.trim(result.getString("lov_type_desc")));
        alc.setAlertEntity(BaseService.trim(result.getString("primary_entity_number")));
        alc.setScenarioID(BaseService.trim(result.getString("scenario_id")));
        alc.setEntityKey(result.getLong("primary_entity_key"));
        alc.setGroupId(groupId);
        // Owner name, close reason and opened indicator are optional in the same way and fall back
        // to null.
        try
        {
            alc.setAlertOwnerName(result.getString("display_name"));
        }
        catch (SQLException se)
        {
        	alc.setAlertOwnerName(null);
        }
        try
        {
            alc.setCloseReason(result.getString("event_description"));
        }
        catch (SQLException se)
        {
        	alc.setCloseReason(null);
        }
        try
        {
            alc.setOpenedIndicator(result.getString("opened_ind"));
        }
        catch (SQLException se)
        {
        	alc.setOpenedIndicator(null);
        }
        // An unassigned alert (user id "-1") gets availability "#" and no role; otherwise a group
        // id of "-1" gives role INIT and any other group gives STAND.
        if(userId.equals("-1"))
        {
            alc.setAvailability("#");
        }
        else if (groupId.equals("-1"))
        {
        	alc.setUserRole("INIT");
        }
        else
        {
        	alc.setUserRole("STAND");
        }
		// getInt returns 0 for a NULL version, so a missing version is rejected too, and because
		// callers do not catch per row the whole list fails.
		int versionNumber = result.getInt("version_number");
		if (versionNumber > 0)
		{
			alc.setVersionNumber(versionNumber);
		}
		else
		{
			throw new ServiceException("Invalid alert version number for Alert: "+alc.getAlertId());
		}
    }

    /*
     * The REST API's form (no formatting service, no SAS flag): the alert rows of the REST services,
     * whose optional columns may be absent from the query.
     */

    public AlertListPopulationService()
    {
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
			// Like the isSAS list form, it starts from the current cursor and reads to the end.
			while(result.next()) {
				AlertListContent alc = populateAlert(result);
				al.add(alc);
			}
		} catch (SQLException se) {
			throw new ServiceException("Error reading alert results", se);
		}
		return al;
	}
	
	/**
	 * Fills fewer fields than the isSAS form: no user or group id, counts, availability or user
	 * role, and run_date always uses the ISO-style pattern. Optional columns are looked up in the
	 * metadata first, so an absent column yields null without a failed read.
	 */
	private void setAlertContentValues(AlertListContent alc, ResultSet result) throws SQLException, ServiceException {
		alc.setAlertId(result.getString("alert_id"));
		alc.setAlertName(BaseService.trim(result.getString("primary_entity_name")));
		alc.setAlertLevel(result.getString("primary_entity_level_code"));
		alc.setDescription(BaseService.trim(result.getString("alert_description")));		
		java.sql.Date run_date = result.getDate("run_date");
		java.sql.Time run_dateTime = result.getTime("run_date");
		alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " " + new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
		alc.setAlertDate(result.getDate("create_date"));
		alc.setMoneyLaunderingRisk(BaseService.trim(result.getString("money_laundering_risk_score")));
		alc.setTerrorFinancingRisk(BaseService.trim(result.getString("terror_financing_risk_score")));
		alc.setScenarioName(BaseService.trim(result.getString("scenario_name")));
		alc.setStatus(result.getString("alert_status_code").trim());							
		alc.setAlertThreshold(BaseService.trim(result.getString("actual_values_text")));								
		alc.setType(BaseService.trim(result.getString("lov_type_desc")));
		alc.setAlertEntity(BaseService.trim(result.getString("primary_entity_number")));
		alc.setScenarioID(BaseService.trim(result.getString("scenario_id")));
		alc.setEntityKey(result.getLong("primary_entity_key"));

		// In this form the owner's long user id, not a display name, is stored as the owner name.
		String ownerId = getStringFromResult(result, "owner_user_long_id");		
		alc.setAlertOwnerName(ownerId);
		alc.setCloseReason(getStringFromResult(result, "event_description"));
		alc.setOpenedIndicator(getStringFromResult(result, "opened_ind"));
		
		alc.setAlertCategory(getStringFromResult(result, "alert_category_cd"));
		alc.setAlertSubcategory(getStringFromResult(result, "alert_subcategory_cd"));		

		int versionNumber = result.getInt("version_number");
		if (versionNumber > 0) {
			alc.setVersionNumber(versionNumber);
		} else {
			throw new ServiceException("Invalid alert version number for Alert: " + alc.getAlertId());
		}
	}
	
	/**
	 * Returns null both for a column that is absent and for SQL NULL in a column that is present.
	 * Each call scans the metadata again.
	 */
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
			// Labels are compared without regard to case and the first match wins; JDBC columns
			// count from 1, which leaves 0 free to mean not found.
			for (int i = 1; i <= md.getColumnCount(); i++) {
				if (md.getColumnLabel(i).equalsIgnoreCase(columnName)) {
					index = i;
					break;
				}
			}
		} catch (SQLException e) {
		}
		// A metadata failure is swallowed and also gives 0, so the caller treats the column as
		// absent.
		return index;
	}
}
