/*
 * Runs the branch import by passing processSection the SQL looked up under one of two property
 * keys: branchadd for processBranch and branchupdate for updateBranch. The remaining arguments go
 * through unchanged, so the two methods differ only in the statement chosen. The constructor hands
 * the injected BranchSolrDao to the base class.
 */
package com.ralnoro.aml.dataimporter.branch;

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
public class BranchSolrService extends SolrImporterService<BranchSolrContent, BranchSolrDao>{
	
	private final Logger _log = LogManager.getLogger(BranchSolrService.class);

	@Override
	protected Logger getLogger() {return _log;}

	public BranchSolrService(BranchSolrDao dao) {
		super(dao);
	}
	
    public void processBranch(int section, int pageSize, SolrClient solrClient, int threadCount,AtomicInteger totalIndexed ) throws SolrServerException, IOException, ServiceException, SQLException {
    	// None of section, pageSize, threadCount or totalIndexed is checked here; they reach
    	// processSection exactly as given.
    	processSection(section, getSQLProperty("sasaml.solrimport.branchadd.sql"), pageSize, solrClient, threadCount, totalIndexed); 
    }

    public void updateBranch(int section, int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws SolrServerException, IOException, ServiceException, SQLException {
    	// Identical to processBranch except for the property key read.
    	processSection(section, getSQLProperty("sasaml.solrimport.branchupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);
    }

	
}
