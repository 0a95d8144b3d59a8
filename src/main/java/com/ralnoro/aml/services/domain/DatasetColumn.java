/*
 * Holds the description of one column of a data set as six separate properties, each set and read
 * through its own accessor with no checks or conversion. Header keeps a list of these.
 */
package com.ralnoro.aml.services.domain;

/**
 * One column of a data set: its name, usage, type, length, label and format.
 */
public class DatasetColumn {

	private String name;
	private String usageCode;
	private String typeCode;
	/**
	 * Boxed Integer, so a column whose length was never set reads back as null rather than 0.
	 */
	private Integer length;
	private String label;
	private String format;

	public DatasetColumn() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsageCode() {
		return usageCode;
	}

	public void setUsageCode(String usageCode) {
		this.usageCode = usageCode;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
