/*
 * Holds one entity segment record as a plain bean of getters and setters: its key, id, name and
 * description, its active, delete and change indicators, and its creation and last-update audit
 * values.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * Defines no equals or hashCode, so two Segment objects are equal only when they are the same
 * instance, unlike the name- and id-keyed classes above.
 */
public class Segment {
	/**
	 * The key and id are boxed Longs, so they read null until set, rather than 0 as the primitive
	 * ids in the other classes do.
	 */
	private Long entitySegmentKey;
	
	private String segmentName;
	
	private Long entitySegmentId;
	
	private String segmentDescription;
	
	private String activeInd;
	
	private String logicalDeleteInd;
	
	private Date createDate;

	/**
	 * Stored and returned as the same mutable Date instance the caller passes in, so changes to
	 * that Date show up here.
	 */
	private Date lstUpdateDate;
	
	private String lstUpdateUser;
	
	private String changeCurrentInd;

	public Long getEntitySegmentKey() {
		return entitySegmentKey;
	}

	public void setEntitySegmentKey(Long entitySegmentKey) {
		this.entitySegmentKey = entitySegmentKey;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public Long getEntitySegmentId() {
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}

	public String getSegmentDescription() {
		return segmentDescription;
	}

	public void setSegmentDescription(String segmentDescription) {
		this.segmentDescription = segmentDescription;
	}

	public String getActiveInd() {
		return activeInd;
	}

	public void setActiveInd(String activeInd) {
		this.activeInd = activeInd;
	}

	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLstUpdateDate() {
		return lstUpdateDate;
	}

	public void setLstUpdateDate(Date lstUpdateDate) {
		this.lstUpdateDate = lstUpdateDate;
	}

	public String getLstUpdateUser() {
		return lstUpdateUser;
	}

	public void setLstUpdateUser(String lstUpdateUser) {
		this.lstUpdateUser = lstUpdateUser;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}
	
}
