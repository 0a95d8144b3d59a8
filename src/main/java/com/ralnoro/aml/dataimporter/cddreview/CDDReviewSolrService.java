/*
 * Indexes CDD reviews into Solr by handing the inherited processSection a SQL statement read from
 * configuration. The two public methods differ only in which property key they read, one for
 * adding reviews and one for updating them; paging, threading and the shared totalIndexed counter
 * are passed through unchanged.
 */
package com.ralnoro.aml.dataimporter.cddreview;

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
public class CDDReviewSolrService extends SolrImporterService<CDDReviewSolrContent, CDDReviewSolrDao>
{
    private final Logger _log = LogManager.getLogger(CDDReviewSolrService.class);
    @Override
    protected Logger getLogger(){return _log;}
    public CDDReviewSolrService(final CDDReviewSolrDao dao)
    {
        super(dao);
    }

    /**
     * Runs the add query for the given section; totalIndexed is an AtomicInteger so several
     * threads can add to one count.
     */
    public void processCDD(final int section, final int pageSize,
       final SolrClient solrClient, final int threadCount, final AtomicInteger totalIndexed) throws ServiceException,
        SQLException, SolrServerException, IOException
    {
        processSection(section, getSQLProperty("sasaml.solrimport.cddreviewadd.sql"), pageSize, solrClient, threadCount, totalIndexed);
    }

    /**
     * Same flow as processCDD but with the update query's property key.
     */
    public void updateCDD(final int section, final int pageSize,
                        final SolrClient solrClient, final int threadCount, final AtomicInteger totalIndexed) throws ServiceException,
            SQLException, SolrServerException, IOException
    {
        processSection(section, getSQLProperty("sasaml.solrimport.cddreviewupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);
    }
}
