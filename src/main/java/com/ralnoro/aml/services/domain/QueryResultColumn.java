package com.ralnoro.aml.services.domain;

/**
 * QueryResultColumn domain object.
 */
public class QueryResultColumn {
	/**
	 * The value is an Object, so its runtime class depends on what was read for the column.
	 */
	private Object propertyValue;
	private String propertyName;
	/**
	 * columnType has no getter or setter, so it can only be set through the three-argument
	 * constructor.
	 */
	private int columnType;

	public QueryResultColumn() {
	}

	/**
	 * One column of a query result row: its name, its value as read from the database, and its
	 * SQL type (java.sql.Types).
	 */
	public QueryResultColumn(String propertyName, Object propertyValue, int columnType) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.columnType = columnType;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
}
