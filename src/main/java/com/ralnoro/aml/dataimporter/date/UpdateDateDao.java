/*
 * Reads import run records from the database and turns each row into an UpdateDateContent bean.
 * returnColumns looks up the SQL text stored under the property key "sasaml.rundate.sql" and runs
 * it through the inherited queryForList, passing a fresh row mapper for each call.
 */
package com.ralnoro.aml.dataimporter.date;

import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.BaseJDBCTemplateDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class UpdateDateDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}


	public List<UpdateDateContent> returnColumns() {
		return queryForList(getSQLProperty("sasaml.rundate.sql"), new UpdateDateRowMapper());
	}

	/**
	 * Column readers such as getTimestamp and getTrimmedString are inherited and take only a
	 * column name, so rs and rowNum are not used directly here.
	 */
	protected static class UpdateDateRowMapper extends BaseRowMapper<UpdateDateContent> {

		@Override
		public UpdateDateContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			
				
			UpdateDateContent updateDate = new UpdateDateContent();
			
			updateDate.setRunDate(getTimestamp("run_date"));
			updateDate.setEntType(getTrimmedString("ent_type"));
			updateDate.setImportState(getTrimmedString("import_state"));
			updateDate.setUserName(getTrimmedString("username"));
			updateDate.setImportCount(getTrimmedString("import_count"));
			
			
			// Both branches store the same result: a null timestamp gives a null time, and a
			// non-null one is read again and stored.
			if (getTimestamp("start_time") == null)
				updateDate.setStartTime(null);
				else
				updateDate.setStartTime(getTimestamp("start_time"));
				if (getTimestamp("end_time") == null)
				updateDate.setEndTime(null);
				else
				updateDate.setEndTime(getTimestamp("end_time"));
			
			return updateDate;
			
		}
	}




	
}
