/*
 * Loads entity watch list documents into Solr using the base class's processSection. The DAO is
 * passed in through the constructor. There are two entry points, one for adds and one for updates.
 * They differ only in which SQL property key they use, and the paging, thread count, Solr client
 * and shared AtomicInteger counter all go straight to processSection.
 */
package com.ralnoro.aml.dataimporter.ewatchlist;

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
public class EWatchListSolrService extends SolrImporterService<EWatchListSolrContent, EWatchListSolrDao> {

    private final Logger _log = LogManager.getLogger(EWatchListSolrService.class);

    /**
     * Spring supplies the DAO through this constructor, and the base class keeps it.
     */
    public EWatchListSolrService(EWatchListSolrDao dao) {
        super(dao);
    }

    /**
     * Runs one section using the add query kept under "sasaml.solrimport.ewatchadd.sql".
     */
    public void processEWatch(int section, int pageSize, SolrClient solrClient, int threadCount,
            AtomicInteger totalIndexed) throws SolrServerException, IOException, ServiceException, SQLException {
        processSection(section, getSQLProperty("sasaml.solrimport.ewatchadd.sql"), pageSize, solrClient, threadCount,
                totalIndexed);
    }

    /**
     * Same as processEWatch, but uses the update query under "sasaml.solrimport.ewatchupdate.sql".
     */
    public void updateEWatch(int section, int pageSize, SolrClient solrClient, int threadCount,
            AtomicInteger totalIndexed) throws SolrServerException, IOException, ServiceException, SQLException {
        processSection(section, getSQLProperty("sasaml.solrimport.ewatchupdate.sql"), pageSize, solrClient, threadCount,
                totalIndexed);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
