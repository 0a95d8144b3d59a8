/*
 * Holds one pending Solr update: a type tag saying how to read the untyped solrObject, plus
 * optional search settings.
 */
package com.ralnoro.aml.solr;

import java.util.Map;

public class SolrUpdateInfo {

	/**
	 * Tells consumers which concrete kind solrObject holds, such as an input document, a
	 * SolrAttachment or a document id.
	 */
	public enum SOLR_UPDATE_TYPE {
		SOLR_INPUT_DOCUMENT, SOLR_ATTACHMENT, SOLR_DOC_ID
	};

	private SOLR_UPDATE_TYPE solrUpdateType;
	private Map<String, String> searchConfig;
	Object solrObject;

	/**
	 * Leaves searchConfig null, so readers of getSearchConfig must handle a missing map.
	 */
	public SolrUpdateInfo(SOLR_UPDATE_TYPE updateType, Object solrObject) {
		this(updateType, solrObject, null);
	}

	public SolrUpdateInfo(SOLR_UPDATE_TYPE updateType, Object solrObject, Map<String, String> searchConfig) {
		this.solrUpdateType = updateType;
		this.solrObject = solrObject;
		this.searchConfig = searchConfig;
	}

	public SOLR_UPDATE_TYPE getSolrUpdateType() {
		return solrUpdateType;
	}

	public void setSolrUpdateType(SOLR_UPDATE_TYPE solrUpdateType) {
		this.solrUpdateType = solrUpdateType;
	}

	public Map<String, String> getSearchConfig() {
		return searchConfig;
	}

	public void setSearchConfig(Map<String, String> searchConfig) {
		this.searchConfig = searchConfig;
	}

	public Object getSolrObject() {
		return solrObject;
	}

	public void setSolrObject(Object solrObject) {
		this.solrObject = solrObject;
	}

}
