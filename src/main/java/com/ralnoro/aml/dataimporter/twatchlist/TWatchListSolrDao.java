/*
 * Reads FSC_TRANSPORT_WATCH_LIST_DIM rows and maps each one to a TWatchListSolrContent. The
 * SolrImporterDao base gets its table name and row mapper from the overrides here.
 */
package com.ralnoro.aml.dataimporter.twatchlist;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class TWatchListSolrDao extends SolrImporterDao<TWatchListSolrContent>
{
  private final Logger _log = LogManager.getLogger(getClass());

  @Override
  protected Logger getLogger()
  {
    return _log;
  }

  @Override
  protected String getTableName()
  {
    return "FSC_TRANSPORT_WATCH_LIST_DIM";
  }

  @Override
  public BaseRowMapper<TWatchListSolrContent> createRowMapper()
  {
    return new TWatchListSolrRowMapper();
  }
  
  /**
   * Reads columns by name through the BaseRowMapper helpers instead of calling rs directly, and
   * trims text values.
   */
  protected class TWatchListSolrRowMapper extends BaseRowMapper<TWatchListSolrContent>
  {
    @Override
    public TWatchListSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException
    {
      TWatchListSolrContent tWatch = new TWatchListSolrContent();
      // The key has to be set first, because setDocId on the next line builds the id from it.
      tWatch.setWatchListKey(getLong("transport_watch_list_key"));
      tWatch.setDocId();
      tWatch.setWatchListName(getTrimmedString("watch_list_name"));
      tWatch.setCountryName(getTrimmedString("country_name"));
      tWatch.setTypeDesc(getTrimmedString("type_desc"));
      tWatch.setCountryCode(getTrimmedString("country_code"));
      tWatch.setPrograms(getTrimmedString("programs"));
      return tWatch;
    }

  }
}
