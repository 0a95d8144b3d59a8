/*
 * Holds one bank row as a SolrJ bean, where each @Field-annotated field is bound by its own name
 * to a Solr document field, so the snake_case field names are the index field names. The setters
 * only store values, except setBankNumber, which also rebuilds doc_id from the number. This means
 * doc_id stays null until the number is set and changes whenever the number does. doc_type is
 * fixed to "bank" on every instance, and queue_code and owner_user_long_id carry multi-valued
 * lists.
 */
package com.ralnoro.aml.dataimporter.bank;

import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class BankSolrContent {

	public String getDoc_type() {
		return doc_type;
	}
	
	/**
	 * Final and initialised here, so every instance carries the same "bank" type value into its
	 * document and no setter can change it.
	 */
	@Field
	private final String doc_type = "bank";
	/**
	 * Has no public setter: only setDoc_id writes it, and only setBankNumber calls that.
	 */
	@Field
	private String   doc_id;
	@Field
	private Long     bank_key;
	@Field
	private String   bank_number;
	@Field
	private String   bank_name;
	@Field
	private String   bank_address_1;
	@Field
	private String   bank_address_2;
	@Field
	private String   bank_city_name;
	@Field
	private String   bank_state_code;
	@Field
	private String   bank_state_name;
	@Field
	private String   bank_postal_code;
	@Field
	private String   bank_country_code;
	@Field
	private String   bank_country_name;
	@Field
	private String   bank_phone_number;
	
	/**
	 * Stays null, not an empty list, when the source column is null or blank, because
	 * BankSolrDao's row mapper then skips the setter.
	 */
	@Field
	private List<String>   queue_code;
	@Field
	private List<String>   owner_user_long_id;

	public Long getBankKey() {
		return bank_key;
	}

	public void setBankKey(Long bank_key) {
		this.bank_key = bank_key;
	}

	public String getBankNumber() {
		return bank_number;
	}

	/**
	 * Set the bank number and regenerate the doc ID
	 * @param bank_number
	 */
	public void setBankNumber(String bank_number) {
		this.bank_number = bank_number;
		// Keeps doc_id in step with the number. For example, number "0042" gives doc_id
		// "bnk-0042".
		setDoc_id();
	}

	public String getBankName() {
		return bank_name;
	}

	public void setBankName(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBankAddress_1() {
		return bank_address_1;
	}

	public void setBankAddress_1(String bank_address_1) {
		this.bank_address_1 = bank_address_1;
	}

	public String getBankAddress_2() {
		return bank_address_2;
	}

	public void setBankAddress_2(String bank_address_2) {
		this.bank_address_2 = bank_address_2;
	}

	public String getBankCityName() {
		return bank_city_name;
	}

	public void setBankCityName(String bank_city_name) {
		this.bank_city_name = bank_city_name;
	}

	public String getBankStateName() {
		return bank_state_name;
	}

	public void setBankStateName(String bank_state_name) {
		this.bank_state_name = bank_state_name;
	}

	public String getBankPostalCode() {
		return bank_postal_code;
	}

	public void setBankPostalCode(String bank_postal_code) {
		this.bank_postal_code = bank_postal_code;
	}

	public String getBankCountryCode() {
		return bank_country_code;
	}

	public void setBankCountryCode(String bank_country_code) {
		this.bank_country_code = bank_country_code;
	}

	public String getBankCountryName() {
		return bank_country_name;
	}

	public void setBankCountryName(String bank_country_name) {
		this.bank_country_name = bank_country_name;
	}

	public String getBankPhoneNumber() {
		return bank_phone_number;
	}

	public void setBankPhoneNumber(String bank_phone_number) {
		this.bank_phone_number = bank_phone_number;
	}

	public String getDoc_id() {
		return doc_id;
	}

	/**
	 * bnk- + bank number
	 */
	private void setDoc_id() {
		// String concatenation turns a null number into "bnk-null" rather than throwing.
		this.doc_id = "bnk-" + this.bank_number;
	}

	public String getBank_state_code() {
		return bank_state_code;
	}

	public void setBank_state_code(String bank_state_code) {
		this.bank_state_code = bank_state_code;
	}

	public List<String> getOwnerUserLongId() {
		return owner_user_long_id;
	}

	public void setOwnerUserLongId(List<String> owner_user_long_id) {
		this.owner_user_long_id = owner_user_long_id;
	}

	public List<String> getQueueCode() {
		return queue_code;
	}

	public void setQueueCode(List<String> queue_code) {
		this.queue_code = queue_code;
	}

}
