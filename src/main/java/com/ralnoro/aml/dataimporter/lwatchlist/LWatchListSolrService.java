/*
 * Gives callers two entry points into the inherited processSection routine for location watch list
 * rows. The two differ only in the SQL property key whose query supplies the rows, one for
 * additions and one for updates. Paging, threading and the Solr writes are all handled by
 * processSection.
 */
package com.ralnoro.aml.dataimporter.lwatchlist;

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
public class LWatchListSolrService
extends SolrImporterService <LWatchListSolrContent, LWatchListSolrDao> {

	private final Logger _log = LogManager.getLogger(LWatchListSolrService.class);
	@Override
	protected Logger getLogger() { return _log; }

	public LWatchListSolrService(LWatchListSolrDao dao) {
		super(dao);
	}
	
	/**
	 * The query text is fetched by property key on each call. section, pageSize, solrClient,
	 * threadCount and totalIndexed go to processSection unchanged, so a caller can pass one
	 * AtomicInteger across several calls to keep a running total.
	 */
	public void processLWatch(int section,  
						  int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
		processSection(section, getSQLProperty("sasaml.solrimport.lwatchadd.sql"), pageSize, solrClient, threadCount, totalIndexed);
	}

	/**
	 * Same path as processLWatch; only the property key that names the query differs.
	 */
	public void updateLWatch(int section,  
						  int pageSize, SolrClient solrClient, int threadCount, AtomicInteger totalIndexed) throws ServiceException, SQLException, SolrServerException, IOException {
		processSection(section, getSQLProperty("sasaml.solrimport.lwatchupdate.sql"), pageSize, solrClient, threadCount, totalIndexed);
	}
	
}
