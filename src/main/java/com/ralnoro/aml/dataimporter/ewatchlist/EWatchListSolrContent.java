/*
 * Holds one watch list entry as a document to load into Solr, with each annotated field bound
 * under its own Java field name. A row mapper fills it through the setters. Setting the entity
 * watch list key also builds the document ID, and the document type is fixed. Each sortable field
 * is a separate field that the mapper fills with the same source value as its plain partner, so
 * the two can be indexed differently.
 */
package com.ralnoro.aml.dataimporter.ewatchlist;

import org.apache.solr.client.solrj.beans.Field;

/**
 * Data type to house all of the content that is to be loaded into SOLR for the watch list documents
 */
public class EWatchListSolrContent {

	@Field
	private final String doc_type = "watchlist";
	/**
	 * Has no public setter; it is only derived from entity_watch_list_key.
	 */
	@Field
	private String doc_id;
	@Field
	private Long entity_watch_list_key;
	@Field
	private String year_of_birth;
	@Field
	private String watch_list_name;
	@Field
	private String watch_list_number;
	/**
	 * Filled from the same column as watch_list_number; kept apart so Solr can index a sortable
	 * copy.
	 */
	@Field
	private String watch_list_number_sortable;
	@Field
	private String entity_name;
	@Field
	private String entity_name_sortable;
	@Field
	private String country_name;
	@Field
	private String country_code;
	@Field
	private String citizenship_country_name;
	@Field
	private String citizenship_country_code;
	@Field
	private String nationality_country_name;
	@Field
	private String nationality_country_code;
	@Field
	private String org_country_of_business_name;
	@Field
	private String org_country_of_business_code;
	@Field
	private String politically_exposed_person_ind;
	@Field
	private String type_desc;
	@Field
	private String programs;
	@Field
	private String programs_sortable;

	/**
	 * Returns the ID that uniquely identifies this document.
	 */
	public String getDocId() {
		return doc_id;
	}

	/**
	 * Prefixes the key so these IDs stay apart from other document types. For example, key 42
	 * gives "ewatch-42", and a null key gives "ewatch-null" because of string concatenation.
	 */
	private void setDocId() {
		this.doc_id = "ewatch-" + this.entity_watch_list_key;
	}

	/**
	 * Returns the document type
	 */
	public String getDocType() {
		return doc_type;
	}

	public String getWatchListName() {
		return watch_list_name;
	}

	public void setWatchListName(String watch_list_name) {
		this.watch_list_name = watch_list_name;
	}

	public String getWatchListNumber() {
		return watch_list_number;
	}

	public void setWatchListNumber(String watch_list_number) {
		this.watch_list_number = watch_list_number;
	}

	public String getWatchListNumberSortable() {
		return watch_list_number_sortable;
	}

	public void setWatchListNumberSortable(String watch_list_number_sortable) {
		this.watch_list_number_sortable = watch_list_number_sortable;
	}

	public Long getEntityWatchListKey() {
		return entity_watch_list_key;
	}

	/**
	 * Also rebuilds doc_id, so the ID always follows the latest key. Without this call the
	 * document would carry a null ID.
	 */
	public void setEntityWatchListKey(Long entity_watch_list_key) {
		this.entity_watch_list_key = entity_watch_list_key;
		this.setDocId();
	}

	public String getEntityName() {
		return entity_name;
	}

	public void setEntityName(String entity_name) {
		this.entity_name = entity_name;
	}

	public String getEntityNameSortable() {
		return entity_name_sortable;
	}

	public void setEntityNameSortable(String entity_name_sortable) {
		this.entity_name_sortable = entity_name_sortable;
	}

	public String getCountryName() {
		return country_name;
	}

	public void setCountryName(String country_name) {
		this.country_name = country_name;
	}

	public String getCountryCode() {
		return country_code;
	}

	public void setCountryCode(String country_code) {
		this.country_code = country_code;
	}

	public String getCitizenshipCountryName() {
		return citizenship_country_name;
	}

	public void setCitizenshipCountryName(String citizenship_country_name) {
		this.citizenship_country_name = citizenship_country_name;
	}
	
	public String getCitizenshipCountryCode() {
		return citizenship_country_code;
	}
	
	public void setCitizenshipCountryCode(String citizenship_country_code) {
		this.citizenship_country_code = citizenship_country_code;
	}
	
	public String getNationalityCountryName() {
		return nationality_country_name;
	}
	
	public void setNationalityCountryName(String nationality_country_name) {
		this.nationality_country_name = nationality_country_name;
	}
	
	public String getNationalityCountryCode() {
		return nationality_country_code;
	}

	public void setNationalityCountryCode(String nationality_country_code) {
		this.nationality_country_code = nationality_country_code;
	}

	public String getOrgCountryOfBusinessName() {
		return org_country_of_business_name;
	}

	public void setOrgCountryOfBusinessName(String org_country_of_business_name) {
		this.org_country_of_business_name = org_country_of_business_name;
	}

	public String getOrgCountryOfBusinessCode() {
		return org_country_of_business_code;
	}

	public void setOrgCountryOfBusinessCode(String org_country_of_business_code) {
		this.org_country_of_business_code = org_country_of_business_code;
	}

	public String getPoliticallyExposedPersonInd() {
		return politically_exposed_person_ind;
	}

	public void setPoliticallyExposedPersonInd(String politically_exposed_person_ind) {
		this.politically_exposed_person_ind = politically_exposed_person_ind;
	}

	public String getYearOfBirth() {
		return year_of_birth;
	}

	public void setYearOfBirth(String year_of_birth) {
		this.year_of_birth = year_of_birth;
	}

	public String getTypeDesc() {
		return type_desc;
	}

	public void setTypeDesc(String type_desc) {
		this.type_desc = type_desc;
	}

	public String getPrograms() {
		return programs;
	}

	public void setPrograms(String programs) {
		this.programs = programs;
	}

	public String getProgramsSortable() {
		return programs_sortable;
	}

	public void setProgramsSortable(String programs_sortable) {
		this.programs_sortable = programs_sortable;
	}

}
