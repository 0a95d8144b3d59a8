/*
 * Runs the bank import by handing processSection one of two SQL statements looked up by property
 * key: the bankadd query for processBank and the bankupdate query for updateBank. Both pass
 * section, pageSize, solrClient, threadCount and totalIndexed through unchanged, so the two
 * methods differ only in the SQL chosen.
 */
package com.ralnoro.aml.dataimporter.bank;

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
public class BankSolrService extends SolrImporterService<BankSolrContent, BankSolrDao>{

	private final Logger _log = LogManager.getLogger(BankSolrService.class);
	
	/**
	 * Spring supplies the BankSolrDao through this single constructor, and it goes straight to the
	 * base class.
	 */
	public BankSolrService(BankSolrDao dao) {
		super(dao);
	}

	public void processBank(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        processSection(section, getSQLProperty("sasaml.solrimport.bankadd.sql"), pageSize, solrClient, threadCount,totalIndexed);
	}
	
	public void updateBank(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
        // Identical to processBank except for the property key read.
        processSection(section, getSQLProperty("sasaml.solrimport.bankupdate.sql"), pageSize, solrClient, threadCount,totalIndexed);
    }

	@Override
	protected Logger getLogger() {
		return _log;
	}
}
