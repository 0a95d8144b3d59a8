/*
 * Supplies the location watch list specifics to the shared SolrImporterDao: a table name and a row
 * mapper that turns each result row into an LWatchListSolrContent. The mapper reads columns
 * through BaseRowMapper helpers such as getLong and getTrimmedString, so its rs and rowNum
 * arguments are never read here.
 */
package com.ralnoro.aml.dataimporter.lwatchlist;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class LWatchListSolrDao extends SolrImporterDao <LWatchListSolrContent> {
	
	private final Logger _log = LogManager.getLogger(getClass());
	@Override
	protected Logger getLogger() { return _log; }
	
	// Implementation of abstract method in base class
	@Override
	protected String getTableName() {
		return ("FSC_LOCATION_WATCH_LIST_DIM");
	}
	
	// Implementation of abstract method in base class
	@Override
	public BaseRowMapper <LWatchListSolrContent> createRowMapper() {
		return new LWatchListSolrRowMapper();
	}

	/**
	 * The class is inner, not static, so each mapper is created through a dao instance, as
	 * createRowMapper does.
	 */
	protected class LWatchListSolrRowMapper extends BaseRowMapper<LWatchListSolrContent> {

		public LWatchListSolrRowMapper() {
			super();
		}

		@Override
		public LWatchListSolrContent mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			LWatchListSolrContent lWatch = new LWatchListSolrContent();
			// The key setter also fills doc_id, so no separate id call is needed here, and the
			// remaining setters can run in any order.
			lWatch.setWatchListKey(getLong("location_watch_list_key"));
			lWatch.setWatchListName(getTrimmedString("watch_list_name"));
			lWatch.setCountryName(getTrimmedString("country_name"));
			lWatch.setCountryCode(getTrimmedString("country_code"));
			lWatch.setPrograms(getTrimmedString("programs"));
			return (lWatch);
		}
	}	
}
