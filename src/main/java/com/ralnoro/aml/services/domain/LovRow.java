package com.ralnoro.aml.services.domain;

/**
 * One row of a list-of-values table: the table (type name) it belongs to, its code, its description
 * in the requested locale, its position in the list and whether it is active.
 */
public class LovRow {
	private String typeName;

	private String typeCode;

	private String typeDesc;

	/**
	 * Boxed, so a row without a position reads as null rather than 0.
	 */
	private Integer sortPositionNumber;

	/**
	 * Primitive boolean, so a row whose flag was never set reads as inactive.
	 */
	private boolean active;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public Integer getSortPositionNumber() {
		return sortPositionNumber;
	}

	public void setSortPositionNumber(Integer sortPositionNumber) {
		this.sortPositionNumber = sortPositionNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
