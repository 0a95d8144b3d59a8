/*
 * Holds review and scoring facts for one primary entity, identified by its number and level code.
 * The facts are a last change date, last and next review dates, an override score class, a final
 * disposition code and three scoring event keys. The constructor fixes the identity at creation.
 * Every other field is filled afterwards through plain setters with no checks.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class CDDEntityFact {
	
	/**
	 * This is the only constructor, so Java supplies no no-argument constructor, and tools that
	 * instantiate classes through a default constructor cannot create this one. Both identity
	 * values may still be null, and the setters can change them later.
	 */
	public CDDEntityFact(String primaryEntityNumber, String primaryEntityLevelCode) {
		this.primaryEntityNumber = primaryEntityNumber;
		this.primaryEntityLevelCode = primaryEntityLevelCode;
	}
	
	/**
	 * These fields are declared after the constructor, but none has an initializer, so the order
	 * makes no difference. Every field other than the two identity values starts as null.
	 */
	private String primaryEntityNumber;
	private String primaryEntityLevelCode;
	/**
	 * The dates are stored independently and by reference. Nothing here checks that the next
	 * review date falls after the last review date.
	 */
	private Date lastChangeDate;
	private Date nextReviewDate;
	private String overrideScoreClassCode;
	private String finalDispositionCode;
	private Date lastReviewDate;
	/**
	 * The three scoring event keys are kept separately. Nothing here orders them or checks that
	 * they refer to different events.
	 */
	private Long lastScoringEventKey;
	private Long lastReviewScoringEventKey;
	private Long currentReviewScoringEventKey;

	public String getPrimaryEntityNumber() {
		return primaryEntityNumber;
	}
	public void setPrimaryEntityNumber(String primaryEntityNumber) {
		this.primaryEntityNumber = primaryEntityNumber;
	}
	
	public String getPrimaryEntityLevelCode() {
		return primaryEntityLevelCode;
	}
	public void setPrimaryEntityLevelCode(String primaryEntityLevelCode) {
		this.primaryEntityLevelCode = primaryEntityLevelCode;
	}
	public Date getLastChangeDate() {
		return lastChangeDate;
	}
	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}
	public Date getNextReviewDate() {
		return nextReviewDate;
	}
	public void setNextReviewDate(Date nextReviewDate) {
		this.nextReviewDate = nextReviewDate;
	}
	public String getOverrideScoreClassCode() {
		return overrideScoreClassCode;
	}
	public void setOverrideScoreClassCode(String overrideScoreClassCode) {
		this.overrideScoreClassCode = overrideScoreClassCode;
	}
	public String getFinalDispositionCode() {
		return finalDispositionCode;
	}
	public void setFinalDispositionCode(String finalDispositionCode) {
		this.finalDispositionCode = finalDispositionCode;
	}
	public Date getLastReviewDate() {
		return lastReviewDate;
	}
	public void setLastReviewDate(Date lastReviewDate) {
		this.lastReviewDate = lastReviewDate;
	}
	public Long getLastScoringEventKey() {
		return lastScoringEventKey;
	}
	public void setLastScoringEventKey(Long lastScoringEventKey) {
		this.lastScoringEventKey = lastScoringEventKey;
	}
	public Long getLastReviewScoringEventKey() {
		return lastReviewScoringEventKey;
	}
	public void setLastReviewScoringEventKey(Long lastReviewScoringEventKey) {
		this.lastReviewScoringEventKey = lastReviewScoringEventKey;
	}
	public Long getCurrentReviewScoringEventKey() {
		return currentReviewScoringEventKey;
	}
	public void setCurrentReviewScoringEventKey(Long currentReviewScoringEventKey) {
		this.currentReviewScoringEventKey = currentReviewScoringEventKey;
	}
}
