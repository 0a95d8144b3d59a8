/*
 * Loads one branch record at a time and maps it into a BranchContent. The SQL for each lookup is
 * read from the shared SQL properties by name. Rows are mapped by BranchRowMapper, and the
 * inherited queryForObject turns a query with no rows into null. The public four-argument
 * getBranchContent picks one lookup: by branch key, by branch number as of a date, or by branch
 * number as of now.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Branch Service implementation.
 * 
 */
@Service
public class BranchService extends BaseService {
	private final Logger _log = Logger.getLogger(BranchService.class);
	
	/**
	 * Nothing to set up; initIt still calls this after construction.
	 */
	@Override
	public void init(Map<String,String> initProperties)
			throws ServiceException {
		
	}
	
	@Override
	protected Logger getLogger() 
	{
		return _log;
	}
	
	protected class BranchRowMapper extends BaseRowMapper<BranchContent>
	{
		/**
		 * Reads columns by name, so every branch query must return columns with exactly these
		 * labels.
		 */
		@Override
		public BranchContent mapRowImpl (ResultSet rs, int rowNum) throws SQLException
		{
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
    * Retrieves a branch as of the given date.
    * 
    * @param branchNumber
    * @param date
    * @return
    * @throws ServiceException
    */
	public BranchContent getBranchContentByDate(String branchNumber, Date date) throws ServiceException {
		String sql = this.getSQLProperty("sasaml.branchByDate.sql");
		
		// Binds branchNumber then date to the query's positional parameters; returns null when no
		// branch matches.
		BranchContent branch = queryForObject(sql, new BranchRowMapper(),
				branchNumber, date);
			
		return branch;
	}
	
	/**
	 * Retrieves a branch by key.
	 * @param branchKey
	 * @return
	 * @throws ServiceException
	 */
	public BranchContent getBranchContent(long branchKey) throws ServiceException {
		
		String sql = this.getSQLProperty("sasaml.branchKey.sql");
		BranchContent branch = queryForObject(sql, new BranchRowMapper(),
				branchKey);
		if (branch != null)
		{
			// Overwrites the mapped branch_key with the requested key, so the result always
			// carries the key the caller asked for.
			branch.setBranchKey(branchKey);
		}
		
		return branch;
		
	}

	/**
	 * Gets the branch as of now.
	 */
	public BranchContent getCurrentBranchContent(String branchNumber) throws ServiceException {
		
		String sql = this.getSQLProperty("sasaml.branch.sql");
		BranchContent branch = queryForObject(sql, new BranchRowMapper(),
				branchNumber);
		
		return branch;
		
	}
 
	public BranchContent getBranchContent(String branchNumber, String key,
										  String date, String alertId, Set<String>relationships) throws ServiceException
	{

		BranchContent branch = null;
		// Checks run in order, so alertId wins, then key, then date. With alertId set, key must
		// still parse as a long; an empty key throws NumberFormatException. Example: key "42" with
		// any date loads key 42, and branchNumber is ignored.
		if(StringUtils.hasText(alertId))
		{
			Long keyLong = Long.parseLong(key);
			branch = this.getBranchContent(keyLong);
		}
		else if(StringUtils.hasText(key))
		{
			Long keyLong = Long.parseLong(key);
			branch = this.getBranchContent(keyLong);
		}
		else if(StringUtils.hasText(date))
		{
			Date date1 = DateUtil.parseDateFromUriParameter(date);
			branch = getBranchContentByDate(branchNumber, date1);
		}
		else
		{
			// Used when alertId, key and date are all empty.
			branch = getCurrentBranchContent(branchNumber);
		}
		
		return branch;
	}
}
