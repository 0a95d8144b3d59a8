/*
 * Mutable holder for one summary-tab graph option, pairing an axis variable (its name, type and
 * list position) with the axis and table option value/description pairs and the SQL text for that
 * option; all members are plain accessors with no checks, so unset fields stay null.
 */
package com.ralnoro.aml.content;

/**
 * One option of the summary tab graphs: an axis variable or a table choice and its SQL.
 */
public class SummaryTabMetadataContent {

	private String axisVar;
	private String axisVarType;
	/**
	 * Kept as text; nothing here parses it or checks that it is a number.
	 */
	private String axisVarListPosition;
	private String axisOptionValue;
	private String axisOptionDesc;
	private String tableOptionValue;
	private String tableOptionDesc;
	/**
	 * Stored and returned exactly as set, with no parsing, binding or escaping in this class.
	 */
	private String sqlString;

	public String getAxisVar() {
		return axisVar;
	}

	public void setAxisVar(String axisVar) {
		this.axisVar = axisVar;
	}

	public String getAxisVarType() {
		return axisVarType;
	}

	public void setAxisVarType(String axisVarType) {
		this.axisVarType = axisVarType;
	}

	public String getAxisVarListPosition() {
		return axisVarListPosition;
	}

	public void setAxisVarListPosition(String axisVarListPosition) {
		this.axisVarListPosition = axisVarListPosition;
	}

	public String getAxisOptionValue() {
		return axisOptionValue;
	}

	public void setAxisOptionValue(String axisOptionValue) {
		this.axisOptionValue = axisOptionValue;
	}

	public String getAxisOptionDesc() {
		return axisOptionDesc;
	}

	public void setAxisOptionDesc(String axisOptionDesc) {
		this.axisOptionDesc = axisOptionDesc;
	}

	public String getTableOptionValue() {
		return tableOptionValue;
	}

	public void setTableOptionValue(String tableOptionValue) {
		this.tableOptionValue = tableOptionValue;
	}

	public String getTableOptionDesc() {
		return tableOptionDesc;
	}

	public void setTableOptionDesc(String tableOptionDesc) {
		this.tableOptionDesc = tableOptionDesc;
	}

	public String getSqlString() {
		return sqlString;
	}

	public void setSqlString(String sqlString) {
		this.sqlString = sqlString;
	}

}
