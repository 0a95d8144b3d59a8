/*
 * Carries one assessment rule: identifiers, a priority, a routing user and a type, category and
 * subcategory code hierarchy. getConfiguration joins the three codes into one slash-separated
 * string, and setConfiguration splits such a string back into the separate code fields. The other
 * members are plain field accessors.
 */
package com.ralnoro.aml.content;

import org.apache.commons.lang3.StringUtils;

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
     * Checks subcategory first, then category: with both null the result is the type code alone
     * (possibly null); with only the subcategory null it is two codes, for example "AML/KYC";
     * otherwise all three are joined.
     */
    public String getConfiguration() {
        if (subcategoryCode == null) {
            if (categoryCode == null) {
                return typeCode;
            }
            return typeCode + "/" + categoryCode;
        }
        return typeCode + "/" + categoryCode + "/" + subcategoryCode;
    }

    public void setConfiguration(String configuration) {
        // A null configuration throws NullPointerException here; split drops trailing empty parts,
        // so "AML/KYC/" gives two components and leaves the subcategory null.
        String[] components = configuration.split("/");
        // A missing or blank component becomes null and any other is trimmed, so " AML / KYC "
        // sets type "AML" and category "KYC"; components after the third are ignored.
        typeCode = (components.length >= 1) ? (StringUtils.isBlank(components[0])) ? null : components[0].trim() : null;
        categoryCode = (components.length >= 2) ? (StringUtils.isBlank(components[1])) ? null : components[1].trim() : null;
        subcategoryCode = (components.length >= 3) ? (StringUtils.isBlank(components[2])) ? null : components[2].trim() : null;
    }

    public String getRouteToUserId() { return routeToUserId; }

    public void setRouteToUserId(String routeToUserId) {
        this.routeToUserId = routeToUserId;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
