/*
 * Indexes FSK_CASE rows into Solr one page at a time. The injected CaseSolrDao is passed to the
 * generic importer service. processCase hands the paged case query, a page size and a Solr client
 * to the inherited processSection, which handles one section. The query's select list names the
 * columns that the DAO's row mapper reads.
 */
package com.ralnoro.aml.dataimporter.Case;

import com.ralnoro.aml.dataimporter.SolrImporterService;
import com.ralnoro.aml.service.ServiceException;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.springframework.stereotype.Service;

@Service
public class CaseSolrService extends SolrImporterService<CaseSolrContent, CaseSolrDao> {
	private final Logger _log = LogManager.getLogger(CaseSolrService.class);

	public CaseSolrService(CaseSolrDao dao) {
		super(dao);
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Oracle ROWNUM paging: the inner query sorts by CASE_ID, the middle query keeps rows up to
	 * the first bound, and the outer query drops rows up to the second bound. ROWNUM is assigned
	 * after the inner ORDER BY, so each page is a stable slice; for example, bounds 200 and 100
	 * return the 101st to 200th cases by CASE_ID. Each row also carries the extra column rnum.
	 */
	private String sql = "SELECT * FROM (SELECT a.*, ROWNUM rnum FROM (SELECT CASE_ID, CASE_CATEGORY_CODE, CASE_SUB_CATEGORY_CODE, CASE_PRIORITY_CODE, " + 
			"CASE_TYPE_CODE, CASE_STATUS_CODE, CASE_CLOSE_DATE, CASE_CLOSE_REASON_CODE, CASE_DESCRIPTION, CASE_SUMMARY, AGGREGATE_AMT, " + 
			"LE_CONTACTED_IND, LE_CONTACT_AGENCY, LE_CONTACT_NAME, LE_CONTACT_PHONE, " + 
			"LE_CONTACT_PHONE_EXT, LE_CONTACT_DATE, CREATE_DATE, CREATE_USER_ID, OPENED_IND, MODIFIED_IND, EMPLOYEE_IND, VERSION_NUMBER, LSTUPDATE_USER_ID, " + 
			"LSTUPDATE_DATE, OWNER_USER_LONG_ID, QUEUE_CODE FROM FSK_CASE ORDER BY CASE_ID) a WHERE ROWNUM <= ?) WHERE rnum > ?";

	/**
	 * Delegates one section to processSection with this case query; it catches nothing, so SQL,
	 * Solr and I/O errors reach the caller.
	 */
	public void processCase(int section, int pageSize, SolrClient solrClient)
			throws ServiceException, SQLException, SolrServerException, IOException {
		processSection(section, sql, pageSize, solrClient);
	}
}
