/*
 * Mutable holder for one report node: a report key, a value, a name, a path and a group name, plus
 * an entity key and an entity level code. Each field is read and written through a getter and
 * setter that do no checks.
 */
package com.ralnoro.aml.services.domain;

/**
 * ReportNode domain object.
 */
public class ReportNode {
	/**
	 * Keys are Long rather than long, so an unset key stays null instead of reading as zero.
	 */
	private Long reportKey;
	private String value;
	private String name;
	private String path;
	private String groupName;
	private Long entityKey;
	private String entityLevelCode;

	public ReportNode() {
	}

	public Long getReportKey() {
		return reportKey;
	}

	public void setReportKey(Long reportKey) {
		this.reportKey = reportKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(Long entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}
}
