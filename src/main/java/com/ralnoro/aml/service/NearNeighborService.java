/*
 * Loads the nearest-neighbor rows for one alert. If both the endpoint protection preference and
 * the flag are true, the caller's alert access is checked first. A SQL text, looked up by property
 * key, then runs with the alert id as its only parameter. Each row becomes a NeighborContent built
 * from five string columns. The statement and connection are handed back through the BaseService
 * helpers in the finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.NeighborContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

// Note: in @Service annotation, add parameter for bean name if there are more
// than one NearNeighborService. Otherwise, Spring will use a default generated bean name.
@Service
public class NearNeighborService extends BaseService {
    private Logger _log = Logger.getLogger(NearNeighborService.class);
    
    @Autowired
    private PreferencesService preferencesService;
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.aml.service.BaseService#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    /**
     * Return Near Neighbor Content
     *
     * @throws ServiceException
     */
    public ArrayList<NeighborContent> getNeighborContent(String alertId) throws ServiceException {
        return getNeighborContent(alertId, true);
    }
    
    public ArrayList<NeighborContent> getNeighborContent(String alertId, boolean enforceValidation) throws ServiceException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // This check is for alert access, not the list-management capability used elsewhere.
            verifyHasAlertAccess();
        }
        
        ArrayList<NeighborContent> nl = new ArrayList<NeighborContent>();
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.neighbor.sql"));
        ResultSet result = null;
        try {
            // A non-numeric alertId throws NumberFormatException, which the catch below does not
            // wrap. The finally block still returns the statement and connection.
            pStatement.setLong(1, Long.parseLong(alertId));
            result = pStatement.executeQuery();
            NeighborContent nc;
            while (result.next()) {
                nc = new NeighborContent();
                // The columns are read by position: target number, target name, neighbor number,
                // neighbor name, distance.
                nc.setTargetAccountNumber(result.getString(1));
                nc.setTargetAccountName(result.getString(2));
                nc.setNeighborAccountNumber(result.getString(3));
                nc.setNeighborAccountName(result.getString(4));
                // The distance is read and stored as a string, not a number.
                nc.setDistance(result.getString(5));
                nl.add(nc);
            }
            result.close();
        } catch (SQLException se) {
            // Any SQL failure during the query or the row reading comes out as a ServiceException
            // that keeps the cause.
            throw new ServiceException("Error getting Nearest Neighbors", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return nl;
    }
}
