/*
 * Runs the external-party import through SolrImporterService, either as an add pass or an update
 * pass. Each public method looks up SQL text under a property key and passes it, with the caller's
 * section, page size, Solr client, thread count and shared counter, to processSection. The two
 * methods differ only in which property key they read.
 */
package com.ralnoro.aml.dataimporter.externalparty;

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
public class ExternalPartySolrService extends SolrImporterService<ExternalPartySolrContent, ExternalPartySolrDao> {

    private final Logger _log = LogManager.getLogger( ExternalPartySolrService.class );

    /**
     * The DAO is handed straight to the base service.
     */
    public ExternalPartySolrService( ExternalPartySolrDao dao ) {
        super( dao );
    }

    public void processExtParty( int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed ) throws ServiceException, SQLException, SolrServerException, IOException {
        // Arguments go to processSection unchanged; only the SQL property key distinguishes this
        // from updateExtParty.
        processSection( section, getSQLProperty( "sasaml.solrimport.extpartyadd.sql" ), pageSize, solrClient, threadCount, totalIndexed );
    }

    public void updateExtParty( int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed ) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection( section, getSQLProperty( "sasaml.solrimport.extpartyupdate.sql" ), pageSize, solrClient, threadCount, totalIndexed );

    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

}
