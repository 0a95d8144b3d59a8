/*
 * Loads a scenario and its parameters from a database, using SQL looked up by property key, and
 * counts rows for a route type and ID. Each method takes a connection and prepared statement from
 * the base class and hands both back in a finally block, whether the query succeeds or throws.
 * getScenarioContent reads the scenario row and, only after returning its own connection, calls
 * getScenarioParameters, which takes a second one. SQLException is rethrown as ServiceException,
 * while a non-numeric ID surfaces as NumberFormatException.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ScenarioContent;
import com.ralnoro.aml.content.ScenarioParameterContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Backend methods to handle scenarios.
 */
public class ScenarioService extends BaseService {
	
	public ScenarioContent getScenarioContent(String scenarioID) 
		throws ServiceException{
		
		ScenarioContent sc = new ScenarioContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.scenario.sql"));

		try {
			pStatement.setLong(1, Long.parseLong(scenarioID));
			ResultSet result = pStatement.executeQuery();

			
			// Only the first row is read; if nothing matches, the fields stay at their defaults
			// and the parameters are still fetched and attached below.
			if (result.next()) {
				sc.setScenarioID(result.getLong(1));
				sc.setName(result.getString(2));
				sc.setDescription(result.getString(3));
				sc.setType(result.getString(4));
				sc.setStatus(result.getString(5));
				sc.setCreationDate(result.getDate(6));
				sc.setEndDate(result.getDate(7));
				
			}
			
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error getting Scenario Details", se);
		}finally {
			returnStatement(pStatement);
			returnConnection(connection);			
		}		
		
		// Runs after the finally block, so this method's connection is already returned before the
		// parameter query takes its own.
		sc.setParms(getScenarioParameters(scenarioID));
		return sc;
	}
	public ArrayList getScenarioParameters(String scenarioID) throws ServiceException
	{
		ArrayList al = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.scenarioparms.sql"));

		try {
			// The ID is parsed as an int here, so a value such as 3000000000, accepted by
			// parseLong above, throws NumberFormatException.
			pStatement.setInt(1, Integer.parseInt(scenarioID));
			ResultSet result = pStatement.executeQuery();

			
			while (result.next()) {
				ScenarioParameterContent pc = new ScenarioParameterContent();
				pc.setName(result.getString(1));
				pc.setDescription(result.getString(2));
				pc.setType(result.getString(3));
				pc.setValue(result.getString(4));
				al.add(pc);
				
			}
			
			result.close();
		} catch(SQLException se) {
			throw new ServiceException("Error getting Scenario Parameters", se);
		}finally {
			returnStatement(pStatement);
			returnConnection(connection);			
		}		
		return al;
	}

	public int countInitialRouteID(int aRouteType, long aRouteID)
		throws ServiceException
	{
		Connection connection = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			int count = 0;
			
			connection = getConnection();
			pStmt = prepareStatement(connection, getSQLProperty("sasaml.scenario.initialRouteID.count.sql"));

			pStmt.setInt(1, aRouteType);
			pStmt.setLong(2, aRouteID);
			rs = pStmt.executeQuery();
			// With no row, the count stays 0.
			if (rs.next())
			{
				count = rs.getInt(1);
			}
			
			return count;
		}
		catch (SQLException se)
		{
			throw new ServiceException("Error getting initial route id data for scenario.", se);
		}
		finally
		{
			// Releases the result set first, then the statement and the connection, the reverse of
			// the order they were acquired.
			returnResultSet(rs);
			rs = null;
			returnStatement(pStmt);
			pStmt = null;
			returnConnection(connection);
			connection = null;
		}
	}

}
