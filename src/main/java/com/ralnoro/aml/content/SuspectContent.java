package com.ralnoro.aml.content;

import java.util.Date;

/**
 * This class represents a JavaBean that encapsulates a 
 * Suspected Party and the party number. 
 */
public class SuspectContent extends CustomerContent {
	
	private long entityKey;
	private String entityNumber;
	private String entityName;
	private String primarySuspectInd;
	private Date lstUpdateDate;
	private String lstUpdateUserId;
	/**
	 * Defaults to 0 when unset; no logic here increments it on updates.
	 */
	private long versionNumber;	
	
	/**
	 * Default Constructor - sets the variables to
	 * default values.
	 */
	public SuspectContent(){
		// Defaults chosen so display code gets "0" and empty strings instead of nulls; other
		// fields stay null.
		this.entityKey 		= 0;
		this.entityNumber 	= "0";
		this.entityName			= "";
		this.primarySuspectInd		= "";
	}
	
	/**
	 * Fully-defined constructor.
	 * 
	 * @param key the unique key field for the suspect customer.
	 * @param name the name of the customer to be displayed.
	 * @param number the customer number to be displayed.
	 */
	public SuspectContent(long key, String name, String number){
		// This constructor leaves primarySuspectInd null, unlike the default constructor, which
		// sets it to "".
		this.entityKey = key;
		this.entityName = name;
		this.entityNumber = number;
	}


	public long getEntityKey() {
		return entityKey;
	}


	public void setEntityKey(long entityKey) {
		this.entityKey = entityKey;
	}


	public String getEntityNumber() {
		return entityNumber;
	}


	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}


	public String getEntityName() {
		return entityName;
	}


	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}


	public String getPrimarySuspectInd() {
		return primarySuspectInd;
	}


	public void setPrimarySuspectInd(String primarySuspectInd) {
		this.primarySuspectInd = primarySuspectInd;
	}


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

}
