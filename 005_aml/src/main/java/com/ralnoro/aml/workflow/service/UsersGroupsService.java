package com.ralnoro.aml.workflow.service;

import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * This class is used to find the user interface availability for the SAS aml 
 * system.
 * 
 */
@Service
public class UsersGroupsService extends BaseService
{	 
	private final Logger _log = Logger.getLogger(UsersGroupsService.class);
	
	/**
	 * No initialization properties are needed; the query text is read through getSQLProperty at
	 * call time.
	 */
	@Override
	public void init(Map<String, String> initProperties)
	throws ServiceException
	{
	    
	}
	
	/**
	 * This method checks for the availability of the user interface. 
	 * @return true if user interface is available, false otherwise.
	 * @throws ServiceException thrown if user interface availability could not 
	 * be determined.
	 */
	public boolean isUIAvaliable()
	throws ServiceException
	{
		Connection connection = null;
		Statement stmt = null; 
		ResultSet rs = null;
		String errMsg = null;
		try {
		    
		    connection = getConnection();
			stmt = createStatement(connection);
			
			rs = stmt.executeQuery(
			        getSQLProperty("sasaml.getUIAvailabilityInd.sql"));
			
			String uiAvailabilityInd = null;
			if (rs.next()) {
			    uiAvailabilityInd = rs.getString(
			    	        "ui_availability_ind");
			    if (uiAvailabilityInd != null) {
			    	uiAvailabilityInd = uiAvailabilityInd.trim();
			    }
			    // A second row makes the table ambiguous, so it is reported as invalid data
			    // instead of trusting the first row's indicator.
			    if (rs.next()) {
			    	errMsg = new StringBuffer(
					"More than one record in fsk_ui_availability. ").append(
	    					"Invalid Data.").toString();
			    } else {
			    	// result has one record, check UI Availability Indicator
			    	if (uiAvailabilityInd != null) {
			    		// Only "Y" in any case, after trimming, means available; any other
			    		// non-null value, including an empty string, means not available.
			    		if (uiAvailabilityInd.equalsIgnoreCase("Y")) {
			                // user interface is available
			                return true;
			    		} else {
			                // user interface is not available
			                return false;
			    		}
			    	} else {
	    				errMsg = "UI Availability Indicator should not be null.";
			    	}
			     }
			    
			    
			} else {
				errMsg = new StringBuffer(
					"No data in fsk_ui_availability. ").append(
					"Invalid Data.").toString();
			}
			// Reached only for no rows, more than one row, or a null indicator; every valid single
			// row has already returned.
			throw new ServiceException(errMsg);
		} catch (SQLException ex)
		{
			// This wraps only SQLException; the ServiceException thrown above is not caught here
			// and keeps its own message.
			errMsg = new StringBuffer(
				    "UsersGroupsService: ").append(
			        "Exception thrown while verifying user ").append(
			        "interface availability.").toString();
			throw new ServiceException(errMsg, ex);		
		} finally
		{
		    // Released in reverse order of acquisition, and on every path, so pooled resources are
		    // returned even when an exception is thrown.
		    returnResultSet(rs); rs = null;
		    returnStatement(stmt); stmt = null;
		    returnConnection(connection); connection = null;
		}
	}

    @Override
    protected Logger getLogger() {
        return _log;
    }

}
