/*
 * Carries one CDDReview record as a mutable bean: its key and version, the primary entity
 * reviewed, status, owner and queue, the rating, score and auto-high indicator from the initial
 * scoring and from the latest scoring, the review dates, audit stamps, lock holder, segment and
 * the nested EDDReview list. No method computes or checks anything; each setter stores its
 * argument as given, null included, and each getter hands back the stored reference. Some fields
 * carry @Column names, reviewAge carries @DefaultSortColumn, and the EDD list getter carries JAXB
 * annotations that set its XML element names.
 */
package com.ralnoro.aml.services.domain;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;

import java.util.Date;
import java.util.List;

/**
 * There is no explicit constructor, so the implicit no-argument one leaves every field null until
 * its setter runs.
 */
public class CDDReview {
	@Column(name="REVIEW_KEY")
	private Long key;
	private Integer versionNumber;
	private String primaryEntityNumber;
	private String primaryEntityLevelCode;

	@Column(name="EMPLOYEE_IND")
	private YesOrNoIndicator employeeIndicator;

	private String statusCode;
	private String ownerUserLongId;
	@DefaultSortColumn(direction = "DESC")
	@Column(name="REVIEW_AGE")
	private Integer reviewAge;

	/**
	 * The initial* fields and the last* fields below form two parallel groups of rating, auto-high
	 * indicator and score; nothing here copies one group into the other, so each group is set on
	 * its own.
	 */
	private Long initialScoringEventKey;
	private String initialRiskRating;
	@Column(name="INITIAL_AUTO_HIGH_IND")
	private YesOrNoIndicator initialAutoHighIndicator;
	private Integer initialRiskScore;

	private String lastRiskRating;
	@Column(name="LAST_AUTO_HIGH_IND")
	private YesOrNoIndicator lastAutoHighIndicator;
	private Integer lastRiskScore;

	// Date information
	private Date lastScoreDate;
	/**
	 * Each review date is set independently and no setter compares them, so for example a
	 * reviewDueDate earlier than lastReviewDate is stored as given.
	 */
	private Date nextReviewDate;
	private Date periodicReviewDate;
	private Date lastReviewDate;
	private Date reviewDueDate;

	/**
	 * No method here combines ratingOverride with lastRiskRating or picks between them.
	 */
	private String finalDispositionCode;
	private String ratingOverride;

	// Record creation information
	private Date createDate;
	private String createUserId;
	@Column(name="LSTUPDATE_DATE")
	private Date lastUpdateDate;
	@Column(name="LSTUPDATE_USER_ID")
	private String lastUpdateUserId;

	// Customer Information
	private String partyName;

	// EDD Reviews, nested in the CDD Review.
	private List<EDDReview> eddReviews;

	private String segmentName;
	private Long entitySegmentId;

	private String queueCode;

	public String getQueueCode() {
		return queueCode;
	}

	/**
	 * Unlike Case.setQueueCode, this setter keeps an empty string as an empty string rather than
	 * turning it into null.
	 */
	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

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

	public YesOrNoIndicator getEmployeeIndicator() {
		return employeeIndicator;
	}

	public void setEmployeeIndicator(YesOrNoIndicator employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}

	public Integer getInitialRiskScore() {
		return initialRiskScore;
	}

	public void setInitialRiskScore(Integer initialRiskScore) {
		this.initialRiskScore = initialRiskScore;
	}

	/**
	 * Date is mutable and the getters return the stored instance, so calling setTime on a returned
	 * Date changes this review's value too; the same applies to every Date getter here.
	 */
	public Date getNextReviewDate() {
		return nextReviewDate;
	}

	public void setNextReviewDate(Date nextReviewDate) {
		this.nextReviewDate = nextReviewDate;
	}

	public Date getPeriodicReviewDate() {
		return periodicReviewDate;
	}

	public void setPeriodicReviewDate(Date periodicReviewDate) {
		this.periodicReviewDate = periodicReviewDate;
	}

	public Date getLastReviewDate() {
		return lastReviewDate;
	}

	public void setLastReviewDate(Date lastReviewDate) {
		this.lastReviewDate = lastReviewDate;
	}

	public Date getReviewDueDate() {
		return reviewDueDate;
	}

	public void setReviewDueDate(Date reviewDueDate) {
		this.reviewDueDate = reviewDueDate;
	}

	public String getFinalDispositionCode() {
		return finalDispositionCode;
	}

	public void setFinalDispositionCode(String finalDispositionCode) {
		this.finalDispositionCode = finalDispositionCode;
	}

	public String getRatingOverride() {
		return ratingOverride;
	}

	public void setRatingOverride(String ratingOverride) {
		this.ratingOverride = ratingOverride;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}

	public Long getInitialScoringEventKey() {
		return initialScoringEventKey;
	}

	public void setInitialScoringEventKey(Long initialScoringEventKey) {
		this.initialScoringEventKey = initialScoringEventKey;
	}

	public String getInitialRiskRating() {
		return initialRiskRating;
	}

	public void setInitialRiskRating(String initialRiskRating) {
		this.initialRiskRating = initialRiskRating;
	}

	public YesOrNoIndicator getInitialAutoHighIndicator() {
		return initialAutoHighIndicator;
	}

	public void setInitialAutoHighIndicator(YesOrNoIndicator initialAutoHighIndicator) {
		this.initialAutoHighIndicator = initialAutoHighIndicator;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public Integer getReviewAge() {
		return reviewAge;
	}

	public void setReviewAge(Integer reviewAge) {
		this.reviewAge = reviewAge;
	}

	/**
	 * JAXB writes the list as an eddReviews element wrapping one eddReview element per item; with
	 * a null list the wrapper is left out.
	 */
	@XmlElementWrapper(name = "eddReviews")
	@XmlElement(name = "eddReview")
	public List<EDDReview> getEddReviews() {
		return eddReviews;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getEddReviews.
	 */
	public void setEddReviews(List<EDDReview> eddReviews) {
		this.eddReviews = eddReviews;
	}

	public String getLastRiskRating() {
		return lastRiskRating;
	}

	public void setLastRiskRating(String lastRiskRating) {
		this.lastRiskRating = lastRiskRating;
	}

	public YesOrNoIndicator getLastAutoHighIndicator() {
		return lastAutoHighIndicator;
	}

	public void setLastAutoHighIndicator(YesOrNoIndicator lastAutoHighIndicator) {
		this.lastAutoHighIndicator = lastAutoHighIndicator;
	}

	public Integer getLastRiskScore() {
		return lastRiskScore;
	}

	public void setLastRiskScore(Integer lastRiskScore) {
		this.lastRiskScore = lastRiskScore;
	}

	public Date getLastScoreDate() {
		return lastScoreDate;
	}

	public void setLastScoreDate(Date lastScoreDate) {
		this.lastScoreDate = lastScoreDate;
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

	/**
	 * The lock fields are declared after the accessors but behave like the others; lockUserId and
	 * lockDate are set separately, so clearing a lock means setting both to null.
	 */
	private String lockUserId;
	private Date lockDate;

	public String getLockUserId() {
		return lockUserId;
	}

	public void setLockUserId(String lockUserId) {
		this.lockUserId = lockUserId;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}
}
