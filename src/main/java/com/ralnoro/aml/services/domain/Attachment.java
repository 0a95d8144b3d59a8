/*
 * Mutable bean describing one stored file: its own id, the comment and object it belongs to, name,
 * path, size, MIME type, creator, description and a deleted flag. Every field starts null, and the
 * setters accept any value, including null, without checks.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * Attachment domain object.
 */
public class Attachment {
	/**
	 * Nothing here keeps commentId in step with a Comment whose attachments list holds this
	 * object; callers must set both sides themselves.
	 */
	private Long commentId;
	private String objectId;
	private String objectTypeCode;
	private Long id;
	private String name;
	private String path;
	private Long size;
	private String mimeType;
	private String createdUserId;
	private Date createdDate;
	private String description;
	/**
	 * The deleted flag is a String, not a boolean, so any text can be stored here and null is
	 * possible.
	 */
	private String deleted;

	public Attachment() {
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getCreatedUserId() {
		return createdUserId;
	}

	public void setCreatedUserId(String createdUserId) {
		this.createdUserId = createdUserId;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so a caller that changes it changes this
	 * attachment.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
