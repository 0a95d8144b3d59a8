/*
 * Holds one triggering value as a mutable bean: its own key, the key of the scoring event it
 * belongs to, an id, a type code, a table name and three typed value slots (text, number, date),
 * each read and written through plain accessors with no checks.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class CDDTriggeringValue {
	
	private Long key;
	
	private Long cddScoringEventKey;
	
	private Long triggeringValueId;
	
	private String triggeringCharValue;
	
	/**
	 * Boxed Double, so an absent number stays null instead of defaulting to 0.0.
	 */
	private Double triggeringNumValue;
	
	private Date triggeringDateValue;
	
	/**
	 * Nothing here ties this code to the value slot that is filled, so callers must keep the two
	 * consistent themselves.
	 */
	private String triggeringValueTypeCode;

	private String lovTableName;
	
	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public Long getCddScoringEventKey() {
		return cddScoringEventKey;
	}

	public void setCddScoringEventKey(Long cddScoringEventKey) {
		this.cddScoringEventKey = cddScoringEventKey;
	}

	public Long getTriggeringValueId() {
		return triggeringValueId;
	}

	public void setTriggeringValueId(Long triggeringValueId) {
		this.triggeringValueId = triggeringValueId;
	}

	public String getTriggeringCharValue() {
		return triggeringCharValue;
	}

	public void setTriggeringCharValue(String triggeringCharValue) {
		this.triggeringCharValue = triggeringCharValue;
	}

	public Double getTriggeringNumValue() {
		return triggeringNumValue;
	}

	public void setTriggeringNumValue(Double triggeringNumValue) {
		this.triggeringNumValue = triggeringNumValue;
	}

	public Date getTriggeringDateValue() {
		return triggeringDateValue;
	}

	/**
	 * Stores the caller's Date reference as given, so later changes to that Date object show
	 * through the getter.
	 */
	public void setTriggeringDateValue(Date triggeringDateValue) {
		this.triggeringDateValue = triggeringDateValue;
	}

	public String getTriggeringValueTypeCode() {
		return triggeringValueTypeCode;
	}

	public void setTriggeringValueTypeCode(String triggeringValueTypeCode) {
		this.triggeringValueTypeCode = triggeringValueTypeCode;
	}

	public String getLovTableName() {
		return lovTableName;
	}

	public void setLovTableName(String lovTableName) {
		this.lovTableName = lovTableName;
	}

}
