/*
 * Holds one attachment as a SolrJ bean whose @Field members are bound to Solr fields with the same
 * snake_case names. Row data (ids, type, name, description, path, size) and values taken from the
 * file (file name, author, title, full text) are set separately through plain setters. Only doc_id
 * is derived, because its setter adds a prefix; doc_type is fixed.
 */
package com.ralnoro.aml.dataimporter.attachment;

import org.apache.solr.client.solrj.beans.Field;

public class AttachmentSolrContent {

	@Field
	private String entity_type;
	/**
	 * A fixed tag for every attachment document; it has no setter.
	 */
	@Field
	private final String doc_type = "attachment";
	@Field
	private String entity_id;
	@Field
	private String attachment_path;
	@Field
	private String attachment_name;
	@Field
	private String doc_id;
	@Field
	private String attachment_desc;
	@Field
	private String filename;
	@Field
	private String author;
	@Field
	private String title;
	@Field
	private String all_text;
	@Field
	private Integer size;

	public String getDocType() {
		return doc_type;
	}

	public String getDocId() {
		return doc_id;
	}

	/**
	 * The mapper passes the attachment_id column here, whatever the parameter name says; an id of
	 * "42" gives a doc_id of "attachment-42".
	 */
	public void setDocId(String object_id) {
		this.doc_id = "attachment-" + object_id;
	}

	public String getEntityId() {
		return entity_id;
	}

	/**
	 * Stores the object_id column unchanged; it is paired with entity_type, which comes from
	 * object_type_cd.
	 */
	public void setEntityId(String object_id) {
		this.entity_id = object_id;
	}

	public String getEntityType() {
		return this.entity_type;
	}

	public void setEntityType(String object_type_cd) {
		this.entity_type = object_type_cd;
	}

	public String getAttachmentName() {
		return this.attachment_name;
	}

	public void setAttachmentName(String attachment_name) {
		this.attachment_name = attachment_name;
	}

	public String getAttachmentDesc() {
		return this.attachment_desc;
	}

	public void setAttachmentDesc(String attachment_desc) {
		this.attachment_desc = attachment_desc;
	}

	public String getAttachmentPath() {
		return this.attachment_path;
	}

	public void setAttachmentPath(String attachment_path) {
		this.attachment_path = attachment_path;
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(String fileName) {
		this.filename = fileName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAllText() {
		return all_text;
	}

	public void setAllText(String all_text) {
		this.all_text = all_text;
	}

	public Integer getSize() {
		return size;
	}

	/**
	 * Set from the attachment_size column, not measured from the file that Tika reads.
	 */
	public void setSize(Integer size) {
		this.size = size;
	}
}
