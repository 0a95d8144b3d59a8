/*
 * Loads list-of-values rows for one locale through a configured query, turning each row into a
 * LovRow whose active flag is derived from ACTIVE_FLG.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.LovRow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class LovTableDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	protected class LovRowMapper extends BaseRowMapper<LovRow> {

		private String accountCurrencyString;

		public LovRowMapper() {
		}

		@Override
		public LovRow mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			LovRow lovRow = new LovRow();
			lovRow.setTypeName(getTrimmedString("LOV_TYPE_NAME"));
			lovRow.setTypeCode(getTrimmedString("LOV_TYPE_CODE"));
			// The description is read with getString, not getTrimmedString like the neighbouring
			// codes.
			lovRow.setTypeDesc(getString("LOV_TYPE_DESC"));
			lovRow.setSortPositionNumber(getNullableInt("LOV_SORT_POSITION_NUMBER"));
			String active_flg = getTrimmedString("ACTIVE_FLG");
			// Only the exact value N marks a row inactive; Y, null or any other value leaves it
			// active.
			boolean active = !"N".equals(active_flg);
			lovRow.setActive(active);
			return lovRow;
		}
	}

	public List<LovRow> getLovTables(Locale locale) throws ServiceException, SQLException {
		String localeStr = null;
		if (locale != null) {
			// Locale.toString yields forms like en_US; a null locale binds null as the single
			// argument.
			localeStr = locale.toString();
		}
		String sql = getSQLProperty("sasaml.lovtables.sql");
		return queryForList(sql, new LovRowMapper(), localeStr);
	}
}
