package com.ralnoro.aml.services.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.DAOException;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Data Access Object class for Household persistence. This class ensures that
 * all ibatis dependencies are isolated from other service layers, and also
 * encapsulates IBatis objects such as the SqlMapClient.
 * 
 */
@Repository
public class HouseholdDao extends BaseDao {

	@Autowired
	public HouseholdDao(@Nonnull SqlMapClient sqlMapClient) {
		super(sqlMapClient);
	}

	/**
	 * Checks whether a {@link Household} by a given household number exists in
	 * the database
	 * 
	 * @param householdNumber
	 *            the household number
	 * @return {@code true} if household exists, {@code false} otherwise.
	 * @throws DAOException
	 *             if an error occurs while executing query
	 */
	public boolean householdExists(String householdNumber) throws DAOException {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", householdNumber);

		Household household = null;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
            household = (Household) sqlMapClient.queryForObject(getStatementId("Household.checkExists"), paramMap);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

		if (household == null) {
			return false;
		} else {
			return StringUtils.hasLength(household.getHouseholdNumber());
		}
	}

	/**
	 * Saves a {@link Household} to the database
	 * 
	 * @param household
	 *            Household domain object to save
	 * @throws SQLException
	 */
	public void createHousehold(Household household) throws SQLException {
		SqlMapClient sqlMapClient = getSqlMapClient();
        sqlMapClient.insert(getStatementId("Household.insert"), household);
	}

	/**
	 * Updates a household in the database
	 * 
	 * @param household
	 *            Household domain object to update
	 * @return count of the number of rows affected (should be 1 for primary key
	 *         update)
	 * @throws SQLException
	 */
	public int updateHousehold(Household household) throws SQLException {
		int updatedRowCount = 0;
		SqlMapClient sqlMapClient = getSqlMapClient();
        updatedRowCount = sqlMapClient.update(getStatementId("Household.update"),
				household);
		return updatedRowCount;
	}

    /**
     * Marks the current instance of the {@link Household} as a non-current instance, retiring it in time.
     * 
     * @param householdNumber
     * @param date
     * @return
     * @throws SQLException
     */
    public int markCurrentInstanceAsNonCurrent(String householdNumber, Date date) throws SQLException {
        SqlMapClient sqlMapClient = getSqlMapClient();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("householdNumber", householdNumber);
        paramMap.put("changeEndDate", date);
        int updatedRowCount = sqlMapClient.update(getStatementId("Household.updateForSCD2Delete"), paramMap);
        return updatedRowCount;
    }

    /**
	 * Deletes a {@link Household} given the household's number
	 * 
	 * @param householdNumber
	 * @return count of the number of rows affected (should be 1 in this case)
	 */
	public int deleteHousehold(String householdNumber) {
		int delete = 0;
		try {
			SqlMapClient sqlMapClient = getSqlMapClient();
            delete = sqlMapClient.delete(getStatementId("Household.delete"), householdNumber);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return delete;
	}

}
