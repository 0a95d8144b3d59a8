package com.ralnoro.aml.solr;

import java.io.IOException;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.LBHttpSolrClient;
import org.apache.solr.client.solrj.request.AbstractUpdateRequest;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Implements a {@link ApplicationListener} for {@link SolrOnlineUpdateEvent}.
 * Checks the Solr Online Updates queue to see if there are any outstanding requests for update.
 * Flushes all requests in the queue to the appropriate Solr Indexes and commits them.
 */

@Service
@Scope("singleton")
public class SolrOnlineUpdateHandlerService implements ApplicationListener<SolrOnlineUpdateEvent>
{
	private Logger _log = LogManager.getLogger(SolrOnlineUpdateHandlerService.class);

	/**
	 * The service that holds the Solr Online updates queue.
	 *
	 */
	@Autowired
	private SolrSearchService solrSearchService;

	/**
	 * Private constructor providing singleton behavior.
	 *
	 */
	private SolrOnlineUpdateHandlerService()
	{
		getLogger().info("Instantiated Solr online update handler instance");
	}

    /**
     * Event handler when the {@link SolrOnlineUpdateEvent} is triggered
     * Just a wrapper to execute Solr Online Commit on the scheduled
     * {@link SolrOnlineUpdateEvent} time
     * 
     * @param event the {@link SolrOnlineUpdateEvent}
     */
    @Override
    public void onApplicationEvent(SolrOnlineUpdateEvent event) {
        commitSolrOnlineUpdates();
        getLogger().info(event.toString());
    }

    /**
     * Solr Online Commit.
     * 
     * For each object in the queue
     * Build the SolrClient for its search config
     * Commit the object (SolrInputDocument or attachment or doc_id)
     */
    public synchronized void commitSolrOnlineUpdates() {
    	SolrUpdateInfo queuedObject = null;
    	// Clients are cached by integer key for this drain only, so items sharing a search config
    	// reuse one client. All of them are closed in the finally block.
    	HashMap<Integer,LBHttpSolrClient> lbHttpSolrClients = new HashMap<>();
    	try
    	{
	    	// The loop ends as soon as poll finds the queue empty. Items queued after that wait
	    	// for the next event.
	    	while ((queuedObject = (SolrUpdateInfo) solrSearchService.getSolrOnlineUpdatesQueue().poll()) != null)
			{
				// Each item matches at most one of the three type checks. Failures are logged and
				// the item is dropped, not queued again.
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_INPUT_DOCUMENT)
				{
					SolrInputDocument doc = (SolrInputDocument)queuedObject.getSolrObject();
					getLogger().info("Document removed from queue for processing: "+doc);
					LBHttpSolrClient solrClient = solrSearchService.getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(), lbHttpSolrClients);
					try
					{
						solrClient.add(doc);
						// The arguments are waitFlush=false, waitSearcher=false, softCommit=true,
						// so the call returns before the new document is searchable.
						solrClient.commit(false, false, true); //Soft commit, without waiting for flush or searcher
					}
					catch (SolrServerException e)
					{
						getLogger().error("Error adding Solr document; Solr server error", e);
					} catch (IOException e) {
						getLogger().error("Error adding Solr document; Solr I/O error", e);
					}
				}
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_ATTACHMENT)
				{
					SolrAttachment solrAttachment = (SolrAttachment)queuedObject.getSolrObject();
					solrAttachment.addBytesToRequest();
					ContentStreamUpdateRequest request = solrAttachment.getRequest();
					// The commit is carried with the request itself: waitFlush, waitSearcher and
					// softCommit are all true.
					request.setAction(AbstractUpdateRequest.ACTION.COMMIT, true, true, true); // soft commit, waiting for flush and searcher
					LBHttpSolrClient solrClient = solrSearchService.getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(), lbHttpSolrClients);
					try
					{
						solrClient.request(request);
						getLogger().info("--- sending document "+solrAttachment.getFilePath()+" ---");
					} catch (SolrServerException e)
					{
						getLogger().error("Error indexing attachment", e);
					} catch (IOException e)
					{
						getLogger().error("Error indexing attachment", e);
					} catch (SolrException e)
					{
						getLogger().error("Error indexing attachment", e);
					}
				}
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_DOC_ID)
				{
					String doc_id = (String)queuedObject.getSolrObject();
					LBHttpSolrClient solrClient = solrSearchService.getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(), lbHttpSolrClients);
					try
					{
						solrClient.deleteById(doc_id);
						solrClient.commit(false, false, true); //Soft commit, without waiting for flush or searcher
						getLogger().info("--- deleting document from solr index: "+doc_id+" ---");
					} catch (SolrServerException e)
					{
						getLogger().error("Error removing Solr document: "+doc_id, e);
					} catch (IOException e)
					{
						getLogger().error("Error removing Solr document: "+doc_id, e);
					}
				}
			}
    	} finally
    	{
	    	// This runs even if an unchecked exception ends the loop, so no client built during
	    	// the drain is left open.
	    	for (LBHttpSolrClient lbHttpSolrClient : lbHttpSolrClients.values())
	    	{
	    		lbHttpSolrClient.close();
	    	}
    	}
    }

    protected Logger getLogger() {
        return _log;
    }
}
