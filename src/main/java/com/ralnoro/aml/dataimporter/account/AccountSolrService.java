/*
 * Gives the account indexing run two entry points, one for adding accounts and one for updating
 * them. Each one looks up a SQL statement by its property key and hands it, with the caller's
 * paging, Solr client, thread count and shared counter, to the inherited processSection. The two
 * methods differ only in the property key they use. The totalIndexed counter is an AtomicInteger
 * passed through by reference, so callers can share one running total across calls.
 */
package com.ralnoro.aml.dataimporter.account;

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
public class AccountSolrService extends
        SolrImporterService<AccountSolrContent, AccountSolrDao> {

    private final Logger _log = LogManager.getLogger(AccountSolrService.class);

    /**
     * Spring injects the account DAO, and it is passed on to the base class that does the work.
     */
    public AccountSolrService(final AccountSolrDao dao) {
        super(dao);
    }

    /**
     * The query comes from the "accountadd" SQL property, and all other arguments are forwarded
     * unchanged.
     */
    public void processAccount(final int section,
            final int pageSize,
            final SolrClient solrClient,
            final int threadCount,
            final AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection(section,
                getSQLProperty("sasaml.solrimport.accountadd.sql"),
                pageSize,
                solrClient,
                threadCount,
                totalIndexed);
    }

    /**
     * This is the same path as processAccount, except that the query comes from the
     * "accountupdate" SQL property.
     */
    public void updateAccount(final int section,
            final int pageSize,
            final SolrClient solrClient,
            final int threadCount,
            final AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection(section,
                getSQLProperty("sasaml.solrimport.accountupdate.sql"),
                pageSize,
                solrClient,
                threadCount,
                totalIndexed);
    }

    /**
     * This supplies this class's own logger to the inherited processing code.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

}
