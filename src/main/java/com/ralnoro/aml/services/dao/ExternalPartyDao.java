/*
 * Persists and looks up external party rows through named iBatis mapped statements on the injected
 * SqlMapClient. Reads, the existence check and delete turn SQLException into the unchecked
 * DAOException, while insert and update leave the checked SQLException to the caller. The two
 * getCurrentExternalParty overloads take either a String number or a Long key and share
 * queryCurrentExternalParty, which puts the value under the map key "id" so both mapped statements
 * read the same parameter name.
 */
package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.rest.DAOException;

import java.sql.SQLException;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class ExternalPartyDao extends BaseDao {

	@Autowired
	public ExternalPartyDao(@Nonnull SqlMapClient sqlMapClient) {
		super(sqlMapClient);
	}

	/**
	 * Checks if externalParty exists
	 *
	 * @param externalPartyId
	 * @return
	 * @throws DAOException
	 */
	public boolean externalPartyExists(Long externalPartyId) throws DAOException {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", externalPartyId);
		String existingEntityId = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			// The Long id is bound as the parameter, but the result is read as a String entity id;
			// a missing row gives null.
			existingEntityId = (String) sqlMapClient.queryForObject(getStatementId("ExternalParty.checkExists"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		// Null and empty results both mean no such party; only a non-empty id returns true.
		if (existingEntityId == null) {
			return false;
		}
		return StringUtils.hasLength(existingEntityId);
	}

	/**
	 * Create External Party
	 *
	 * @param extParty
	 * @throws SQLException
	 */
	public void createExternalParty(ExternalParty extParty) throws SQLException {
			// A failed insert propagates as the checked SQLException.
			SqlMapClient sqlMapClient = getSqlMapClient();
			sqlMapClient.insert(getStatementId("ExternalParty.insert"), extParty);
	}

	/**
	 * Update External Party
	 *
	 * @param externalParty
	 * @throws SQLException
	 */
	public int updateExternalParty(ExternalParty externalParty) throws SQLException {
		int updatedRowCount = 0;
		SqlMapClient sqlMapClient = getSqlMapClient();
		// The row count from the update; 0 means no row matched.
		updatedRowCount = sqlMapClient.update(getStatementId("ExternalParty.update"), externalParty);
		return updatedRowCount;
	}

	/**
	 * Deletes external party by id
	 *
	 * @param externalPartyNumber
	 * @throws DAOException
	 */
	public int deleteExternalParty(String externalPartyNumber) {
		int delete = 0;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			// The number is passed bare, not wrapped in a map, to the delete statement.
			delete = sqlMapClient.delete(getStatementId("ExternalParty.delete"), externalPartyNumber);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return delete;
	}

	public ExternalParty getExternalPartyByEntityKey(String entityKey) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", entityKey);
		ExternalParty externalParty = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
			externalParty = (ExternalParty) sqlMapClient.queryForObject(getStatementId("ExternalParty.getByEntityId"), paramMap);
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
		return externalParty;
	}

	/**
	 * The current version of the external party with this number, or null.
	 */
	public ExternalParty getCurrentExternalParty(String externalPartyNumber) {
		return queryCurrentExternalParty("ExternalParty.getCurrentByNumber", externalPartyNumber);
	}

	/**
	 * The current version of the external party with this key, or null.
	 */
	public ExternalParty getCurrentExternalParty(Long externalPartyKey) {
		return queryCurrentExternalParty("ExternalParty.getCurrentByKey", externalPartyKey);
	}

	/**
	 * Both overloads share this method. The id is typed as Object so either a String number or a
	 * Long key fits the same "id" slot, and a null result means no current version matched.
	 */
	private ExternalParty queryCurrentExternalParty(String statement, Object id) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", id);
		try {
			return (ExternalParty) getSqlMapClient().queryForObject(getStatementId(statement), paramMap);
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}

}
