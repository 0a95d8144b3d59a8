/*
 * Reads one string setting, the UI availability indicator, through the base DAO's SQL-property and
 * single-string query helpers.
 */
package com.ralnoro.aml.services.dao;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AdminDao extends BaseJDBCTemplateDAO 
{

	private final Logger _log = LogManager.getLogger(this.getClass());
	
	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/*
	 * Returns the raw UI availability indicator read by sasaml.getUIAvailabilityInd.sql.
	 */
	public String getIsUiAvailable()
	{
		String sql = getSQLProperty("sasaml.getUIAvailabilityInd.sql");
		// Called on super, so the base class's queryForString runs even if a subclass overrides
		// it.
		String uiAvailable = super.queryForString(sql);
		return uiAvailable;
	}
}
