/*
 * Offers two entry points for indexing attachments, one for additions and one for updates. Each
 * one delegates to the inherited processSection with SQL looked up under its own property key, and
 * the constructor hands the AttachmentSolrDao to the base class. The DAO's mapper parses each
 * attachment file with Tika, so every row costs a file read and a parse.
 */
package com.ralnoro.aml.dataimporter.attachment;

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
public class AttachmentSolrService extends SolrImporterService<AttachmentSolrContent, AttachmentSolrDao> {
    private final Logger _log = LogManager.getLogger(AttachmentSolrService.class);

    public AttachmentSolrService(AttachmentSolrDao dao) {
        super(dao);
    }

    /**
     * Passes every argument through unchanged and adds only the SQL read from the attachmentadd
     * property.
     */
    public void processAttachments(int section, int pageSize, SolrClient solrClient, int threadCount,
											AtomicInteger totalIndexed)
    		throws ServiceException, SQLException, SolrServerException, IOException {
    	
		processSection(section, getSQLProperty("sasaml.solrimport.attachmentadd.sql"), pageSize, solrClient,
				threadCount, totalIndexed);
	}
    
    /**
     * Works like processAttachments, but the attachmentupdate query drives it.
     */
    public void updateAttachments(int section, int pageSize, SolrClient solrClient, int threadCount, 
    										AtomicInteger totalIndexed)
    		throws ServiceException, SQLException, SolrServerException, IOException {

		processSection(section, getSQLProperty("sasaml.solrimport.attachmentupdate.sql"), pageSize, solrClient,
				threadCount, totalIndexed);
	}
   

    @Override
    protected Logger getLogger() {
        return _log;
    }
}
