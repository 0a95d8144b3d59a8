/*
 * Reads bank rows through SQL text looked up by property key, mapping each row with BankRowMapper,
 * and lists a bank's alerts through AlertListPopulationService. Creates, updates and deletes go
 * through the injected BankDao, after checks on the bank number and on whether a current row
 * already exists. init must run before getBankAlerts, because it creates the alert population
 * helper that getBankAlerts calls.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.BaseRowMapper;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BankService extends BaseService{

	private Logger _log = Logger.getLogger(BankService.class);
	/**
	 * Stays null until init runs; getBankAlerts depends on it.
	 */
	private AlertListPopulationService alertPopulationService;

	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		alertPopulationService = new AlertListPopulationService();
	}
	
	@Autowired
	private BankDao bankDao;
	
	/**
	 * Maps one result row to a Bank by column name, trimming string columns and reading the two
	 * change dates as timestamps and bank_key as a long.
	 */
	protected class BankRowMapper extends BaseRowMapper<Bank> {
		
		@Override
		public Bank mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Bank bank = new Bank();
			
			bank.setBankPhoneNumber(getTrimmedString("bank_phone_number"));
			bank.setBankCountryName(getTrimmedString("bank_country_name"));
			bank.setBankCountryCode(getTrimmedString("bank_country_code"));
			bank.setBankPostalCode(getTrimmedString("bank_postal_code"));
			bank.setBankStateName(getTrimmedString("bank_state_name"));
			bank.setBankStateCode(getTrimmedString("bank_state_code"));
			bank.setBankCityName(getTrimmedString("bank_city_name"));
			bank.setBankAddress1(getTrimmedString("bank_address_1"));
			bank.setBankAddress2(getTrimmedString("bank_address_2"));
			bank.setBankName(getTrimmedString("bank_name"));
			bank.setBankSwiftNumber(getTrimmedString("bank_swift_number"));
			bank.setBankChipsNumber(getTrimmedString("bank_chips_number"));
			bank.setBankNumber(getTrimmedString("bank_number"));
			bank.setChangeEndDate(getTimestamp("change_end_date"));
			bank.setChangeBeginDate(getTimestamp("change_begin_date"));
			bank.setChangeCurrentInd(getTrimmedString("change_current_ind"));
			bank.setSegmentId(getTrimmedString("segment_id"));
			bank.setBankKey(getLong("bank_key"));
			
			return bank;
			
		}

	}
	
	/**
	 * Binds bankNumber as the only parameter of the query stored under sasaml.bank.sql and returns
	 * the single mapped Bank.
	 */
	public Bank getCurrentBank(String bankNumber) throws ServiceException {
		String sql = this.getSQLProperty("sasaml.bank.sql");
		Bank bank = queryForObject(sql, new BankRowMapper(), bankNumber);
		return bank;
	}
	
	/**
	 * Same lookup as getCurrentBank, with the date as a second bind parameter after the bank
	 * number.
	 */
	public Bank getBankByDate(String bankNumber, Date date) {
		String sql = this.getSQLProperty("sasaml.bankByDate.sql");
		Bank bank = queryForObject(sql, new BankRowMapper(), bankNumber, date);
		return bank;
	}
	
	/**
	 * The entity key is bound as a string parameter to the by-key query.
	 */
	public Bank getBankByEntityKey(String entityKey) throws ServiceException{
        String sql = this.getSQLProperty("sasaml.bankByKey.sql");
        Bank bank = queryForObject(sql, new BankRowMapper(), entityKey);
		return bank;
	}
	
	/**
	 * Retrieves the list of alerts associated with the given bank.
	 *
	 * @param bankNumber the bank id.
	 * @return the list of alerts associated with the given bank.
	 * @throws ServiceException if there was an error in the database.
	 */
	public ArrayList<AlertListContent> getBankAlerts(String bankNumber) throws ServiceException {
		// Replaced by the list that populateAlertList builds from the result set.
		ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();

		// The statement and connection are returned in the finally block even when the query
		// fails.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.bankAlertsList.sql"));

		try {
			pStatement.setString(1, bankNumber);
			ResultSet result = pStatement.executeQuery();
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
	 * Checks run in order: a missing bank number fails first, then a conflict is raised only for a
	 * row marked current. The new key from getUniqueID overwrites any bankKey already set on the
	 * bank and is returned after the DAO insert.
	 */
	public long createBank(Bank bank) throws ServiceException,MissingKeyException, ConflictException{
		if(!StringUtils.hasLength(bank.getBankNumber())){
			throw  new MissingKeyException(getMessage("service.error.missingKey", bank.getBankNumber()));
		}
		// The existence check runs only when the change indicator equals the YES value, so a
		// non-current row can be inserted even if a current row exists for the same number.
		if(AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(bank.getChangeCurrentInd()) && checkCurrentBankExists(bank.getBankNumber())){
			throw  new ConflictException(getMessage("service.error.conflict", bank.getBankNumber()));
		}
		long uniqueID = getUniqueID();
		bank.setBankKey(uniqueID);
		try{
			bankDao.createBank(bank);
			return uniqueID;
		}catch(SQLException e){	
			throw new ServiceException(e);
		}

	}
	
	/**
	 * The parameter holds a bank number and is passed to BankDao.bankExists as it stands.
	 */
	public boolean checkCurrentBankExists(String customerNumber) throws ServiceException{
		boolean exists = false;
		try{
			exists = bankDao.bankExists(customerNumber);
		}catch(DAOException e){
			if(e.getCause() instanceof SQLException){
				// A "too many results" error means more than one current row exists, which is
				// counted as existing; other DAO errors are reported as a service error.
				if(e.getCause().getMessage() != null && e.getCause().getMessage().contains("too many results")){
					return true;
				}
			}
			throw new ServiceException("Error checking bank existence", e);
		}
		return exists;
	}
	
	/**
	 * Throws NotFoundException when no current bank exists for the given number.
	 */
	private void validateBank(String householdNumber)throws ServiceException,NotFoundException{
		if (! checkCurrentBankExists(householdNumber)){
			throw new NotFoundException();
		}
	}
	
	/**
	 * Returns the row count reported by BankDao.deleteBank.
	 */
	public int deleteBank(String bankNumber){
		int deleteCount =  bankDao.deleteBank(bankNumber);
		return deleteCount;
	}
	
	/**
	 * Follows the same checks as createBank, but with the opposite rule: a row marked current must
	 * already exist, otherwise NotFoundException is thrown.
	 */
	public void updateBank(Bank bank) throws ServiceException,MissingKeyException, NotFoundException{
		if(!StringUtils.hasLength(bank.getBankNumber())){
			throw  new MissingKeyException(getMessage("service.error.missingKey", bank.getBankNumber()));
		}
		if(AMLConstants.CURRENT_CHANGE_INDICATOR.YES.value().equals(bank.getChangeCurrentInd()) && !checkCurrentBankExists(bank.getBankNumber())){
			throw  new NotFoundException();
		}
		int updateBnk = -1;
		try{
			// An SQLException from the DAO is wrapped in a ServiceException.
			updateBnk = bankDao.updateBank(bank);
		}catch(SQLException e){
			throw new ServiceException(e);
		}
	}
	
	@Override
	protected Logger getLogger() {
		return _log;  
	}

}
