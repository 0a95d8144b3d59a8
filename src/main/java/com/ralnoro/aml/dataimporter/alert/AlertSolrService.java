/*
 * Gives the alert indexing run two entry points, one for adding alerts and one for updating them,
 * built on the generic SolrImporterService. Each one looks up a SQL statement by property key and
 * forwards it, with the caller's section, page size, Solr client, thread count and shared counter,
 * to the inherited processSection. The two methods differ only in the property key they use.
 */
package com.ralnoro.aml.dataimporter.alert;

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
public class AlertSolrService extends
        SolrImporterService<AlertSolrContent, AlertSolrDao> {

    private final Logger _log = LogManager.getLogger(AlertSolrService.class);

    
    /**
     * Spring injects the alert DAO, which is handed to the base class.
     */
    public AlertSolrService(final AlertSolrDao dao) {
        super(dao);
    }

    /**
     * The query comes from the "alertadd" SQL property. The totalIndexed counter is passed by
     * reference, so the caller sees its updated count.
     */
    public void processAlert(final int section,
            final int pageSize,
            final SolrClient solrClient,
            final int threadCount,
            final AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection(section,
                getSQLProperty("sasaml.solrimport.alertadd.sql"),
                pageSize,
                solrClient,
                threadCount,
                totalIndexed);
    }
    
    /**
     * This is the same path as processAlert, except that the query comes from the "alertupdate"
     * SQL property.
     */
    public void updateAlert(final int section,
            final int pageSize,
            final SolrClient solrClient,
            final int threadCount,
            final AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection(section,
                getSQLProperty("sasaml.solrimport.alertupdate.sql"),
                pageSize,
                solrClient,
                threadCount,
                totalIndexed);
    }

    /**
     * This returns the logger created for this class, for use by the inherited processing code.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
}
