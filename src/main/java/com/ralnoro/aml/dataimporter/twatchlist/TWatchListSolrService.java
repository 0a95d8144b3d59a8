/*
 * Runs the transport watch list import through the SolrImporterService base. The initial load and
 * the incremental update share one processSection call and differ only in the SQL property key
 * they pass. Paging, threading and counting are left to the base class.
 */
package com.ralnoro.aml.dataimporter.twatchlist;

import com.ralnoro.aml.dataimporter.SolrImporterService;
import com.ralnoro.aml.service.ServiceException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.springframework.stereotype.Service;

@Service
public class TWatchListSolrService extends SolrImporterService<TWatchListSolrContent, TWatchListSolrDao>
{
  private final Logger _log = LogManager.getLogger(TWatchListSolrService.class);

  public TWatchListSolrService(TWatchListSolrDao dao)
  {
    super(dao);
  }

  /**
   * section, pageSize, solrClient, threadCount and totalIndexed pass through unchanged.
   * totalIndexed is an AtomicInteger, so callers can share one counter across sections.
   */
  public void processTWatch(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException
  {
    this.processSection(section, getSQLProperty("sasaml.solrimport.twatchadd.sql"), pageSize, solrClient, threadCount, totalIndexed);
  }

  /**
   * Same as processTWatch, but with the update query instead of the add query.
   */
  public void updateTWatch(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException
  {
    this.processSection(section, getSQLProperty("sasaml.solrimport.twatchupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);
  }

  @Override
  protected Logger getLogger()
  {
    return _log;
  }
}
