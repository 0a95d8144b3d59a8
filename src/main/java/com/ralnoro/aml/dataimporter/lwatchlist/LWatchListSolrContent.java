/*
 * Holds one location watch list row as a Solr bean, with each @Field field indexed under its own
 * name. watchListKey has no @Field, so it is not indexed itself and only feeds the document id.
 * Setting the key rebuilds doc_id, so key 42 yields "lwatch-42" and a null key yields
 * "lwatch-null".
 */
package com.ralnoro.aml.dataimporter.lwatchlist;

import org.apache.solr.client.solrj.beans.Field;

public class LWatchListSolrContent {
	private Long watchListKey;
	@Field
	private final String doc_type="location watch list";
	@Field
	private String doc_id;
	@Field
	private String watch_list_name;
	@Field
	private String country_name; 
	@Field
	private String country_code;
	@Field
	private String programs;

	/**
	 * This is the only place doc_id is derived, so the key must be set before the bean is indexed.
	 */
	public void setWatchListKey(Long key) {
		this.watchListKey = key;
		setDocId();
	}
	public String getDocId() {
		return (this.doc_id);
	}
	private void setDocId() {
		this.doc_id = "lwatch-" + this.watchListKey;
	}
	public String getDocType() {
		return (this.doc_type);
	}	
	
	public String getWatchListName() {
		return (this.watch_list_name);
	}
	public void setWatchListName(String watch_list_name) {
		this.watch_list_name = watch_list_name;
	}
	public String getCountryName() {
		return (this.country_name);
	}
	public void setCountryName(String country_name) {
		this.country_name = country_name;
	}
	public String getCountryCode() {
		return (this.country_code);
	}
	public void setCountryCode(String country_code) {
		this.country_code = country_code;
	}
	public String getPrograms() {
		return (this.programs);
	}
	public void setPrograms(String program) {
		this.programs=program;
	}
}
