/*
 * Applies queued search-index changes to Solr whenever a SolrOnlineUpdateEvent is published. The
 * queue is held by SolrSearchService, and each entry carries a type, a payload and a search
 * configuration. The type decides whether the payload is added as a document, sent as an
 * attachment request, or deleted by id. During one drain a client is created on first need for
 * each distinct search configuration and reused for later entries with the same configuration. All
 * those clients are closed when the drain ends, even if it ends with an exception.
 */
package com.ralnoro.aml.solr;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.MissingPreferenceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.LBHttpSolrClient;
import org.apache.solr.client.solrj.request.AbstractUpdateRequest;
import org.apache.solr.client.solrj.request.ContentStreamUpdateRequest;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.apache.zookeeper.KeeperException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Singleton scope gives one instance, so the synchronized drain below serialises every event
 * across threads.
 */
@Service
@Scope("singleton")
public class SolrOnlineUpdateHandlerService implements ApplicationListener<SolrOnlineUpdateEvent> {

	private Logger _log = Logger.getLogger(SolrOnlineUpdateHandlerService.class);

	protected Logger getLogger() {
		return _log;
	}

	@Autowired
	private SolrSearchService solrSearchService;

	/**
	 * Although private, the constructor is still invoked reflectively by Spring; the log line
	 * records when the bean is created.
	 */
	private SolrOnlineUpdateHandlerService() {
		getLogger().info("Instantiated Solr online update handler instance");
	}

	/**
	 * Method will be called via the event publisher when new documents are
	 * available for commit
	 */
	@Override
	public void onApplicationEvent(SolrOnlineUpdateEvent event) {
		// The queue is drained before the event is logged, so the log line appears only after the
		// drain returns normally.
		commitSolrOnlineUpdates();
		getLogger().info(event.toString());

	}

	/**
	 * Caches clients by the configuration map's hash code and builds one on a miss. Map.hashCode
	 * sums the hashes of the entries, so two configurations with equal entries reuse the same
	 * client within one drain.
	 */
	private LBHttpSolrClient getLbHttpSolrClientForSearchConfig(Map<String, String> searchConfig,
			Map<Integer, LBHttpSolrClient> solrClients) {
		int hashCode = searchConfig.hashCode();
		LBHttpSolrClient lbHttpSolrClient = solrClients.get(hashCode);
		if (lbHttpSolrClient == null) {
			lbHttpSolrClient = getLbHttpSolrClient(searchConfig);
			solrClients.put(hashCode, lbHttpSolrClient);
		}
		return lbHttpSolrClient;
	}

	/**
	 * Method that processes all the available Solr documents and commits to
	 * index.
	 */
	public synchronized void commitSolrOnlineUpdates() {
		SolrUpdateInfo queuedObject;
		// Client used for updates and deletes
		HashMap<Integer, LBHttpSolrClient> lbHttpSolrClients = new HashMap<Integer, LBHttpSolrClient>();
		// Solr and I/O failures for one entry are logged and the loop moves on, so one bad entry
		// does not stop the rest of the queue.
		try {
			// While there are documents in the queue to be added or removed do
			// the following:
			while ((queuedObject = solrSearchService.getSolrOnlineUpdatesQueue().poll()) != null) {
				// If the SolrUpdateInfo object is of type
				// SOLR_INPUT_DOCUMENT, it needs to be added or updated in
				// the Solr index
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_INPUT_DOCUMENT) {
					SolrInputDocument doc = (SolrInputDocument) queuedObject.getSolrObject();
					getLogger().info("Document removed from queue for processing: " + doc);

					LBHttpSolrClient solrClient = getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(),
							lbHttpSolrClients);

					try {
						solrClient.add(doc);
						// Soft commit (third argument true) issued after every single add, without
						// waiting for a flush or a new searcher.
						solrClient.commit(false, false, true);
					} catch (SolrServerException e) {
						getLogger().error("Error adding Solr document; Solr server error", e);
					} catch (IOException e) {
						getLogger().error("Error adding Solr document; Solr I/O error", e);
					}
				}
				// If SolrUpdateInfo object is of type SOLR_ATTACHMENT, then it
				// needs to be added to the indexes
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_ATTACHMENT) {
					SolrAttachment solrAttachment = (SolrAttachment) queuedObject.getSolrObject();
					// Bytes are added to the attachment's request first, so the request fetched on
					// the next line carries them.
					solrAttachment.addBytesToRequest();
					ContentStreamUpdateRequest request = solrAttachment.getRequest();
					// The commit travels inside the same update request, with the wait-for-flush,
					// wait-for-searcher and soft-commit flags all set to true.
					request.setAction(AbstractUpdateRequest.ACTION.COMMIT, true, true, true);

					LBHttpSolrClient solrClient = getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(),
							lbHttpSolrClients);

