package com.ralnoro.aml.dataimporter.customer;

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

/**
 * 
 * Customer Solr importer service
 *
 */
@Service
public class CustomerSolrService extends SolrImporterService<CustomerSolrContent, CustomerSolrDao> {

    private final Logger _log = LogManager.getLogger(CustomerSolrService.class);

    /**
     * The DAO is injected by Spring through the constructor and handed to the base service, which
     * uses it for paging and mapping.
     */
    public CustomerSolrService(CustomerSolrDao dao) {
        super(dao);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Processes the customer by calling the {@link processSection} method
     * 
     * @param section - section key
     * @param pageSize - page size
     * @param solrClient - {@link org.apache.solr.client.solrj.SolrClient} instance
     * @param totalIndexed - total indexed documents count
     * @throws ServiceException
     * @throws SQLException
     * @throws SolrServerException
     * @throws IOException
     *
     * @see {@link processSection}
     */
    public void processCustomer(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed)
            throws ServiceException, SQLException, SolrServerException, IOException {
        // Full load: runs the SQL stored under the property "sasaml.solrimport.customeradd.sql"
        // through the shared section processing. Throughput depends on pageSize and threadCount,
        // and totalIndexed is a shared counter that can be updated concurrently.
        processSection(section, getSQLProperty("sasaml.solrimport.customeradd.sql"), pageSize, solrClient, threadCount, totalIndexed);

    }
    
    /**
     * Updates the customer in the section by calling the {@link processSection} method
     * 
     * @param section - section key
     * @param pageSize - page size
     * @param solrClient - {@link org.apache.solr.client.solrj.SolrClient} instance
     * @param totalIndexed - total number of indexed documents
     * @throws ServiceException
     * @throws SQLException
     * @throws SolrServerException
     * @throws IOException
     *
     * @see {@link processSection}
     */
    public void updateCustomer(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed)
            throws ServiceException, SQLException, SolrServerException, IOException {
        // Same pipeline as processCustomer, with the SQL switched to the property
        // "sasaml.solrimport.customerupdate.sql". Which rows count as changed is decided entirely
        // by that configured query.
        processSection(section, getSQLProperty("sasaml.solrimport.customerupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);

    }

}
