/*
 * Carries one attribute of a relationship between two parties as a mutable bean: the two party
 * numbers, a relationship type code, an attribute type code with text, date and number value
 * slots, and a current indicator with begin and end dates for the change. The accessors only copy
 * values in and out, and no field is checked or required.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * There is no equals or hashCode, so two instances with identical fields compare unequal and count
 * as separate keys in hash collections.
 */
public class CustomerAssociationAttribute {

	private String partyNumber;
	
	private String relatedPartyNumber;
	
	private String relationshipTypeCode;
	
	private String attributeTypeCode;
	
	private String attributeCharValue;
	
	private Date attributeDateValue;
	
	/**
	 * Boxed, so a missing number stays null instead of 0.0, and nothing limits how many of the
	 * three value slots are set.
	 */
	private Double attributeNumValue;
	
	private String changeCurrentInd;
	
	/**
	 * Nothing keeps the begin date at or before the end date, and both dates are held by
	 * reference, not copied.
	 */
	private Date changeBeginDate;
	
	private Date changeEndDate;

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}

	public String getRelatedPartyNumber() {
		return relatedPartyNumber;
	}

	public void setRelatedPartyNumber(String relatedPartyNumber) {
		this.relatedPartyNumber = relatedPartyNumber;
	}

	public String getRelationshipTypeCode() {
		return relationshipTypeCode;
	}

	public void setRelationshipTypeCode(String relationshipTypeCode) {
		this.relationshipTypeCode = relationshipTypeCode;
	}

	public String getAttributeTypeCode() {
		return attributeTypeCode;
	}

	public void setAttributeTypeCode(String attributeTypeCode) {
		this.attributeTypeCode = attributeTypeCode;
	}

	public String getAttributeCharValue() {
		return attributeCharValue;
	}

	public void setAttributeCharValue(String attributeCharValue) {
		this.attributeCharValue = attributeCharValue;
	}

	public Date getAttributeDateValue() {
		return attributeDateValue;
	}

	public void setAttributeDateValue(Date attributeDateValue) {
		this.attributeDateValue = attributeDateValue;
	}

	public Double getAttributeNumValue() {
		return attributeNumValue;
	}

	public void setAttributeNumValue(Double attributeNumValue) {
		this.attributeNumValue = attributeNumValue;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

	public Date getChangeBeginDate() {
		return changeBeginDate;
	}

	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}

	public Date getChangeEndDate() {
		return changeEndDate;
	}

	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}
}
