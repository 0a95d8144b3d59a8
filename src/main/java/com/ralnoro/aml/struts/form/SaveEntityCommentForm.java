package com.ralnoro.aml.struts.form;

/**
 * Form bean for saving a comment on an account, household or customer, identified by its
 * entity type and entity id.
 */
public class SaveEntityCommentForm extends SaveCommentForm {

	protected String entityID;
	protected String entityType;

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

	/**
	 * Re-initialize form attributes
	 */
	public void reset() {
		// Parent fields are cleared first, then the entity id and type, so a reused form keeps
		// neither the old comment nor its old target.
		super.reset();
		this.entityID = null;
		this.entityType = null;
	}
}
