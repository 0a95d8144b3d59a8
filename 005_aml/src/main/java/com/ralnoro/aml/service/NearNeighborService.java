package com.ralnoro.aml.service;

import com.ralnoro.aml.content.NeighborContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Service to retrieve near neighbors for an alert
 */
@Service
public class NearNeighborService extends BaseService {

    /**
     * Returned by getLogger so the base class logs under this service's name.
     */
    private Logger _log = Logger.getLogger(NearNeighborService.class);

    /**
     * Initialize this service.
     *
     * @param initProperties A map of initialization properties.
     * @throws ServiceException if there is an error initializing
     */
    @Override
    public void init(Map<String, String> initProperties) throws ServiceException {
    }

    /**
     * Lookup near neighbors for an alert
     *
     * @param alertId alert id
     * @return an array of type NeighborContent
     * @throws ServiceException if there is an error retrieving the near neighbors
     */
    public ArrayList<NeighborContent> getNeighborContent(String alertId)
            throws ServiceException {
        ArrayList<NeighborContent> nl = new ArrayList<NeighborContent>();
        Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.neighbor.sql"));

        try {
            // A non-numeric alertId throws NumberFormatException, which the SQLException handler
            // does not catch. The finally block still returns the statement and connection.
            pStatement.setLong(1, Long.parseLong(alertId));

            // execute; get content
            ResultSet result = pStatement.executeQuery();
            // Every row becomes an entry, so an alert with no neighbours gives an empty list and
            // never null.
            while (result.next()) {
                NeighborContent nc = new NeighborContent();
                // Columns are read by position, so the select list in sasaml.neighbor.sql must
                // keep this order: target number, target name, neighbour number, neighbour name,
                // distance.
                nc.setTargetAccountNumber(result.getString(1));
                nc.setTargetAccountName(result.getString(2));
                nc.setNeighborAccountNumber(result.getString(3));
                nc.setNeighborAccountName(result.getString(4));
                // Distance is kept as the column's string form, with no numeric parsing.
                nc.setDistance(result.getString(5));
                nl.add(nc);
            }
            // clean up resources we opened.
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Nearest Neighbors", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }
        return nl;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
