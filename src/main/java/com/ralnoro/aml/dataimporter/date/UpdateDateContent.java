package com.ralnoro.aml.dataimporter.date;

import java.util.Date;

/**
 * Holds one row of the run-date query. Every field is a plain reference with no defaults, so any
 * of them may be null when the matching column was null.
 */
public class UpdateDateContent {
	private Date runDate;
	private String entType;

	private String userName;
	private String importState;
	/**
	 * Kept as a string exactly as read from the row, so no numeric parsing or range check happens
	 * here.
	 */
	private String importCount;
	/**
	 * The start and end times stay null when their columns are null; callers must check before
	 * using them.
	 */
	private Date startTime;
	private Date endTime;
	

	/**
	 * Returns the run date
	 */
	public Date getRunDate() {
		return runDate;
	}

	/**
	 * Sets the run date
	 * @param runDate the run date
	 */
	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}

	/**
	 * Returns the entity type
	 */
	public String getEntType() {
		return entType;
	}

	/**
	 * Sets the entity type
	 * @param entType the entity type
	 */
	public void setEntType(String entType) {
		this.entType = entType;
	}
	
	public void setImportState(String importState){
		this.importState = importState;
	}
	public String getImportState(){
		return importState;
	}

	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Returns the count of the import
	 */
	public String getImportCount() {
		return importCount;
	}

	/**
	 * Sets the Count for the import
	 */
	public void setImportCount(String importCount) {
		this.importCount = importCount;
	}

	
	/**
	 * Returns the time when the import started
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Sets the start time of import
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	

}
