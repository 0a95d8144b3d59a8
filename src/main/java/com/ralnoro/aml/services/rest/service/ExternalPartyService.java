package com.ralnoro.aml.services.rest.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service for external parties, with the same split as BankService: DAO for records, pooled
 * JDBC for the alert list.
 */
@Service
public class ExternalPartyService extends BaseService {

	private Logger _log = Logger.getLogger(ExternalPartyService.class);
	
	@Autowired
	private ExternalPartyDao externalPartyDao;
	
	private AlertListPopulationService _alertPopulationService;
	
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		// Created here rather than injected, so getExternalPartyAlerts depends on init having run
		// first.
		this._alertPopulationService = new AlertListPopulationService();
		
	}
	
	/**
	 * get Alerts associated with the external party
	 * @param externalPartyEntityKey
	 * @return 
	 * @throws ServiceException
	 */
	public ArrayList<AlertListContent> getExternalPartyAlerts(Long externalPartyEntityKey) throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.externalPartyAlertList.sql"));
		
		try {
			// A null key fails on unboxing with a NullPointerException before the query runs; the
			// finally block still returns the connection.
			pStatement.setLong(1, externalPartyEntityKey);
			
			ResultSet result = pStatement.executeQuery();
			
			alertList = _alertPopulationService.populateAlertList(result);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		}finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertList;
	}
	
	/**
	 * get external party info with the entity key
	 * @param entityKey
	 * @return ExternalParty
	 * @throws ServiceException
	 */
	public ExternalParty getExternalPartyByEntityKey(String entityKey) throws ServiceException {
		return externalPartyDao.getExternalPartyByEntityKey(entityKey);
	}
	/**
	 * Create external party info e add to the DB
	 * @param externalParty - ExternalParty
	 * @return long - id of the external party created
	 * @throws ServiceException, MissingKeyException, ConflictException
	 */
	public long createExternalParty(ExternalParty externalParty)  throws ServiceException, MissingKeyException, ConflictException  {
		// The presence check is on the account key, but the error message formats the external
		// party number.
		if (externalParty.getExtPartyAccountKey() == null){
			throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.missingKey"), externalParty.getExternalPartyNumber()));		
		}
		//check to see if the external party exists
		if (checkCurrentExternalPartyExists(externalParty.getExtPartyAccountKey())) {
			throw new ConflictException(
					MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.conflict"),
							externalParty.getExternalPartyNumber()));
		}
		
		long uniqueID = getUniqueID();
		// The account key supplied by the caller is used only for the duplicate check and is then
		// replaced by a newly generated ID.
		externalParty.setExtPartyAccountKey(uniqueID);
		try {
			externalPartyDao.createExternalParty(externalParty);
		} catch (SQLException e) {
			throw new ServiceException(e);
		}
		return uniqueID;
	}
	
	/**
	 * check if an external party exists with the customerId number
	 * @param customerId
	 * @return boolean - true or false
	 * @throws ServiceException
	 */
	public boolean checkCurrentExternalPartyExists(Long customerId) throws ServiceException {
		boolean exists = false;
		try {
			exists = externalPartyDao.externalPartyExists(customerId);
		} catch (DAOException e) {
			// More than one match, reported as "too many results", counts as existing; other DAO
			// failures are rethrown as a ServiceException.
			if (e.getCause() instanceof SQLException && e.getCause().getMessage() != null
					&& e.getCause().getMessage().contains("too many results")) {
				return true;
			}
			throw new ServiceException(e);
		}
		return exists;
	}
	
	/**
	 * deletes an external party from DB
	 * @param externalPartyNumber - external party number 
	 */
	public int deleteExternalParty(String externalPartyNumber) {
		int deleteCount = externalPartyDao.deleteExternalParty(externalPartyNumber);
		return deleteCount;
	}
	
	/**
	 * Update external party info in the DB
	 * @param externalParty - External Party info
	 * @throws ServiceException, MissingKeyException, NotFoundException
	 */
	public void updateExternalParty(ExternalParty externalParty) throws ServiceException, MissingKeyException, NotFoundException {
		// The key check is on the party number, but the existence lookup below uses the account
		// key, which may still be null.
		if (!StringUtils.hasLength(externalParty.getExternalPartyNumber())){
			throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.missingKey"), externalParty.getExternalPartyNumber()));		
		}
		
		if (!checkCurrentExternalPartyExists(externalParty.getExtPartyAccountKey())) {
			throw new NotFoundException();
		}
		
		// The returned row count is never checked, so a zero-row update still returns normally.
		int updateExtParty = -1;
		try {
			updateExtParty = externalPartyDao.updateExternalParty(externalParty);
		} catch (SQLException e) {
			throw new ServiceException(e);
		}
	}

}
