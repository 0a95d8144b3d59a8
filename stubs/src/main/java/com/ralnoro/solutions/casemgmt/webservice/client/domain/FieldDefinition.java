/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The definition of a field of an entity type: name, label, type, size and reference table.
 */
public class FieldDefinition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected String fieldName;
	protected String localFieldName;
	protected String fieldDescription;
	protected String fieldType;
	protected Integer maxCharacterCount;
	protected String tableName;
	protected ReferenceTableValues referenceTableValues;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getLocalFieldName() {
		return localFieldName;
	}

	public void setLocalFieldName(String localFieldName) {
		this.localFieldName = localFieldName;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	public String getFieldType() {
		return fieldType;
	}

	public Integer getMaxCharacterCount() {
		return maxCharacterCount;
	}

	public String getTableName() {
		return tableName;
	}

	public ReferenceTableValues getReferenceTableValues() {
		return referenceTableValues;
	}
}
