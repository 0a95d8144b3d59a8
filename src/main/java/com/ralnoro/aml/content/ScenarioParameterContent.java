/*
 * Holds a scenario parameter's name, type, value and description, and a second group of fields:
 * btlValue, an entity segment ID, active and logical-delete indicators, and a segment name and
 * description. Each accessor only stores or returns its field; no type, value or indicator is
 * checked.
 */
package com.ralnoro.aml.content;

/**
 * One parameter of a scenario: name, type, value and description.
 */
public class ScenarioParameterContent {

	private String name;
	private String type;
	/**
	 * Stored as a string whatever the type says; this class does no conversion by type.
	 */
	private String value;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Held apart from value; setting one never changes the other.
	 */
	private String btlValue;
	/**
	 * Boxed Long, so it can be null; unboxing a null value throws NullPointerException.
	 */
	private Long entitySegmentId;
	/**
	 * Both indicators are plain strings; this class neither parses them nor ties them to each
	 * other.
	 */
	private String activeSegmentInd;
	private String segmentName;
	private String segmentDescription;
	private String segmentLogicalDeleteInd;

	public String getBtlValue() {
		return btlValue;
	}

	public void setBtlValue(String btlValue) {
		this.btlValue = btlValue;
	}

	public Long getEntitySegmentId() {
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}

	public String getActiveSegmentInd() {
		return activeSegmentInd;
	}

	public void setActiveSegmentInd(String activeSegmentInd) {
		this.activeSegmentInd = activeSegmentInd;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public String getSegmentDescription() {
		return segmentDescription;
	}

	public void setSegmentDescription(String segmentDescription) {
		this.segmentDescription = segmentDescription;
	}

	public String getSegmentLogicalDeleteInd() {
		return segmentLogicalDeleteInd;
	}

	public void setSegmentLogicalDeleteInd(String segmentLogicalDeleteInd) {
		this.segmentLogicalDeleteInd = segmentLogicalDeleteInd;
	}

}
