package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class BranchDao extends BaseJDBCTemplateDAO {
	
	private final Logger _log = Logger.getLogger(getClass());
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Every statement used with this mapper must return all the listed columns; text values are
	 * trimmed.
	 */
	protected class BranchRowMapper extends BaseRowMapper<BranchContent> {

		/* (non-Javadoc)
		 * @see com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet, int)
		 */
		@Override
		@SuppressWarnings("boxing")
		public BranchContent mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			BranchContent branch = new BranchContent();
			
			branch.setBranchTypeDesc(getTrimmedString("branch_type_desc"));
			branch.setBranchNumber(getTrimmedString("branch_number"));
			branch.setBranchName(getTrimmedString("branch_name"));
			branch.setStreetStateCode(getTrimmedString("street_state_code"));
			branch.setStreetStateName(getTrimmedString("street_state_name"));
			branch.setStreetPostalCode(getTrimmedString("street_postal_code"));
			branch.setStreetCountryCode(getTrimmedString("street_country_code"));
			branch.setStreetCountryName(getTrimmedString("street_country_name"));
			branch.setStreetAddress1(getTrimmedString("street_address_1"));
			branch.setStreetAddress2(getTrimmedString("street_address_2"));
			branch.setStreetCityName(getTrimmedString("street_city_name"));
			
			branch.setBranchKey(getLong("branch_key"));
			
			return branch;
		}
	}
	
	/**
	 * Branch Content based on branch number and effective date.
	 * @param branchNumber
	 * @param date
	 * @return
	 * @throws ServiceException
	 */
	public BranchContent getBranchContentByDate(String branchNumber, Date date) throws ServiceException {
		String sql = getSQLProperty("sasaml.branchByDate.sql");
		// Null when no branch matches the number and date.
		BranchContent branch = queryForObject(sql, new BranchRowMapper(), branchNumber, date);
		return branch;
	}

	
	/**
	 * Branch Content based on branch key.
	 * @param branchKey
	 * @return BranchContent
	 * @throws ServiceException
	 */
	public BranchContent getBranchContent(long branchKey) throws ServiceException {
		String sql = getSQLProperty("sasaml.branchKey.sql");
		
		// Null when the key has no row. Otherwise the key passed in is set again on top of the
		// mapped branch_key.
		BranchContent branch = queryForObject(sql, new BranchRowMapper(), branchKey);
		// no row found for the key
		if (branch != null) {
			branch.setBranchKey(branchKey);
		}
		
		return branch;
	}

	
	/**
	 * Branch Content based on branch number and current date.
	 * @param branchNumber
	 * @return
	 * @throws ServiceException
	 */
	public BranchContent getCurrentBranchContent(String branchNumber) throws ServiceException {
		String sql = getSQLProperty("sasaml.branch.sql");
		
		// Null when no current branch matches.
		BranchContent branch = queryForObject(sql, new BranchRowMapper(), branchNumber);
		
		return branch;
	}
	
	
	/**
	 * Select all branches for Dimension table
	 * @return
	 * @throws ServiceException
	 * @throws SQLException 
	 */
	public List<BranchContent> getBranches() throws ServiceException, SQLException 
	{
		String sql = getSQLProperty("sasaml.branches.sql");
		
		return queryForList(sql, new BranchRowMapper());
	}
}
