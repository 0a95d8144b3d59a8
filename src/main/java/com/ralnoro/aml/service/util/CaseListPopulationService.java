/*
 * Builds CaseListContent objects from the rows of a JDBC result set for paged case lists. The
 * paging methods move the cursor to a 1-based start row and read up to rowsPerPage rows. Each row
 * goes through populateCase or populateCheckedCase to setCaseContentValues, which copies the
 * columns and falls back to 0 or null for columns a query may leave out. Only static BaseService
 * helpers are used, for trimming and for checking absolute positioning. SQL errors are rethrown as
 * ServiceException.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Populate the CaseLists and their content
 */

public class CaseListPopulationService 
{
	private ApplicationFormattingService formats;
    
    private Logger _log = Logger.getLogger(CaseListPopulationService.class);
    
    /**
     * Constuct object.
     */
    public CaseListPopulationService(ApplicationFormattingService formattingService)
    {
        formats = formattingService;
    }
    /**
     * Reads one page. With startRow 21 and rowsPerPage 10, ii starts at 20 and absolute(20) puts
     * the cursor on row 20. The loop reads rows 21 to 30 while ii runs from 20 to 29, and ii 30
     * fails the bound of 29. Because next() runs before the bound test, a full page leaves the
     * cursor one row further on.
     */
    public ArrayList populateGroupCases(ResultSet result, String username, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList caseList = new ArrayList();
        try {
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		result.absolute(ii);
        	}
        	while(result.next()  && ii++ <= (startRow + rowsPerPage - 2)) {
                CaseListContent sa = populateCase(result, isSAS);
                // Unassigned cases (user id -1) show '#'. All other cases show the owner's display
                // name, which is null if display_name was not selected.
                if (sa.getUserId().equals("-1"))
                {
                	sa.setAvailability("#");
                }
                else
                {
                	sa.setAvailability(sa.getCaseOwnerName());
                }
                
                caseList.add(sa);
            }
            return caseList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading case results",se);
        }
    }
    /**
     * Same paging, but availability is left as setCaseContentValues set it, and the start row is
     * still reached on result sets without absolute positioning.
     */
    public ArrayList populateUserCases(ResultSet result, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList alertList = new ArrayList();
        try {
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		// Fallback: next() is called until j reaches ii, leaving the cursor on row ii. For
        		// ii 2 that means two calls, on rows 1 and 2. A shorter set runs out first, and
        		// the page comes back empty.
        		if (BaseService.isAbsoluteRowSupported(result) == false) 
        		{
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
                CaseListContent sa = populateCase(result, isSAS);
        		alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading case results",se);
        }
    }
    /**
     * Pages like populateGroupCases, logs the user ids before each row when debug is on, and
     * builds each row through populateCheckedCase.
     */
    public ArrayList populateCheckedUserCases(String username, String currentUserId, ResultSet result, 
    		int startRow, int rowsPerPage, boolean isSAS) 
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
                if (_log.isDebugEnabled())
                {
                	_log.debug("call populateCheckedAlert with username="+username+" currentUserId="+
                			   currentUserId+" result="+result);
                }
                
                CaseListContent sa = populateCheckedCase(username, currentUserId, result, isSAS);
                alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    
    /**
     * Maps the row under the cursor without moving it. An invalid version number passes through as
     * an unwrapped ServiceException.
     */
    public CaseListContent populateCase(ResultSet result, boolean isSAS) throws ServiceException {
        CaseListContent cc= new CaseListContent();
            try {
				setCaseContentValues(cc, result, isSAS);
				return cc;
			} catch (SQLException se) {
                throw new ServiceException("Error reading case results from POPULATE CASES",se);
			}
    }
    
    public CaseListContent populateCheckedCase(String username, String currentUserId, 
    		ResultSet result, boolean isSAS) throws ServiceException {
        CaseListContent cc= new CaseListContent();
        try {
			setCaseContentValues(cc, result, isSAS);
			return cc;
		} catch (SQLException se) {
            throw new ServiceException("Error reading case results",se);
		}
    }

    
    /**
     * Reads every remaining row from the current cursor position, with no paging.
     */
    public ArrayList populateCaseList(ResultSet result, boolean isSAS) throws ServiceException {
        ArrayList al = new ArrayList();
            try {
				while (result.next()) {
                        CaseListContent cc = populateCase(result, isSAS);
                        al.add(cc);
                }
				return al;
			} catch (SQLException se) {
                throw new ServiceException("Error reading case results",se);
			}
    }
    
    /**
     * Each getter wrapped in try reads a column that only some queries select. The driver's
     * SQLException for a missing column is caught, and a default of null or 0 is stored instead of
     * failing the row.
     */
    private void setCaseContentValues(CaseListContent cc, ResultSet result, boolean isSAS) 
    	throws SQLException, ServiceException
    {
        String userId = BaseService.trim(result.getString("user_id"));
        String groupId = BaseService.trim(result.getString("group_id"));
        cc.setCaseId(result.getString("case_id"));
        cc.setCaseType(result.getString("case_type_code"));
        cc.setStatus(result.getString("case_status_code"));
        cc.setCloseReason(result.getString("event_description"));
        try
        {
        	cc.setEntityName(BaseService.trim(result.getString("entity_name")));
        } 
        catch (SQLException e) 
        {
        	cc.setEntityName(null);
        }
        cc.setReason(BaseService.trim(result.getString("case_reason")));
        
        cc.setCaseDate(result.getDate("create_date"));
        // getDate supplies the day and getTime the clock time of create_date, joined as
        // "yyyy-MM-dd HH:mm:ss" with formatters made fresh for each row.
        cc.setCaseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(result.getDate("create_date"))+ 
    			" " + new SimpleDateFormat("HH:mm:ss").format(result.getTime("create_date")));
        cc.setUserId(userId);
        cc.setGroupId(groupId);
        cc.setCreateUserId(result.getString("create_user_id"));
        
        try
        {
        	cc.setCommentCount(result.getInt("CommentCount"));
        }
        catch (SQLException e)
        {
        	cc.setCommentCount(0);
        }
        try
        {
        	cc.setDocumentCount(result.getInt("documentCount"));
        }
        catch (SQLException e)
        {
        	cc.setDocumentCount(0);
        }
        try
        {
        	cc.setSarCount(result.getInt("SarCount"));
        }
        catch (SQLException e)
        {
        	cc.setSarCount(0);
        }
        // This replaces the case_type_code value set above, so the case ends up with the trimmed
        // lov_type_desc.
        cc.setCaseType(BaseService.trim(result.getString("lov_type_desc")));
        try
        {
        	cc.setCaseEntity(BaseService.trim(result.getString("entity_number")));
        }
        catch (SQLException e)
        {
        	cc.setCaseEntity(null);
        }
        try
        {
        	cc.setEntityKey(result.getLong("entity_key"));
        }
        catch (SQLException e)
        {
        	cc.setEntityKey(0L);
        }
        try
        {
            cc.setCaseOwnerName(result.getString("display_name"));
        }
        catch (SQLException se)
        {
        	cc.setCaseOwnerName(null);
        }
        try
        {
            cc.setOpenedIndicator(result.getString("opened_ind"));
        }
        catch (SQLException se)
        {
        	cc.setOpenedIndicator(null);
        }
        try
        {
            cc.setModifiedIndicator(result.getString("modified_ind"));
        }
        catch (SQLException se)
        {
        	cc.setModifiedIndicator(null);
        }
        try
        {
            cc.setNumIncompleteTasks(result.getInt("inctaskcount"));
        }
        catch (SQLException se)
        {
        	cc.setNumIncompleteTasks(0);
        }
        // User id -1 means unassigned and sets availability '#' with no role. Otherwise group id
        // -1 gives role INIT and anything else gives STAND.
        if(userId.equals("-1"))
        {
            cc.setAvailability("#");
        }
        else if (groupId.equals("-1"))
        {
        	cc.setUserRole("INIT");
        }
        else
        {
        	cc.setUserRole("STAND");
        }
		// getInt returns 0 for SQL NULL, so a missing version is rejected along with zero or
		// negative ones. The exception stops the whole list, not just this case.
		int versionNumber = result.getInt("version_number");
		if (versionNumber > 0)
		{
			cc.setVersionNumber(versionNumber);
		}
		else
		{
			throw new ServiceException("Invalid case version number for Case: "+cc.getCaseId());
		}
    }
}
