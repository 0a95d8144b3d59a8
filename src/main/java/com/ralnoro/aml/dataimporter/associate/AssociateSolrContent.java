/*
 * Holds one associate as a SolrJ bean: each @Field member is bound to a Solr field of the same
 * name, so the snake_case Java names are the index field names. The row mapper fills it through
 * the setters. Two values are derived instead of set directly: doc_id follows associate_number,
 * and associate_full_name is built from the three name parts, so the name setters must run before
 * setAssociateFullName. doc_type and employee_ind carry fixed values, and neither has a setter.
 */
package com.ralnoro.aml.dataimporter.associate;

import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class AssociateSolrContent {
	/**
	 * A constant tag on every associate document; the attachment bean puts "attachment" in the
	 * same field.
	 */
	@Field
	private final String doc_type = "associate";
	@Field
	private String doc_id;
	@Field
	private Long associate_key;
	@Field
	private String associate_number;
	@Field
	private String associate_first_name;
	@Field
	private String associate_middle_name;
	@Field
	private String associate_last_name;
	@Field
	private String associate_full_name;
	@Field
	private String asc_branch_name;
	@Field
	private String asc_branch_number;
	/**
	 * No setter writes this field, so each document built through this class is indexed with "Y".
	 */
	@Field
	private String employee_ind = String.valueOf('Y');
	@Field
	private List<String> queue_code;
	@Field
	private List<String> owner_user_long_id;

	public String getDocId() {
		return doc_id;
	}

	/**
	 * Only setAssociateNumber calls this, so doc_id follows the latest number; a number of "1234"
	 * gives "asc-1234".
	 */
	private void setDocId() {
		this.doc_id = "asc-" + associate_number ;
	}

	public String getDocType() {
		return doc_type;
	}
	
	public Long getAssociateKey() {
		return associate_key;
	}	

	public void setAssociateKey(Long associateKey) {
		this.associate_key = associateKey;
	}
	
	public String getAssociateNumber() {
		return associate_number;
	}

	public void setAssociateNumber(String associateNumber) {
		this.associate_number = associateNumber;
		setDocId();
	}

	public String getAssociateFirstName() {
		return associate_first_name;
	}

	public void setAssociateFirstName(String associateFirstName) {
		this.associate_first_name = associateFirstName;
	}

	public String getAssociateMiddleName() {
		return associate_middle_name;
	}

	public void setAssociateMiddleName(String associateMiddleName) {
		this.associate_middle_name = associateMiddleName;
	}

	public String getAssociateLastName() {
		return associate_last_name;
	}

	public void setAssociateLastName(String associateLastName) {
		this.associate_last_name = associateLastName;
	}

	public String getAssociateFullName() {
		return associate_full_name;
	}

	/**
	 * Reads the current first, middle and last names, so call it after their setters. A null
	 * middle name is replaced with "" in associate_middle_name and the parts are joined with one
	 * space, so "Ann" and "Lee" give "Ann Lee", while a middle name of "B" gives "Ann B Lee".
	 */
	public void setAssociateFullName() {
		if(this.associate_middle_name == null) {
			this.associate_middle_name=""; 
			this.associate_full_name = associate_first_name + associate_middle_name + " " + associate_last_name;
		}
		else
			this.associate_full_name = associate_first_name + " " + associate_middle_name + " " + associate_last_name;
	}

	public String getAscBranchName() {
		return asc_branch_name;
	}

	public void setAscBranchName(String ascBranchName) {
		this.asc_branch_name = ascBranchName;
	}

	public String getAscBranchNumber() {
		return asc_branch_number;
	}

	public void setAscBranchNumber(String ascBranchNumber) {
		this.asc_branch_number = ascBranchNumber;
	}
	
	/**
	 * Returns the list reference set by the mapper; it stays null when the source column was
	 * blank.
	 */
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
