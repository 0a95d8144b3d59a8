/*
 * Holds one branch row as a SolrJ bean, with each @Field field bound by name to a Solr document
 * field. Only setBranch_number does more than store its value: it also rebuilds doc_id as "brn-"
 * plus the number, so doc_id is null until the number is set. doc_type is fixed to "branch".
 * Because the "brn-" prefix differs from the bank bean's "bnk-", a branch and a bank with the same
 * number get distinct ids.
 */
package com.ralnoro.aml.dataimporter.branch;

import org.apache.solr.client.solrj.beans.Field;

public class BranchSolrContent {

	public String getDocType() {
		return doc_type;
	}
	

	/**
	 * Final and initialised here, so every instance reports "branch" through getDocType and in its
	 * document.
	 */
	@Field
	private final String doc_type = "branch";
	
	/**
	 * Has no public setter; it changes only through setBranch_number.
	 */
	@Field
	private String  doc_id;
	
	/**
	 * A primitive, so an unset key reads as 0 rather than null.
	 */
	@Field
	private long  branch_key;
	
	@Field
	private String   branch_number;
	
	@Field
	private String   branch_name;

	
	@Field
	private String   street_address_1;
	
	@Field
	private String   street_address_2; 
	
	@Field
	private String   street_city_name; 
	
	@Field
	private String   street_state_code;

	@Field
	private String   street_state_name;

	@Field
	private String   street_postal_code;

	@Field
	private String   street_country_code;

	@Field
	private String   street_country_name;

	public String getDocId() {
		return doc_id;
	}

	/**
	 * brn- + branch number
	 */
	private void setDocId() {
		// A number of "B17" gives "brn-B17"; a null number yields "brn-null" instead of an
		// exception.
		this.doc_id = "brn-" + this.branch_number;
	}

	public long getBranch_key() {
		return branch_key;
	}

	public void setBranch_key(long branch_key) {
		this.branch_key = branch_key;
	}

	public String getBranch_number() {
		return branch_number;
	}

	public void setBranch_number(String branch_number) {
		this.branch_number = branch_number;
		// Keeps doc_id in step with every change of the number.
		setDocId();
	}

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public String getStreet_address_1() {
		return street_address_1;
	}

	public void setStreet_address_1(String street_address_1) {
		this.street_address_1 = street_address_1;
	}

	public String getStreet_address_2() {
		return street_address_2;
	}

	public void setStreet_address_2(String street_address_2) {
		this.street_address_2 = street_address_2;
	}

	public String getStreet_city_name() {
		return street_city_name;
	}

	public void setStreet_city_name(String street_city_name) {
		this.street_city_name = street_city_name;
	}

	public String getStreet_state_code() {
		return street_state_code;
	}

	public void setStreet_state_code(String street_state_code) {
		this.street_state_code = street_state_code;
	}

	public String getStreet_state_name() {
		return street_state_name;
	}

	public void setStreet_state_name(String street_state_name) {
		this.street_state_name = street_state_name;
	}

	public String getStreet_postal_code() {
		return street_postal_code;
	}

	public void setStreet_postal_code(String street_postal_code) {
		this.street_postal_code = street_postal_code;
	}

	public String getStreet_country_code() {
		return street_country_code;
	}

	public void setStreet_country_code(String street_country_code) {
		this.street_country_code = street_country_code;
	}

	public String getStreet_country_name() {
		return street_country_name;
	}

	public void setStreet_country_name(String street_country_name) {
		this.street_country_name = street_country_name;
	}


}
