/*
 * Indexes comments into Solr by passing the inherited processSection a SQL statement looked up by
 * property key. processComment reads the add query and updateComment reads the update query;
 * section, page size, Solr client, thread count and the shared totalIndexed counter go through
 * unchanged, and any failure surfaces as one of the declared exceptions.
 */
package com.ralnoro.aml.dataimporter.comment;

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
public class CommentSolrService extends SolrImporterService<CommentSolrContent, CommentSolrDao>
{
    private final Logger _log = LogManager.getLogger(CommentSolrService.class);

    public CommentSolrService(final CommentSolrDao dao)
    {
        super(dao);
    }

    /**
     * Uses the "sasaml.solrimport.commentadd.sql" property for the query that selects comments to
     * add.
     */
    public void processComment(final int section, final int pageSize,
                               final SolrClient solrClient, final int threadCount,
                               final AtomicInteger totalIndexed)
            throws ServiceException, SQLException, SolrServerException, IOException
    {
        processSection(section, getSQLProperty("sasaml.solrimport.commentadd.sql"), pageSize, solrClient, threadCount,
                totalIndexed);
    }

    /**
     * Same flow as processComment but with the "sasaml.solrimport.commentupdate.sql" property.
     */
    public void updateComment(final int section, final int pageSize,
                               final SolrClient solrClient, final int threadCount,
                               final AtomicInteger totalIndexed)
            throws ServiceException, SQLException, SolrServerException, IOException
    {
        processSection(section, getSQLProperty("sasaml.solrimport.commentupdate.sql"), pageSize, solrClient, threadCount,
                totalIndexed);
    }

    /**
     * Hands the base class this class's logger so shared import code logs under the comment
     * service's name.
     */
    @Override
    protected Logger getLogger() { return _log; }
}
