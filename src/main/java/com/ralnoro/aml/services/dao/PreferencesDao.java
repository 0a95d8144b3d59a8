/*
 * Reads preference rows into Preference objects and writes changed values back in a single JDBC
 * batch, with both statements taken from named SQL properties.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Preference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class PreferencesDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(this.getClass());

	protected class PreferencesRowMapper extends BaseRowMapper<Preference> {

		@Override
		public Preference mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Preference pref = new Preference();

			// Name, value, type and default are each read by column name through getTrimmedString.
			pref.setName(getTrimmedString("pref_name"));
			pref.setValue(getTrimmedString("pref_value"));
			pref.setType(getTrimmedString("pref_type"));
			pref.setValueDefault(getTrimmedString("pref_value_default"));

			return pref;
		}

	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	public List<Preference> getPreferences() throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.preferences.sql");
		// The query takes no bind arguments.
		return queryForList(sql, new PreferencesRowMapper());
	}

	public int[] updatePreferences(List<Preference> preferences) {
		String sqlProperty = getSQLProperty("sasaml.preference.update.sql");

		// convert the object to list to update using batch
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(preferences.size());
		for (Preference pref : preferences) {
			// Value comes before name, so the update statement must place the value placeholder
			// ahead of the name placeholder.
			Object[] args = { pref.getValue(), pref.getName() };
			preparedStatementArgValues.add(args);
		}
		// Returns one update count per preference, in the same order as the input list.
		int[] updated = jdbcTemplate.batchUpdate(sqlProperty, preparedStatementArgValues);
		return updated;
	}
}
