/*
 * Holds one queue row: its key and code, a description, an access role name, status indicators,
 * and the dates and user of its last change. Each field is set and read through a plain accessor
 * with no checks, and the class does no work with the dates or indicators.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * Queue domain object.
 */
public class Queue {
	private String accessRoleName;
	private String queueCode;
	/**
	 * Boxed Long, so an unset key reads null, not 0.
	 */
	private Long queueKey;
	private String lstUpdateUser;
	/**
	 * changeBeginDate and changeEndDate are separate fields; nothing here checks that the begin
	 * date comes before the end date.
	 */
	private Date changeBeginDate;
	/**
	 * The current, deleted and active indicators are Strings whose codes are left to the caller;
	 * no method here reads them.
	 */
	private String changeCurrentInd;
	private String queueDescription;
	private String logicalDeleteInd;
	private String activeInd;
	private Date changeEndDate;

	public Queue() {
	}

	public String getAccessRoleName() {
		return accessRoleName;
	}

	public void setAccessRoleName(String accessRoleName) {
		this.accessRoleName = accessRoleName;
	}

	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	public Long getQueueKey() {
		return queueKey;
	}

	public void setQueueKey(Long queueKey) {
		this.queueKey = queueKey;
	}

	public String getLstUpdateUser() {
		return lstUpdateUser;
	}

	public void setLstUpdateUser(String lstUpdateUser) {
		this.lstUpdateUser = lstUpdateUser;
	}

	public Date getChangeBeginDate() {
		return changeBeginDate;
	}

	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

	public String getQueueDescription() {
		return queueDescription;
	}

	public void setQueueDescription(String queueDescription) {
		this.queueDescription = queueDescription;
	}

	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}

	public String getActiveInd() {
		return activeInd;
	}

	public void setActiveInd(String activeInd) {
		this.activeInd = activeInd;
	}

	public Date getChangeEndDate() {
		return changeEndDate;
	}

	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}
}
