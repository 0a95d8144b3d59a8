/*
 * Mutable bean for one review step, holding a step code, a sort position, required and completed
 * indicators, and notes, with no logic or checks of its own.
 */
package com.ralnoro.aml.services.domain;

public class EDDReview {

	private Long reviewKey;
	private String stepCode;
	/**
	 * Integer, so an unset position is null; nothing here enforces ordering or uniqueness among
	 * steps.
	 */
	private Integer stepSortPosition;
	private YesOrNoIndicator stepRequired;
	private YesOrNoIndicator stepCompleted;
	private String notes;
	 
	  public EDDReview() {}

	 
	/**
	 * Sets only stepCode; every other field, including both indicators, stays null until set.
	 */
	public EDDReview(String stepCode) {
		this.stepCode = stepCode;
	}
	
	public Long getReviewKey() {
		return reviewKey;
	}
	public void setReviewKey(Long reviewKey) {
		this.reviewKey = reviewKey;
	}
	public String getStepCode() {
		return stepCode;
	}
	public void setStepCode(String stepCode) {
		this.stepCode = stepCode;
	}
	public Integer getStepSortPosition() {
		return stepSortPosition;
	}
	public void setStepSortPosition(Integer stepSortPosition) {
		this.stepSortPosition = stepSortPosition;
	}
	public YesOrNoIndicator getStepRequired() {
		return stepRequired;
	}
	public void setStepRequired(YesOrNoIndicator stepRequired) {
		this.stepRequired = stepRequired;
	}
	public YesOrNoIndicator getStepCompleted() {
		return stepCompleted;
	}
	public void setStepCompleted(YesOrNoIndicator stepCompleted) {
		this.stepCompleted = stepCompleted;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
