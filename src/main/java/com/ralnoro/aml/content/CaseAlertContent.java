/*
 * Extends AlertContent with a subject number, last update date and user, version number and entity
 * key, each set and read through plain accessors that do no checks.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class CaseAlertContent extends AlertContent{

	private String subjectNumber;
	
	private Date lstUpdateDate;

	private String lstUpdateUserId;

	/**
	 * Defaults to 0 until setVersionNumber is called.
	 */
	private long versionNumber;
	
	/**
	 * Likewise 0 until setEntityKey stores a value.
	 */
	private long entityKey;
	
	public String getSubjectNumber() {
		return subjectNumber;
	}

	public void setSubjectNumber(String subjectNumber) {
		this.subjectNumber = subjectNumber;
	}

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getLstUpdateDate() {
		return lstUpdateDate;
	}

	public void setLstUpdateDate(Date lstUpdateDate) {
		this.lstUpdateDate = lstUpdateDate;
	}

	public String getLstUpdateUserId() {
		return lstUpdateUserId;
	}

	public void setLstUpdateUserId(String lstUpdateUserId) {
		this.lstUpdateUserId = lstUpdateUserId;
	}


	public long getVersionNumber() {
		return versionNumber;
	}


	public void setVersionNumber(long versionNumber) {
		this.versionNumber = versionNumber;
	}

	
	public void setEntityKey(long key){
		this.entityKey = key;
	}

	public long getEntityKey(){
		return this.entityKey;
	}

}
