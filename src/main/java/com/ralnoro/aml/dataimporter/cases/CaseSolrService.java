/*
 * Runs case indexing through the inherited processSection. It offers two entry points that differ
 * only in the SQL they pass: one for adding cases and one for updating them. Each looks up its
 * statement by property key and forwards the section number, page size, Solr client, thread count
 * and shared counter unchanged.
 */
package com.ralnoro.aml.dataimporter.cases;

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
public class CaseSolrService extends SolrImporterService<CaseSolrContent, CaseSolrDao>
{
  private final Logger _log = LogManager.getLogger(CaseSolrService.class);

  /**
   * Passes the case DAO to the base service, whose generic types tie it to CaseSolrContent.
   */
  public CaseSolrService(CaseSolrDao dao)
  {
    super(dao);
  }

  @Override
  protected Logger getLogger()
  {
    return _log;
  }

  public void processCase(int section, int pageSize, SolrClient solrClient, int threadCount,
      AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException
  {
    // Uses the statement stored under the add key; this key is the only difference from
    // updateCase.
    processSection(section, getSQLProperty("sasaml.solrimport.caseadd.sql"), pageSize, solrClient, threadCount,
        totalIndexed);
  }

  public void updateCase(int section, int pageSize, SolrClient solrClient, int threadCount,
      AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException
  {
    // Uses the statement stored under the update key, with every other argument passed through as
    // in processCase.
    processSection(section, getSQLProperty("sasaml.solrimport.caseupdate.sql"), pageSize, solrClient, threadCount,
        totalIndexed);
  }
}
