/*
 * Gives callers two entry points into the inherited processSection routine for report rows. The
 * two differ only in the SQL property key whose query supplies the rows, one for additions and one
 * for updates. Paging, threading and the Solr writes are all handled by processSection.
 */
package com.ralnoro.aml.dataimporter.report;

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
public class ReportSolrService
extends SolrImporterService <ReportSolrContent, ReportSolrDao> {

	private final Logger _log = LogManager.getLogger(ReportSolrService.class);
	@Override
	protected Logger getLogger() { return _log; }

	public ReportSolrService(ReportSolrDao dao) {
		super(dao);
	}
	
	/**
	 * The query text is fetched by property key on each call. section, pageSize, solrClient,
	 * threadCount and totalIndexed go to processSection unchanged, so one AtomicInteger can
	 * accumulate counts across calls.
	 */
	public void processReport(int section,  
											  int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
		processSection(section, getSQLProperty("sasaml.solrimport.reportadd.sql"), pageSize, solrClient, threadCount, totalIndexed);
	}

	/**
	 * Same path as processReport; only the property key that names the query differs.
	 */
	public void updateReport(int section, 
												 int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
		processSection(section, getSQLProperty("sasaml.solrimport.reportupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);
	}
	
}
