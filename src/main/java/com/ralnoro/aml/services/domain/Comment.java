/*
 * Mutable bean for one text comment tied to some object, with creator and last-updater ids and
 * dates, a category code, a deleted flag and its attachments. Every field starts null. No method
 * here sets the update fields or dates, so callers must fill them in when they change the text.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.util.List;

/**
 * Comment domain object.
 */
public class Comment {
	private Long id;
	private String createdUserId;
	private String lastUpdatedUserId;
	private String commentText;
	private Date createdDate;
	private Date lastUpdatedDate;
	/**
	 * The target object is named by two Strings that are set separately; neither setter checks the
	 * other.
	 */
	private String objectId;
	private String objectTypeCode;
	private String categoryCode;
	private String deleted;
	private List<Attachment> attachments;

	public Comment() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	public String getLastUpdatedUserId() {
		return lastUpdatedUserId;
	}

	public void setLastUpdatedUserId(String lastUpdatedUserId) {
		this.lastUpdatedUserId = lastUpdatedUserId;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectTypeCode() {
		return objectTypeCode;
	}

	public void setObjectTypeCode(String objectTypeCode) {
		this.objectTypeCode = objectTypeCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns the list it holds, not a copy, and null until setAttachments is called, so callers
	 * should check before iterating; items added through it change this comment.
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
}
