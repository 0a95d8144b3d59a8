package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * CDDReview contains the essentials for doing CDD review maintenance of
 * Customer Due Diligence reviews.
 * 
 *
 */
public class CDDReview {

    /**
     * Only some fields carry a column name; the rest are presumably mapped by convention
     * elsewhere.
     */
    @Column(name = "REVIEW_KEY")
    private Long key;

    /**
     * Held as a wrapper type, so null means not loaded, distinct from a version of zero.
     */
    private Integer versionNumber;

    private String primaryEntityNumber;
    private String primaryEntityLevelCode;

    /**
     * Indicator fields use YesOrNoIndicator rather than raw column text.
     */
    @Column(name = "EMPLOYEE_IND")
    private YesOrNoIndicator employeeIndicator;

    private String statusCode;

    private String ownerUserLongId;

    /**
     * The review age is marked as the default sort column, descending, so when no sort is given
     * the oldest reviews list first.
     */
    @Column(name = "REVIEW_AGE")
    @DefaultSortColumn(direction="DESC")
    private Integer reviewAge;

    /**
     * Links the review to the scoring event that set its initial rating and score.
     */
    private Long initialScoringEventKey;
    private String initialRiskRating;
    @Column(name = "INITIAL_AUTO_HIGH_IND")
    private YesOrNoIndicator initialAutoHighIndicator;
    private Integer initialRiskScore;

    /**
     * The last* fields hold the most recent scoring result, alongside the initial* values from
     * when the review was opened.
     */
    private String lastRiskRating;
    @Column(name = "LAST_AUTO_HIGH_IND")
    private YesOrNoIndicator lastAutoHighIndicator;
    private Integer lastRiskScore;
    private Date lastScoreDate;


    private Date nextReviewDate;
    private Date periodicReviewDate;
    private Date lastReviewDate;
    private Date reviewDueDate;

    private String finalDispositionCode;
    private String ratingOverride;

    private Date createDate;
    private String createUserId;

    /**
     * The column names use the abbreviated LSTUPDATE prefix, matching the naming used in
     * ReportDao's mappers.
     */
    @Column(name = "LSTUPDATE_DATE")
    private Date lastUpdateDate;

    @Column(name = "LSTUPDATE_USER_ID")
    private String lastUpdateUserId;


    /**
     * partyName has no column annotation here.
     */
    private String partyName;


    /**
     * Child reviews are held as a list that stays null until a caller sets it.
     */
    private List<EDDReview> eddReviews;


    /**
     * A public no-argument constructor is kept so the class can be built by reflection and bound
     * through JAXB.
     */
    public CDDReview() {

    }

    /**
     * @return the key
     */
    public Long getKey() {
        return key;
    }


    /**
     * @param key the key to set
     */
    public void setKey(Long key) {
        this.key = key;
    }


    /**
     * @return the versionNumber
     */
    public Integer getVersionNumber() {
        return versionNumber;
    }


