/*
 * Carries a comment's text, its author's user id, and the id and type of its target entity as four
 * plain strings, with accessors and no checks.
 */
package com.ralnoro.aml.content;

/**
 * A comment on an entity, with the user who wrote it.
 */
public class CommentContent {

	/**
	 * entityID and entityType are separate fields, and neither is validated against the other.
	 */
	private String entityID;
	private String entityType;
	private String userID;
	private String text;

	public String getEntityID() {
		return entityID;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
