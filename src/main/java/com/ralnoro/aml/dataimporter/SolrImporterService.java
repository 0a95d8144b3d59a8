/*
 * Indexes one section of a table into Solr page by page, using the DAO to count rows and fetch
 * each page. Each non-empty page is added and committed before the next fetch. The shared counter
 * is raised by the page size only after that commit.
 */
package com.ralnoro.aml.dataimporter;

import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;

public class SolrImporterService<T, D extends SolrImporterDao<T>> extends BaseService {
    private D dao;
    private final Logger _log= LogManager.getLogger(SolrImporterService.class);

    public SolrImporterService(D dao){
        this.dao = dao;
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    public void processSection(int section, String query, int batchSize, SolrClient solrClient, int numberOfSections, AtomicInteger updatesCounter)
            throws SolrServerException, IOException, ServiceException, SQLException {
        int currentPage = 1;
        boolean hasMoreRows = true;
        // The row count is read once per section, so every page of this section is bounded by the
        // same total.
        long totalRows = dao.getTotalRows();

        getLogger().info("Starting section " + section);

        while (hasMoreRows) {
            BaseRowMapper<T> rowMapper = dao.createRowMapper();
            List<T> rows  = dao.fetchNextPageInBatch(
                    section, currentPage, batchSize, query, rowMapper, numberOfSections, totalRows
            );
            // An empty page marks the end of the section, including sections that hold no rows at
            // all.
            if (rows.isEmpty()) {
                hasMoreRows = false;
                continue;
            }
            solrClient.addBeans(rows);
            // Committing each page means a later failure leaves earlier pages indexed. The
            // exception propagates out of the method.
            solrClient.commit();
            // The increment is atomic, so one counter can total rows across several sections.
            updatesCounter.addAndGet(rows.size());
            currentPage++;
        }

        getLogger().info("Finished section " + section);
    }

}