    /**
     * @param versionNumber the versionNumber to set
     */
    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }


    /**
     * @return the primaryEntityNumber
     */
    public String getPrimaryEntityNumber() {
        return primaryEntityNumber;
    }


    /**
     * @param primaryEntityNumber the primaryEntityNumber to set
     */
    public void setPrimaryEntityNumber(String primaryEntityNumber) {
        this.primaryEntityNumber = primaryEntityNumber;
    }


    /**
     * @return the primaryEntityLevelCode
     */
    public String getPrimaryEntityLevelCode() {
        return primaryEntityLevelCode;
    }


    /**
     * @param primaryEntityLevelCode the primaryEntityLevelCode to set
     */
    public void setPrimaryEntityLevelCode(String primaryEntityLevelCode) {
        this.primaryEntityLevelCode = primaryEntityLevelCode;
    }


    /**
     * @return the employeeIndicator
     */
    public YesOrNoIndicator getEmployeeIndicator() {
        return employeeIndicator;
    }


    /**
     * @param employeeIndicator the employeeIndicator to set
     */
    public void setEmployeeIndicator(YesOrNoIndicator employeeIndicator) {
        this.employeeIndicator = employeeIndicator;
    }


    /**
     * @return the statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }


    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }


    /**
     * @return the ownerUserLongId
     */
    public String getOwnerUserLongId() {
        return ownerUserLongId;
    }


    /**
     * @param ownerUserLongId the ownerUserLongId to set
     */
    public void setOwnerUserLongId(String ownerUserLongId) {
        this.ownerUserLongId = ownerUserLongId;
    }


    /**
     * @return the initialRiskScore
     */
    public Integer getInitialRiskScore() {
        return initialRiskScore;
    }


    /**
     * @param initialRiskScore the initialRiskScore to set
     */
    public void setInitialRiskScore(Integer initialRiskScore) {
        this.initialRiskScore = initialRiskScore;
    }


    /**
     * @return the nextReviewDate
     */
    public Date getNextReviewDate() {
        return nextReviewDate;
    }


    /**
     * @param nextReviewDate the nextReviewDate to set
     */
    public void setNextReviewDate(Date nextReviewDate) {
        this.nextReviewDate = nextReviewDate;
    }


    /**
     * @return the periodicReviewDate
     */
    public Date getPeriodicReviewDate() {
        return periodicReviewDate;
    }


    /**
     * @param periodicReviewDate the periodicReviewDate to set
     */
    public void setPeriodicReviewDate(Date periodicReviewDate) {
        this.periodicReviewDate = periodicReviewDate;
    }


    /**
     * @return the lastReviewDate
     */
    public Date getLastReviewDate() {
        return lastReviewDate;
    }


    /**
     * @param lastReviewDate the lastReviewDate to set
     */
    public void setLastReviewDate(Date lastReviewDate) {
        this.lastReviewDate = lastReviewDate;
    }



    /**
     * @return the reviewDueDate
     */
    public Date getReviewDueDate() {
        return reviewDueDate;
    }


    /**
     * @param reviewDueDate the reviewDueDate to set
     */
    public void setReviewDueDate(Date reviewDueDate) {
        this.reviewDueDate = reviewDueDate;
    }


    /**
     * @return the finalDispositionCode
     */
    public String getFinalDispositionCode() {
        return finalDispositionCode;
    }


    /**
     * @param finalDispositionCode the finalDispositionCode to set
     */
    public void setFinalDispositionCode(String finalDispositionCode) {
        this.finalDispositionCode = finalDispositionCode;
    }


    /**
     * @return the ratingOverride
     */
    public String getRatingOverride() {
        return ratingOverride;
    }


    /**
     * @param ratingOverride the ratingOverride to set
     */
    public void setRatingOverride(String ratingOverride) {
        this.ratingOverride = ratingOverride;
    }


    /**
     * @return the createDate
     */
    public Date getCreateDate() {
        return createDate;
    }


    /**
     * @param createDate the createDate to set
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }


    /**
     * @return the createUserId
     */
    public String getCreateUserId() {
        return createUserId;
    }


    /**
     * @param createUserId the createUserId to set
     */
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }


    /**
     * @return the lastUpdateDate
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }


    /**
     * @param lastUpdateDate the lastUpdateDate to set
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }


    /**
     * @return the lastUpdateUserId
     */
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }


    /**
     * @param lastUpdateUserId the lastUpdateUserId to set
     */
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }


    public Long getInitialScoringEventKey() {

        return this.initialScoringEventKey;
    }


    public void setInitialScoringEventKey(Long initialScoringEventKey) {
        this.initialScoringEventKey = initialScoringEventKey;
    }

    /**
     * @return the initialRiskRating
     */
    public String getInitialRiskRating() {
        return initialRiskRating;
    }

    /**
     * @param initialRiskRating the initialRiskRating to set
     */
    public void setInitialRiskRating(String initialRiskRating) {
        this.initialRiskRating = initialRiskRating;
    }

    /**
     * @return the initialAutoHighIndicator
     */
    public YesOrNoIndicator getInitialAutoHighIndicator() {
        return initialAutoHighIndicator;
    }

    /**
     * @param initialAutoHighIndicator the initialAutoHighIndicator to set
     */
    public void setInitialAutoHighIndicator(YesOrNoIndicator initialAutoHighIndicator) {
        this.initialAutoHighIndicator = initialAutoHighIndicator;
    }

    /**
     * @return the partyName
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * @param partyName the partyName to set
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * @return the reviewAge
     */
    public Integer getReviewAge() {
        return reviewAge;
    }

    /**
     * @param reviewAge the reviewAge to set
     */
    public void setReviewAge(Integer reviewAge) {
        this.reviewAge = reviewAge;
    }

    /**
     * @return the eddReviews
     */
    @XmlElementWrapper(name = "eddReviews")
    @XmlElement(name="eddReview")
    public List<EDDReview> getEddReviews() {
        return eddReviews;
    }

    /**
     * @param eddReviews the eddReviews to set
     */
    public void setEddReviews(List<EDDReview> eddReviews) {
        this.eddReviews = eddReviews;
    }

    /**
     * @return the lastRiskRating
     */
    public String getLastRiskRating() {
        return lastRiskRating;
    }

    /**
     * @param lastRiskRating the lastRiskRating to set
     */
    public void setLastRiskRating(String lastRiskRating) {
        this.lastRiskRating = lastRiskRating;
    }

    /**
     * @return the lastAutoHighIndicator
     */
    public YesOrNoIndicator getLastAutoHighIndicator() {
        return lastAutoHighIndicator;
    }

    /**
     * @param lastAutoHighIndicator the lastAutoHighIndicator to set
     */
    public void setLastAutoHighIndicator(YesOrNoIndicator lastAutoHighIndicator) {
        this.lastAutoHighIndicator = lastAutoHighIndicator;
    }

    /**
     * @return the lastRiskScore
     */
    public Integer getLastRiskScore() {
        return lastRiskScore;
    }

    /**
     * @param lastRiskScore the lastRiskScore to set
     */
    public void setLastRiskScore(Integer lastRiskScore) {
        this.lastRiskScore = lastRiskScore;
    }

    /**
     * @return the lastScoreDate
     */
    public Date getLastScoreDate() {
        return lastScoreDate;
    }

    /**
     * @param lastScoreDate the lastScoreDate to set
     */
    public void setLastScoreDate(Date lastScoreDate) {
        this.lastScoreDate = lastScoreDate;
    }

    private String segmentName;
    private Long entitySegmentId;

    private String queueCode;

    private String lockUserId;
    private Date lockDate;

    public String getQueueCode() {
        return queueCode;
    }

    public void setQueueCode(String queueCode) {
        this.queueCode = queueCode;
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
