/*
 * Holds one assessment rule as a bean. Its type, category and subcategory codes can also be read
 * and written together as one slash-separated configuration string.
 */
package com.ralnoro.aml.content;

import org.apache.commons.lang.StringUtils;

public class AssessmentRuleContent {
	private long ruleId;
	private String columnName;
	private long listId;
	private long priority;
	private String typeCode;
	private String categoryCode;
	private String subcategoryCode;
	private String routeToUserId;
	private int delete;
	
	public long getRuleId() {
		return ruleId;
	}
	public void setRuleId(long ruleId) {
		this.ruleId = ruleId;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public long getListId() {
		return listId;
	}
	public void setListId(long listId) {
		this.listId = listId;
	}
	public long getPriority() {
		return priority;
	}
	public void setPriority(long priority) {
		this.priority = priority;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	public String getSubcategoryCode() {
		return subcategoryCode;
	}
	public void setSubcategoryCode(String subcategoryCode) {
		this.subcategoryCode = subcategoryCode;
	}
	/**
	 * Builds the path from the codes that are set. With no subcategory and no category it returns
	 * typeCode alone; with a category it returns "type/category"; with a subcategory it returns
	 * all three, so codes A, B and C give "A/B/C".
	 */
	public String getConfiguration() {
		if (subcategoryCode == null)
			if (categoryCode == null) return typeCode;
			else
				return typeCode + "/" + categoryCode;
        else
        	return typeCode + "/" + categoryCode + "/" + subcategoryCode;
	}
	/**
	 * The argument must not be null. Each of the first three pieces becomes a trimmed code, or
	 * null when it is blank or absent, and any piece after the third is ignored. For example, " A
	 * / B " gives typeCode "A", categoryCode "B" and subcategoryCode null.
	 */
	public void setConfiguration(String configuration) {
		String[] components = configuration.split("/");
		typeCode = components.length >= 1 ? StringUtils.isBlank(components[0]) ? null : components[0].trim() : null; 
		categoryCode = components.length >= 2 ? StringUtils.isBlank(components[1]) ? null : components[1].trim() : null; 
		subcategoryCode = components.length >= 3 ? StringUtils.isBlank(components[2]) ? null : components[2].trim() : null; 
	}
	public String getRouteToUserId() {
		return routeToUserId;
	}
	public void setRouteToUserId(String routeToUserId) {
		this.routeToUserId = routeToUserId;
	}
	public int getDelete() {
		return delete;
	}
	public void setDelete(int delete){
		this.delete = delete;
	}
}
