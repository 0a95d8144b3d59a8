/*
 * Holds one classifier's definition, its list and category links, and its versioning and audit
 * fields as a mutable bean. Every accessor only stores or returns its field, with no parsing,
 * validation or cross-field logic, so the mix of camel-case and underscore names maps one to one
 * onto the fields. Unset String and Date fields read as null, and unset long fields read as 0.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class ClassifierContent {
    /**
     * key is a primitive long, so a classifier never given a key reports 0.
     */
    private long key;
    private String classifierName;
    private String classifierShortDesc;
    private String classifierDesc;
    private String type;
    /**
     * active, locked, current_ind and logical_delete_ind are Strings stored as given; nothing here
     * converts them to booleans or limits the values they may take.
     */
    private String active;
    /**
     * weight is held as a long, while threshold and indicator_value are Strings stored unparsed.
     */
    private long weight;
    private String source_table;
    private String source_column;
    private String rc_fact_column;
    /**
     * The operator and its description, operator_desc, are separate fields, and setting one does
     * not fill the other.
     */
    private String operator;
    private String locked;
    private String indicator_value;
    private String threshold;
    /**
     * category_key and risk_classifier_category_id are independent fields, and so are list_key and
     * list_id. No setter copies one field of a pair into the other, so each reads only what was
     * last set on it.
     */
    private long category_key;
    private long list_key;
    /**
     * A long with no initial value, so it starts at 0 rather than at any marker value.
     */
    private long version_number;
    private String userId;
    /**
     * create_date and end_date are returned as the same Date references that were set, so mutating
     * a returned Date changes this object's value.
     */
    private Date create_date;
    private String source_value;
    private String classifier_fact_column;
    private String operator_desc;
    private long risk_classifier_category_id;
    private long list_id;
    private String create_user_id;
    private Date end_date;
    private String end_user_id;
    private String current_ind;
    private String logical_delete_ind;
    /**
     * The three name fields are stored text, not looked up from the matching keys, so they stay as
     * set even if category_key or list_key changes.
     */
    private String categoryName;
    private String listName;
    private String listCategoryName;

    public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public long getCategory_key() {
		return category_key;
	}
	public void setCategory_key(long category_key) {
		this.category_key = category_key;
	}
	public String getClassifierName() {
		return classifierName;
	}
	public void setClassifierName(String classifierName) {
		this.classifierName = classifierName;
	}
	public String getClassifierShortDesc() {
		return classifierShortDesc;
	}
	public void setClassifierShortDesc(String classifierShortDesc) {
		this.classifierShortDesc = classifierShortDesc;
	}
	public String getClassifierDesc() {
		return classifierDesc;
	}
	public void setClassifierDesc(String classifierDesc) {
		this.classifierDesc = classifierDesc;
	}
	public String getSource_table() {
		return source_table;
	}
	public void setSource_table(String source_table) {
		this.source_table = source_table;
	}
	public long getKey() {
		return key;
	}
	public void setKey(long key) {
		this.key = key;
	}
	public long getList_key() {
		return list_key;
	}
	public void setList_key(long list_key) {
		this.list_key = list_key;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getRc_fact_column() {
		return rc_fact_column;
	}
	public void setRc_fact_column(String rc_fact_column) {
		this.rc_fact_column = rc_fact_column;
	}
	public String getSource_column() {
		return source_column;
	}
	public void setSource_column(String source_column) {
		this.source_column = source_column;
	}
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getWeight() {
		return weight;
	}
	public void setWeight(long weight) {
		this.weight = weight;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIndicator_value() {
		return indicator_value;
	}
	public void setIndicator_value(String indicator_value) {
		this.indicator_value = indicator_value;
	}
	public long getVersion_number() {
		return version_number;
	}
	public void setVersion_number(long version_number) {
		this.version_number = version_number;
	}
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
	public String getSource_value() {
		return source_value;
	}
	public void setSource_value(String source_value) {
		this.source_value = source_value;
	}
	public String getClassifier_fact_column() {
		return classifier_fact_column;
	}
	public void setClassifier_fact_column(String classifier_fact_column) {
		this.classifier_fact_column = classifier_fact_column;
	}
	public String getOperator_desc() {
		return operator_desc;
	}
	public void setOperator_desc(String operator_desc) {
		this.operator_desc = operator_desc;
	}
	public long getRisk_classifier_category_id() {
		return risk_classifier_category_id;
	}
	public void setRisk_classifier_category_id(long risk_classifier_category_id) {
		this.risk_classifier_category_id = risk_classifier_category_id;
	}
	public long getList_id() {
		return list_id;
	}
	public void setList_id(long list_id) {
		this.list_id = list_id;
	}
	public String getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}
	public Date getEnd_date() {
		return end_date;
	}
	public void setEnd_date(Date end_date) {
		this.end_date = end_date;
	}
	public String getEnd_user_id() {
		return end_user_id;
	}
	public void setEnd_user_id(String end_user_id) {
		this.end_user_id = end_user_id;
	}
	public String getCurrent_ind() {
		return current_ind;
	}
	public void setCurrent_ind(String current_ind) {
		this.current_ind = current_ind;
	}
	public String getLogical_delete_ind() {
		return logical_delete_ind;
	}
	public void setLogical_delete_ind(String logical_delete_ind) {
		this.logical_delete_ind = logical_delete_ind;
	}
	public void setListName(String listName) {
		this.listName = listName;
	}
	public String getListName() {
		return listName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getListCategoryName() {
		return listCategoryName;
	}
	public void setListCategoryName(String listCategoryName) {
		this.listCategoryName = listCategoryName;
	}
}
