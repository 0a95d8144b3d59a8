/*
 * Runs the household import through SolrImporterService as either an add pass or an update pass.
 * Each public method reads SQL text from a property key and hands it to processSection, along with
 * the caller's section, page size, Solr client, thread count and shared AtomicInteger counter.
 * Only the property key differs between the two.
 */
package com.ralnoro.aml.dataimporter.household;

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
public class HouseholdSolrService extends SolrImporterService<HouseholdSolrContent, HouseholdSolrDao> {

    private final Logger _log = LogManager.getLogger( HouseholdSolrService.class );

    /**
     * The DAO is handed straight to the base service.
     */
    public HouseholdSolrService( HouseholdSolrDao dao ) {
        super( dao );
    }

    public void processHousehold( int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed ) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection( section, getSQLProperty( "sasaml.solrimport.householdadd.sql" ), pageSize, solrClient, threadCount, totalIndexed );
    }

    public void updateHousehold( int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed ) throws ServiceException, SQLException, SolrServerException, IOException {
        // Takes the same arguments as processHousehold; the update SQL comes from its own property
        // key.
        processSection( section, getSQLProperty( "sasaml.solrimport.householdupdate.sql" ), pageSize, solrClient, threadCount, totalIndexed );

    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

}
