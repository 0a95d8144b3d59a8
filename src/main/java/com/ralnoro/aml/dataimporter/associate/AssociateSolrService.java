/*
 * Offers two entry points for indexing associates, one for additions and one for updates. Both
 * pass the work to the inherited processSection with SQL text looked up by property key, so they
 * differ only in which configured query drives the section. The constructor hands the DAO to the
 * base class.
 */
package com.ralnoro.aml.dataimporter.associate;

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
public class AssociateSolrService extends SolrImporterService<AssociateSolrContent, AssociateSolrDao> {
    private final Logger _log = LogManager.getLogger(AssociateSolrService.class);

    public AssociateSolrService(AssociateSolrDao dao) {
        super(dao);
    }

    /**
     * Passes every argument through unchanged and adds only the SQL read from the associateadd
     * property.
     */
    public void processAssociate(int section, int pageSize, SolrClient solrClient, int threadCount,
											AtomicInteger totalIndexed)
    		throws ServiceException, SQLException, SolrServerException, IOException {
    	
		processSection(section, getSQLProperty("sasaml.solrimport.associateadd.sql"), pageSize, solrClient,
				threadCount, totalIndexed);
	}
    
    /**
     * Works like processAssociate, but the associateupdate query drives it.
     */
    public void updateAssociate(int section, int pageSize, SolrClient solrClient, int threadCount, 
    										AtomicInteger totalIndexed)
    		throws ServiceException, SQLException, SolrServerException, IOException {

		processSection(section, getSQLProperty("sasaml.solrimport.associateupdate.sql"), pageSize, solrClient,
				threadCount, totalIndexed);
	}
   

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
