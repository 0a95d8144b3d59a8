/*
 * Builds AssessmentListContent objects from the rows of a JDBC result set for paged assessment
 * lists. The paging methods move the cursor to a 1-based start row and read up to rowsPerPage
 * rows. Each row goes through populateAssessment or populateCheckedAssessment to
 * setAssessmentContentValues, which copies the columns and asks the RiskAssessmentService from
 * getApplicationServices for that assessment's triggered risk classifications. SQL errors become
 * ServiceException, and the caller's result set is advanced but never closed here.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.aml.content.AssessmentListContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Populate the Assessment Lists and their content
 * 
 */

public class AssessmentListPopulationService 
	extends BaseService
{	

    private ApplicationFormattingService formats;
    
    private Logger _log = Logger.getLogger(AssessmentListPopulationService.class);
	
    /**
     * Constuct object.
     */
    public AssessmentListPopulationService(ApplicationFormattingService formattingService)
    {
        formats = formattingService;
    }
    
    /**
     * Reads one page. With startRow 11 and rowsPerPage 10, ii starts at 10 and absolute(10) leaves
     * the cursor on row 10. The loop then reads rows 11 to 20 while ii runs from 10 to 19, and ii
     * 20 fails the bound of 19. With startRow 1 no positioning is done and rows 1 to 10 are read.
     * A start past the end gives an empty list.
     */
    public ArrayList populateGroupAssessments(ResultSet result, String username, 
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
        	// next() runs before the bound test, so the cursor moves one row past a full page
        	// before the loop stops. ii++ compares its old value, which is why the bound ends in
        	// minus 2.
        	while(result.next()  && ii++ <= (startRow + rowsPerPage - 2)) {
                AssessmentListContent sa = populateAssessment(result, isSAS);
                // Group lists replace the availability set during population. Unassigned rows
                // (user id -1) show '#', and all others show the owner's display name, which is
                // null when the query had no display_name column.
                if (sa.getUserId().equals("-1"))
                {
                	sa.setAvailability("#");
                }
                else
                {
                	sa.setAvailability(sa.getAssessmentOwnerName());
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
     * Pages the same way, but keeps the availability from population, and it still reaches the
     * start row when absolute positioning is unavailable.
     */
    public ArrayList populateUserAssessments(ResultSet result, int startRow, int rowsPerPage, boolean isSAS) 
    		throws ServiceException
    {
        ArrayList alertList = new ArrayList();
        try {
        	int ii = startRow - 1;
        	if (ii > 0)
        	{
        		// Fallback: steps with next() until the cursor sits on row ii, the same row
        		// absolute(ii) would choose. For ii 3, the calls land on rows 1, 2 and 3, and j
        		// reaching 3 breaks. If the set is shorter than that, the page loop below finds no
        		// rows.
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
                AssessmentListContent sa = populateAssessment(result, isSAS);
        		alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    /**
     * Pages like populateGroupAssessments, logs the user ids before each row when debug is on, and
     * builds each row through populateCheckedAssessment.
     */
    public ArrayList populateCheckedUserAssessments(String username, String currentUserId, 
    		ResultSet result, int startRow, int rowsPerPage, boolean isSAS, Connection connection) 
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
                
                AssessmentListContent sa = populateCheckedAssessment(username, currentUserId, 
                		result, isSAS);
                alertList.add(sa);
            }
            return alertList;
        }
        catch (SQLException se) {
            throw new ServiceException("Error reading alert results",se);
        }
    }
    
    /**
     * Maps the row under the cursor without moving it. The ServiceException for a bad version
     * number passes through unwrapped.
     */
    public AssessmentListContent populateAssessment(ResultSet result, boolean isSAS) 
    	throws ServiceException {
        AssessmentListContent alc= new AssessmentListContent();
            try {
				setAssessmentContentValues(alc, result, isSAS);
				return alc;
			} catch (SQLException se) {
                throw new ServiceException("Error reading alert results from POPULATE ASSESSMENTS",se);
			}
    }
    
    public AssessmentListContent populateCheckedAssessment(String username, String currentUserId, 
    		ResultSet result, boolean isSAS) throws ServiceException {
        AssessmentListContent alc= new AssessmentListContent();
        try {
			setAssessmentContentValues(alc, result, isSAS);
			return alc;
		} catch (SQLException se) {
            throw new ServiceException("Error reading assessment results",se);
		}
    }

    
    /**
     * Reads every remaining row from the current cursor position, with no paging.
     */
    public ArrayList populateAssessmentList(ResultSet result, boolean isSAS) throws ServiceException {
        ArrayList al = new ArrayList();
            try {
				while (result.next()) {
                        AssessmentListContent alc = populateAssessment(result, isSAS);
                        al.add(alc);
                }
				return al;
			} catch (SQLException se) {
                throw new ServiceException("Error reading alert results",se);
			}
    }
    
    /**
     * The getters wrapped in try blocks read columns that only some queries select. A missing
     * column makes the driver throw SQLException, and the value falls back to 0 or null instead of
     * failing the row.
     */
    private void setAssessmentContentValues(AssessmentListContent alc, ResultSet result, boolean isSAS)
		throws SQLException, ServiceException 
    {
        String userId = BaseService.trim(result.getString("user_id"));
        String groupId = BaseService.trim(result.getString("group_id"));

        String assessmentId = result.getString("risk_assessment_id");
        alc.setAssessmentId(assessmentId);
        alc.setAssessmentDate(result.getDate("create_date"));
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
        alc.setStatus(result.getString("risk_assessment_status_code").trim());
        alc.setUserId(userId);
        alc.setAssessmentEntity(BaseService.trim(result.getString("party_number")));
        alc.setEntityKey(result.getLong("party_key"));
        alc.setPartyName(result.getString("party_name"));
        alc.setGroupId(groupId);
        alc.setProposedRiskClassification(result.getString("proposed_risk_classification"));
        alc.setCurrentRiskClassification(
        		returnNotNull(result.getString("risk_classification")));
        
        // Do the Triggered Risk Classifications processing -- What are the triggers, and what is the maximum assessment
        // The work has to be done with the RiskAssessmentService
        RiskAssessmentService raService = (RiskAssessmentService)getApplicationServices().get("RiskAssessmentService");
        // This makes one service lookup and call for every row.
        ArrayList triggeredRCs = raService.getTriggeredRCs(assessmentId);
        // The maximum is read from the same service instance right after the triggers for this
        // assessment are fetched.
        alc.setTriggeredRiskClassifications(triggeredRCs);
        alc.setMaximumTriggeredRiskAssessments(raService.getMaximumTriggeredRiskAssessments());
        
        // getDate keeps only the day and getTime only the clock time of create_date, so the two
        // are joined as "yyyy-MM-dd HH:mm:ss". New formatters are made for each row, so no
        // formatter instance is shared.
        String assessmentDateTime = new SimpleDateFormat("yyyy-MM-dd").
        	format(result.getDate("create_date"))+ " " 
        	+ new SimpleDateFormat("HH:mm:ss").format(result.getTime("create_date"));
        alc.setAssessmentDateTime(assessmentDateTime);
        
        try
        {
            alc.setAssessmentOwnerName(result.getString("display_name"));
        }
        catch (SQLException se)
        {
        	alc.setAssessmentOwnerName(null);
        }
        try
        {
            alc.setOpenedIndicator(result.getString("opened_ind"));
        }
        catch (SQLException se)
        {
        	alc.setOpenedIndicator(null);
        }
        
        // User id -1 marks the row unassigned and sets availability '#' with no role. Otherwise
        // group id -1 gives role INIT and anything else gives STAND.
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
		// getInt returns 0 for SQL NULL, so a missing version fails just like zero or a negative
		// number. The exception aborts the whole list being built, not only this row.
		int versionNumber = result.getInt("version_number");
		if (versionNumber > 0)
		{
			alc.setVersionNumber(versionNumber);
		}
		else
		{
			throw new ServiceException("Invalid alert version number for " +
					"Assessment: "+alc.getAssessmentId());
		}
    }
}
