package com.ralnoro.aml.services.rest.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.services.dao.BankDao;
import com.ralnoro.aml.services.domain.Bank;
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
 * Spring service for bank records; reads and writes go through BankDao, while the alert list is
 * read over a pooled connection from the base class.
 */
@Service
public class BankService extends BaseService {

	private Logger _log = Logger.getLogger(BankService.class);

	@Autowired
	private BankDao bankDao;

	private AlertListPopulationService alertPopulationService;

	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		// Created here rather than injected, so getBankAlerts fails with a NullPointerException if
		// init has not run first.
		this.alertPopulationService = new AlertListPopulationService();

	}

	/**
	 * Get Current Bank info from DB
	 * @param bankNumber - Bank Number
	 * @return Bank
	 * @throws ServiceException
	 */
	public Bank getCurrentBank(String bankNumber) throws ServiceException {
		return bankDao.getBank(bankNumber);

	}

	/**
	 * get Bank Alerts
	 * @param bankNumber - Bank Number
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<AlertListContent> getBankAlerts(String bankNumber) throws ServiceException {
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
		// The connection and statement are handed back in the finally block, including when the
		// query throws.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.bankAlertsList.sql"));

		try {
			pStatement.setString(1, bankNumber);
			ResultSet result = pStatement.executeQuery();

			// The result set is closed only on success; an SQLException from population skips the
			// close and relies on returning the statement.
			alertList = alertPopulationService.populateAlertList(result);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Customer Alerts", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return alertList;

	}

	/**
	 * get Bank with the Entity Key
	 * @param entityKey
	 * @return
	 * @throws ServiceException
	 */
	public Bank getBankByEntityKey(String entityKey) throws ServiceException {
		return bankDao.getBankByEntityKey(entityKey);
	}

	/**
	 * create a Bank
	 * @param bank
	 * @return long
	 * @throws ServiceException, MissingKeyException, ConflictException
	 */
	public long createBank(Bank bank) throws ServiceException, MissingKeyException, ConflictException {
		// A null or empty bank number is rejected before any database work; the message formats
		// that same empty value.
		if (!StringUtils.hasLength(bank.getBankNumber())) {
			throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.missingKey"),
					bank.getBankNumber()));
		}
		//check to see if the current bank exists if we are changing the current setting
		if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(bank.getChangeCurrentInd()) && checkCurrentBankExists(bank.getBankNumber())) {
			throw new ConflictException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.conflict"),
					bank.getBankNumber()));
		}

		// The key is drawn from getUniqueID and written onto the caller's Bank before the insert,
		// so the object holds the key even if the insert fails.
		long uniqueID = getUniqueID();
		bank.setBankKey(uniqueID);
		try {
			bankDao.createBank(bank);
		} catch (SQLException e) {
			throw new ServiceException(e);
		}
		return uniqueID;
	}

	
	/**
	 * A DAOException caused by an SQLException whose message contains "too many results" means
	 * more than one match and counts as existing; any other DAOException is rethrown as a
	 * ServiceException.
	 */
	public boolean checkCurrentBankExists(String customerNumber) throws ServiceException {
		boolean exists = false;
		try {
			exists = bankDao.bankExists(customerNumber);
		} catch (DAOException e) {
			if (e.getCause() instanceof SQLException && e.getCause().getMessage() != null
					&& e.getCause().getMessage().contains("too many results")) {
				return true;
			}
			throw new ServiceException(e);
		}
		return exists;
	}

	/**
	 * validates a Bank
	 * @param bankNumber
	 * @throws ServiceException, NotFoundException
	 */
	private void validateBank(String bankNumber) throws ServiceException, NotFoundException {
		// Any failed lookup counts as not found, including DAO errors swallowed by
		// checkCurrentBankExists.
		if (!checkCurrentBankExists((bankNumber))) {
			throw new NotFoundException();
		}
	}

	/**
	 * delete a Bank with the Bank Number
	 * @param bankNumber
	 */
	public int deleteBank(String bankNumber) {
		// Returns the number of rows removed, which is 0 when no bank has that number.
		int deleteCount = bankDao.deleteBank(bankNumber);
		return deleteCount;
	}

	
	/**
	 * Update a Bank
	 * @param bank
	 * @throws ServiceException, MissingKeyException, NotFoundException
	 */
	public void updateBank(Bank bank) throws ServiceException, MissingKeyException, NotFoundException {
		if (!StringUtils.hasLength(bank.getBankNumber())) {
			throw new MissingKeyException(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").getString("service.error.missingKey"),
					bank.getBankNumber()));
		}

		//check to see if the current bank exists if we are changing the current setting
		if (AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(bank.getChangeCurrentInd()) && !checkCurrentBankExists(bank.getBankNumber())) {
			throw new NotFoundException();
		}

		// The row count from the DAO is stored but never checked, so an update matching no rows
		// still returns normally.
		int updateBnk = -1;
		try {
			updateBnk = bankDao.updateBank(bank);
		} catch (SQLException e) {
			throw new ServiceException(e);
		}

	}

}
