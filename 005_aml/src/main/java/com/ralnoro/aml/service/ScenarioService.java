package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ScenarioContent;
import com.ralnoro.aml.content.ScenarioParameterContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Service for retrieving Scenario content
 */
@Service
public class ScenarioService extends BaseService {

    /**
     * Returned by getLogger so the base class logs under this service's name.
     */
    private Logger _log = Logger.getLogger(ScenarioService.class);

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
     * Lookup scenario content
     *
     * @param scenarioID scenario id
     * @return ScenarioContent
     * @throws ServiceException if there is an error retrieving scenario content
     */
    public ScenarioContent getScenarioContent(String scenarioID)
            throws ServiceException {
        ScenarioContent sc = new ScenarioContent();
        Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.scenario.sql"));

        try {
            pStatement.setLong(1, Long.parseLong(scenarioID));

            // execute; get content
            ResultSet result = pStatement.executeQuery();
            // Only the first row is read. When no row is found, the returned ScenarioContent has
            // only its defaults, and the parameters are still loaded.
            if (result.next()) {
                // Columns are read by position, so the select list in sasaml.scenario.sql must
                // keep this order.
                sc.setScenarioID(result.getLong(1));
                sc.setName(result.getString(2));
                sc.setDescription(result.getString(3));
                sc.setProductTypeCode(result.getString(4));
                sc.setStatus(result.getString(5));
                sc.setCreationDate(result.getDate(6));
                sc.setEndDate(result.getDate(7));
                sc.setScenarioTypeCode(result.getString(8));

            }
            // clean up resources we opened.
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Scenario Details", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        // also, need to get scenario parameter values
        sc.setParms(getScenarioParameters(scenarioID));

        return sc;
    }

    /**
     * Lookup scenario parameters
     *
     * @param scenarioID scenario id
     * @return list of ScenarioParameterContent
     * @throws ServiceException if there is an error retrieving scenario parameters
     */
    public ArrayList<ScenarioParameterContent> getScenarioParameters(String scenarioID)
            throws ServiceException {
        ArrayList<ScenarioParameterContent> al = new ArrayList<ScenarioParameterContent>();
        Connection connection = getConnection();

        PreparedStatement pStatement = prepareStatement(connection,
                getSQLProperty("sasaml.scenarioparms.sql"));

        try {
            // The id is parsed as an int here, not a long as in getScenarioContent. A non-numeric
            // id or one outside int range throws NumberFormatException.
            pStatement.setInt(1, Integer.parseInt(scenarioID));

            // execute; get content
            ResultSet result = pStatement.executeQuery();
            // An empty result gives an empty list, never null. Columns are read by position: name,
            // description, type, value.
            while (result.next()) {
                ScenarioParameterContent pc = new ScenarioParameterContent();
                pc.setName(result.getString(1));
                pc.setDescription(result.getString(2));
                pc.setType(result.getString(3));
                pc.setValue(result.getString(4));
                al.add(pc);
            }

            // clean up resources we opened.
            result.close();

        } catch (SQLException se) {
            throw new ServiceException("Error getting Scenario Parameters", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return al;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