					try {
						solrClient.request(request);
						getLogger().info("--- sending document " + solrAttachment.getFilePath() + " ---");
					} catch (SolrServerException e) {
						getLogger().error("Error indexing attachment", e);
					} catch (IOException e) {
						getLogger().error("Error indexing attachment", e);
					} catch (SolrException e) {
						getLogger().error("Error indexing attachment", e);
					}
				}
				// If the SolrUpdateInfo object is of type a SOLR_DOC_ID, then
				// it needs to be deleted from the indexes
				if (queuedObject.getSolrUpdateType() == SolrUpdateInfo.SOLR_UPDATE_TYPE.SOLR_DOC_ID) {
					String doc_id = (String) queuedObject.getSolrObject();

					LBHttpSolrClient solrClient = getLbHttpSolrClientForSearchConfig(queuedObject.getSearchConfig(),
							lbHttpSolrClients);
					try {
						solrClient.deleteById(doc_id);
						// Deletes are committed the same non-waiting soft way as adds.
						solrClient.commit(false, false, true);
						getLogger().info("--- deleting document from solr index: " + doc_id + " ---");
					} catch (SolrServerException e) {
						getLogger().error("Error removing Solr document: " + doc_id, e);
					} catch (IOException e) {
						getLogger().error("Error removing Solr document: " + doc_id, e);
					}
				}
			}
		} finally {
			// Runs on both normal and exceptional exit: every client built during this drain is
			// closed, and the connection manager of its HTTP client is shut down.
			for (LBHttpSolrClient lbHttpSolrClient : lbHttpSolrClients.values()) {
				lbHttpSolrClient.close();
				lbHttpSolrClient.getHttpClient().getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Builds a load-balanced client for one configuration on a fresh SystemDefaultHttpClient.
	 * Lookup failures are only logged, in which case connectString keeps its initial value and the
	 * client is still built from it.
	 */
	private LBHttpSolrClient getLbHttpSolrClient(Map<String, String> searchConfig) {

		LBHttpSolrClient solrClient = null;

		// Connection String
		String connectString = "";
		try {
			connectString = solrSearchService.getConnectionString(false, -1, searchConfig);
		} catch (KeeperException e) {
			getLogger().error("Error updating Solr document, Zookeeper connection issue: " + e);
		} catch (InterruptedException e) {
			getLogger().error("Error updating Solr document: " + e);
			// Restores the interrupt flag that catching InterruptedException cleared, so the
			// calling thread can still see it.
			Thread.currentThread().interrupt();
		} catch (MissingPreferenceException e) {
			getLogger().error("Error updating Solr document: " + e);

		} catch (ServiceException e) {
			getLogger().error("Error updating Solr document: " + e);
		}

		// Client used for updates and deletes

		SystemDefaultHttpClient httpClient = new SystemDefaultHttpClient();
		solrClient = new LBHttpSolrClient.Builder().withHttpClient(httpClient).withBaseSolrUrl(connectString).build();

		return solrClient;
	}
}
