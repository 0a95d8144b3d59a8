package com.ralnoro.aml.content;

import java.util.List;

/**
 * Describes one entity type with an optional category and subcategory; both the code and the
 * display forms depend on which of the two are null.
 */
public class ECMEntityConfiguration {

	/*
	 * The actual value for the entity type code.
	 */
	String	typeCode;

	/*
	 * The actual value for the entity category code. May be null.
	 */
	String categoryCode;

	/*
	 * The actual value for the entity subcategory code. May be null.
	 */
	String subcategoryCode;

	/*
	 * The description of the entity type code.
	 */
	String	typeDescription;

	/*
	 * The description of the entity category code.
	 */
	String categoryDescription;

	/*
	 * The description of the entity subcategory code.
	 */
	String subcategoryDescription;

	/*
	 * A list of users that can be routed to.
	 */
	List<String> routableUsers;

	/*
	 * Getters and setters.
	 */
	
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setSubcategoryCode(String subcategoryCode) {
		this.subcategoryCode = subcategoryCode;
	}

	public String getSubcategoryCode() {
		return subcategoryCode;
	}
	
	/**
	 * Gives "type", "type/category" or "type/category/subcategory". If only the subcategory is
	 * set, the null category prints as "null", e.g. "T/null/S".
	 */
	public String getStringRep() {
		if (this.subcategoryCode == null) {
			if (this.categoryCode == null) {
				return this.typeCode;
			} else {
				return this.typeCode + "/" + this.categoryCode;
			}
		} else {
			return this.typeCode + "/" + this.categoryCode + "/" + this.subcategoryCode;
		}
	}
	
	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;
	}

	public String getCategoryDescription() {
		return categoryDescription;
	}

	public void setSubcategoryDescription(String subcategoryDescription) {
		this.subcategoryDescription = subcategoryDescription;
	}

	public String getSubcategoryDescription() {
		return subcategoryDescription;
	}

	public void setRoutableUsers(List<String> routableUsers) {
		this.routableUsers = routableUsers;
	}

	public List<String> getRoutableUsers() {
		return routableUsers;
	}

	/**
	 * Unlike getStringRep, this ignores the type description; with only a category it returns the
	 * category description alone, which may itself be null.
	 */
	public String getDisplayValue() {
		if (this.subcategoryCode == null) {
			if (this.categoryCode == null) {
				//-------- UI string for a null entry type
				return "- / -";
			} else {
				return this.categoryDescription;
			}
		} else {
			// String concatenation prints a null description as "null", e.g. "Cat / null".
			return this.categoryDescription + " / " + this.subcategoryDescription;
		}
	}
}
