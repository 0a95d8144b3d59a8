/*
 * Fetches the nearest-neighbor rows stored for an alert. It parses the alert id as a long, runs
 * the configured neighbor SQL on the default connection, and maps the five columns of each row
 * into a NeighborContent in query order. The statement and connection are handed back in finally,
 * and values are stored untrimmed.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.NeighborContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class NearNeighborService extends BaseService
{
    public ArrayList getNeighborContent(String alertId) throws ServiceException
	{
		ArrayList nl = new ArrayList();		
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.neighbor.sql"));
		try {
			// A non-numeric id makes Long.parseLong throw NumberFormatException, which is not a
			// SQLException and so is not wrapped in ServiceException.
			pStatement.setLong(1, Long.parseLong(alertId));
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				NeighborContent nc = new NeighborContent();
				nc.setTargetAccountNumber(result.getString(1));
				nc.setTargetAccountName(result.getString(2));
				nc.setNeighborAccountNumber(result.getString(3));
				nc.setNeighborAccountName(result.getString(4));
				nc.setDistance(result.getString(5));
				nl.add(nc);
			}
			result.close();
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting Nearest Neighbors",se);
		}
		finally
		{
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return nl;		
	}
}
