package com.ralnoro.aml.workflow.service;

import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Service class for user interface availability checks.
 */
public class UsersGroupsService extends BaseService
{
	/**
	 * Constructs a UsersGroupsService.
	 */
	public UsersGroupsService()
	{
		super();
	}

	/**
	 * This method need not perform any initialization.
	 */
	public void init(Map<String, String> initProperties)
					 throws ServiceException
	{
    }

	
	/**
	 * Checks whether the User Interface is available, based on the single
	 * indicator row in fsk_ui_availability.
	 * @return true if UI is available
	 * @throws ServiceException if an error occurs while checking UI availability,
	 *         or if the indicator data is missing or invalid.
	 */
	public boolean isUIAvaliable()
		throws ServiceException
	{
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String errMsg = null;

		try
		{
			connection = getConnection();
			stmt = createStatement(connection);
			rs = stmt.executeQuery(getSQLProperty("sasaml.getUIAvailabilityInd.sql"));

			String uiAvailabilityInd = null;
			
			// The indicator is only accepted if the query returns exactly one row; zero rows or a
			// second row both end in a ServiceException rather than a default answer.
			if (rs.next())
			{
				uiAvailabilityInd = rs.getString("ui_availability_ind");
				if (uiAvailabilityInd != null)
				{
					uiAvailabilityInd = uiAvailabilityInd.trim();
				}

				// Exactly one row is expected.
				if (!rs.next())
				{						
						if(uiAvailabilityInd != null)
						{
							// Any non-null value other than "Y" (case-insensitive, after trimming)
							// counts as unavailable, so "N", "" and unexpected codes all return
							// false.
							if (uiAvailabilityInd.equalsIgnoreCase("Y"))
							{
								return true;
							}

							return false;
						}
							else{
								errMsg = "UI Availability Indicator should not be null.";
							}
				}
				else
				{    
					errMsg = "More than one record in " + "fsk_ui_availability" + ". Invalid Data.";
				}
			}
			else
			{
				errMsg = "No data in " + "fsk_ui_availability" + ". Invalid Data.";
			}

			// Reached only on an invalid-data path, since every valid single-row result has
			// already returned; errMsg is always set here.
			throw new ServiceException(errMsg);
		}
		catch (SQLException ex)
		{
			errMsg = "UsersGroupsService: " + "Exception thrown while verifying user interface availability.";
			throw new ServiceException(errMsg, ex);    
		}
		finally
		{
			// Released in reverse order of acquisition, and also on the early returns inside the
			// try.
			returnResultSet(rs); rs = null;
			returnStatement(stmt); stmt = null;
			returnConnection(connection); connection = null;
		}
	}
}
