/*
 * Serves external-party data. The alert list and the full profile are read with plain JDBC, using
 * SQL text looked up by property key and the connection and statement helpers inherited from the
 * base service. Lookup by entity key, create, update, delete and the existence check go to an
 * injected DAO. init must run before getExternalPartyAlerts, because it creates the helper that
 * turns the result rows into alert content. Create and update both check existence first through
 * checkCurrentExternalPartyExists. Each JDBC read hands back its statement and connection in a
 * finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.ExternalPartyDao;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.DAOException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExternalPartyService extends BaseService {
	private Logger _log = Logger.getLogger(ExternalPartyService.class);

	@Autowired
    private ExternalPartyDao externalPartyDao;

	/**
	 * Built in init rather than injected, so it is null until init runs, and
	 * getExternalPartyAlerts would then fail with a NullPointerException.
	 */
	private AlertListPopulationService _alertPopulationService;

	@Override
	public void init(Map<String, String> initProperties)
			throws ServiceException {
		_alertPopulationService = new AlertListPopulationService();
	}
	
    public ArrayList<AlertListContent> getExternalPartyAlerts(Long externalPartyEntityKey) 
            throws ServiceException {
	    
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        
        Connection connection = getConnection();
        // The configured SQL takes one bind parameter, the external party entity key.
        PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.externalPartyAlertList.sql"));
        try {
            // setLong unboxes the key, so a null key throws NullPointerException rather than
            // ServiceException; the finally block still releases the statement and connection.
            pStatement.setLong(1, externalPartyEntityKey);
            ResultSet result = pStatement.executeQuery();
            // The helper maps the rows while the result set is still open, so this call must come
            // before the close below.
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();
        } catch (SQLException se) {
            throw new ServiceException("Error getting Customer Alerts", se);
        } finally {
            returnStatement(pStatement);
            returnConnection(connection);
        }

        return alertList;
    }

	public ExternalParty getExternalPartyByEntityKey(String entityKey)
			throws ServiceException {
		ExternalParty externalParty = externalPartyDao
				.getExternalPartyByEntityKey(entityKey);
		return externalParty;

	}

	public ExternalParty getExternalPartyContent(Long externalPartyKey) throws ServiceException {

	    String aCyCode = null;
	
	    // A key of 0 is rejected before any database work; a null key would fail here on unboxing.
	    if (externalPartyKey == 0) {
	        throw new ServiceException(
	                "Error getting ExternalParty content.");
	    }
	
	    ExternalParty externalPartyC = null;
	
	    ResultSet result = null;
	    Connection connection = getConnection();
	    PreparedStatement pStatement = prepareStatement(connection,getSQLProperty("sasaml.externalPartyKey.sql"));
	
	    try {
	        pStatement.setLong(1, externalPartyKey);
	
	        result = pStatement.executeQuery();
	
	        // p is a 1-based column cursor that each getter advances, so the setter order must
	        // match the column order of the configured select. That select has 26 columns, and
	        // column 7 is the birth date, read as a date rather than trimmed text.
	        int p = 1;
	        // Only the first row is read; if there is no row, the method returns null instead of
	        // throwing.
	        if (result.next()) {
	
	            externalPartyC = new ExternalParty();
	
	            // The key is taken from the argument, not from the result set.
	            externalPartyC.setExtPartyAccountKey(externalPartyKey);
	
	            externalPartyC.setExternalPartyNumber(BaseService.trim(result.getString(p++)));
	            externalPartyC.setExternalPartyType(BaseService.trim(result.getString(p++)));
	            externalPartyC.setFullName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setLastName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setFirstName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setMiddleName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setBirthDate(result.getDate(p++));
	            externalPartyC.setTaxId(BaseService.trim(result.getString(p++)));
	            
	            externalPartyC.setStreetAddress1(BaseService.trim(result.getString(p++)));
                externalPartyC.setStreetAddress2(BaseService.trim(result.getString(p++)));
	            externalPartyC.setStreetCityName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setStreetStateName(BaseService.trim(result.getString(p++)));
                externalPartyC.setStreetPostalCode(BaseService.trim(result.getString(p++)));
                externalPartyC.setStreetCountryName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setPhoneNumber1(BaseService.trim(result.getString(p++)));
                externalPartyC.setPhoneNumber2(BaseService.trim(result.getString(p++)));
                externalPartyC.setAccountNumber(BaseService.trim(result.getString(p++)));
	            externalPartyC.setBranchNumber(BaseService.trim(result.getString(p++)));
	            externalPartyC.setBranchName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setBankNumber(BaseService.trim(result.getString(p++)));
	            externalPartyC.setBankName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setCitizenshipCountryName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setResidenceCountryName(BaseService.trim(result.getString(p++)));
	            externalPartyC.setIdentificationId(BaseService.trim(result.getString(p++)));
	            externalPartyC.setIdentificationTypeDescription(BaseService.trim(result.getString(p++)));
	            externalPartyC.setIdentificationCountryName(BaseService.trim(result.getString(p++)));
	        }
	        result.close();
	    } catch (SQLException se) {
	        throw new ServiceException("Error getting replicated account profile content", se);
	    } finally {
	        returnStatement(pStatement);
	        returnConnection(connection);
	    }
	
	    return externalPartyC;
	}
	
    public long createExternalParty(ExternalParty externalParty)
            throws ServiceException, MissingKeyException, ConflictException {
        // A null key is rejected first, because the existence check below looks parties up by this
        // key.
        if (externalParty.getExtPartyAccountKey() == null) {
            throw new MissingKeyException(getMessage("service.error.missingKey",
                    externalParty.getExternalPartyNumber()));
        }

        if (checkCurrentExternalPartyExists(externalParty.getExtPartyAccountKey())) {
            throw new ConflictException(
                    getMessage("service.error.conflict",
                            externalParty.getExternalPartyNumber()));
        }
        // The caller's key is used only for the conflict check and is then replaced by a generated
        // id, which is what the method returns. For example, a caller passes key 42; if no party
        // with 42 exists, the party is stored under the new id, not 42.
        long uniqueID = getUniqueID();
        externalParty.setExtPartyAccountKey(uniqueID);
        try {
            externalPartyDao.createExternalParty(externalParty);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
        return uniqueID;
    }

    /**
     * Check to see if an external party already exists in the database. This
     * method will return true for any query that returns more than one result.
     * 
     * @param customerId
     * @return
     * @throws ServiceException
     */
    public boolean checkCurrentExternalPartyExists(Long customerId)
            throws ServiceException {
        boolean exists = false;
        try {
            // If a DAOException has any other cause, it is dropped here and the method returns
            // false.
            exists = externalPartyDao.externalPartyExists(customerId);
        } catch (DAOException e) {
            // Check to see if this failed due to multiple results
            if (e.getCause() instanceof SQLException
                    && e.getCause().getMessage() != null
                    && e.getCause().getMessage().contains("too many results")) {
                // Detection depends on the cause's message containing this exact text.
                return true;
            }
        }
        return exists;
    }
    
	/**
	 * No existence check is made; the DAO's delete count is returned as is, so 0 means nothing
	 * matched.
	 */
	public int deleteExternalParty(String externalPartyNumber) {
		int deleteCount = externalPartyDao
				.deleteExternalParty(externalPartyNumber);
		return deleteCount;

	}

	public void updateExternalParty(ExternalParty externalParty) throws ServiceException,
		        MissingKeyException, NotFoundException {
        // Update needs a non-empty party number, while the existence check below uses the account
        // key, so both must be set.
        if (!StringUtils.hasLength(externalParty.getExternalPartyNumber())) {
            throw new MissingKeyException(getMessage("service.error.missingKey",
                    externalParty.getExternalPartyNumber()));
        }

        if (!checkCurrentExternalPartyExists(externalParty.getExtPartyAccountKey())) {
            throw new NotFoundException();
        }

        // Update the external party
        int numberOfRecordsUpdated = -1;
        try {
            // An SQLException from the DAO is wrapped in a ServiceException.
            numberOfRecordsUpdated = externalPartyDao
                    .updateExternalParty(externalParty);
        } catch (SQLException e) {
            throw new ServiceException(e);
        }
    }

	/**
	 * Gives the base class this class's logger.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
}
