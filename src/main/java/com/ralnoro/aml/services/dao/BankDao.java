/*
 * Reads and writes bank rows by running named iBatis mapped statements, resolved through
 * getStatementId, on the SqlMapClient given at construction. Lookups, the existence check and
 * delete wrap SQLException in DAOException, which must be unchecked since getBank declares no
 * throws clause; createBank and updateBank leave the checked SQLException to the caller.
 */
package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.rest.DAOException;

import java.sql.SQLException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class BankDao extends BaseDao {

	@Autowired
	public BankDao(@Nonnull SqlMapClient sqlMapClient) {
		super(sqlMapClient);
	}

	/**
	 * Gets a bank by id
	 *
	 * @param id
	 * @return
	 */
	public Bank getBank(String id) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", id);
		Bank bank = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			// queryForObject yields null when no row matches, so callers must handle a null Bank.
			bank = (Bank) sqlMapClient.queryForObject(getStatementId("Bank.getById"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return bank;
	}

	/**
	 * Checks if bank exists
	 *
	 * @param bankNumber
	 * @return
	 * @throws DAOException
	 */
	public boolean bankExists(String bankNumber) throws DAOException {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", bankNumber);
		String existingEntityId = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			existingEntityId = (String) sqlMapClient.queryForObject(getStatementId("Bank.checkExists"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		// A missing row and an empty id string both report false, since hasLength("") is false;
		// any non-empty id means the bank exists.
		if (existingEntityId == null) {
			return false;
		}
		return StringUtils.hasLength(existingEntityId);
	}

	/**
	 * Create Bank
	 *
	 * @param bank
	 * @throws SQLException
	 */
	public void createBank(Bank bank) throws SQLException {
			SqlMapClient sqlMapClient = getSqlMapClient();
			sqlMapClient.insert(getStatementId("Bank.insert"), bank);
	}

	/**
	 * Update Bank
	 *
	 * @param bank
	 * @throws SQLException
	 */
	public int updateBank(Bank bank) throws SQLException {
		int updatedRowCount = 0;
		SqlMapClient sqlMapClient = getSqlMapClient();
		// The row count from the update; 0 means the statement matched no row.
		updatedRowCount = sqlMapClient.update(getStatementId("Bank.update"), bank);
		return updatedRowCount;
	}

	/**
	 * Deletes Bank by id
	 *
	 * @param bankNumber
	 * @throws DAOException
	 */
	public int deleteBank(String bankNumber) {
		int delete = 0;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			// The bank number goes to the statement as a plain String, not in a map, and the count
			// is 0 when nothing was deleted.
			delete = sqlMapClient.delete(getStatementId("Bank.delete"), bankNumber);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return delete;
	}

	/**
	 * Uses the same "id" map key as getBank but runs the Bank.getByEntityId statement; the result
	 * is null when no row matches.
	 */
	public Bank getBankByEntityKey(String entityKey) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", entityKey);
		Bank bank = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			bank = (Bank) sqlMapClient.queryForObject(getStatementId("Bank.getByEntityId"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return bank;
	}

}
