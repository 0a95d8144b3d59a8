/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A configuration (type, category, subcategory) that objects can be created with.
 */
public class ConfigurationDefinition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected TypeLabel type;
	protected CategoryLabel category;
	protected SubcategoryLabel subcategory;

	public TypeLabel getType() {
		return type;
	}

	public void setType(TypeLabel type) {
		this.type = type;
	}

	public CategoryLabel getCategory() {
		return category;
	}

	public void setCategory(CategoryLabel category) {
		this.category = category;
	}

	public SubcategoryLabel getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(SubcategoryLabel subcategory) {
		this.subcategory = subcategory;
	}

	protected GroupList groupList;

	public GroupList getGroupList() {
		return groupList;
	}

	public void setGroupList(GroupList groupList) {
		this.groupList = groupList;
	}

	/** The replacement server's configurations (configurations.txt) name no workflow. */
	public WorkflowLabel getWorkflow() {
		return null;
	}
}
