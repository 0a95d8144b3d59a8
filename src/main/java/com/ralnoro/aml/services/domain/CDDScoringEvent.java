package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * CDDScoringEvent holds a scoring event of a Customer Due Diligence review.
 * 
 *
 */
public class CDDScoringEvent {


    /**
     * CDDScoringEvent carries no column annotations, so its fields are filled by the code that
     * loads it.
     */
    private Long key;


    private String primaryEntityNumber;
    private String primaryEntityLevelCode;
    /**
     * The entity is identified both by number and level code and by a numeric key.
     */
    private Long primaryEntityKey;
    
    private String cddRuleName;

    /**
     * Ties the event to its owning CDDReview through that review's key.
     */
    private Long cddReviewKey;

    /**
     * The review* fields copy state from the linked review so the event can be shown without
     * loading it.
     */
    private String reviewRatingOverride;

    private String reviewFinalDispositionCode;
    
    private String reviewStatusCode;
    
    private String cddRuleId;


    private Integer versionNumber;
    /**
     * Scores are wrapper Integers, so null means no score, distinct from a score of zero.
     */
    private Integer ruleScore;
    private String scoreClassificationCode;
    private Date eventDate;
    /**
     * Both indicators use YesOrNoIndicator, the same type CDDReview uses for its indicator fields.
     */
    private YesOrNoIndicator autoHighIndicator;
    private YesOrNoIndicator investigationIndicator;
    private String categoryCode;
    private String scoreTypeCode;

    /**
     * Holds the value that caused the rule to fire; it is null until a caller sets it.
     */
    private CDDTriggeringValue triggeringValue;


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
     * @return the cddReviewKey
     */
    public Long getCddReviewKey() {
        return cddReviewKey;
    }

    /**
     * @param cddReviewKey the cddReviewKey to set
     */
    public void setCddReviewKey(Long cddReviewKey) {
        this.cddReviewKey = cddReviewKey;
    }

    /**
     * @return the cddRuleId
     */
    public String getCddRuleId() {
        return cddRuleId;
    }

    /**
     * @param cddRuleId the cddRuleId to set
     */
    public void setCddRuleId(String cddRuleId) {
        this.cddRuleId = cddRuleId;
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
     * @return the ruleScore
     */
    public Integer getRuleScore() {
        return ruleScore;
    }

    /**
     * @param ruleScore the ruleScore to set
     */
    public void setRuleScore(Integer ruleScore) {
        this.ruleScore = ruleScore;
    }

    /**
     * @return the scoreClassificationCode
     */
    public String getScoreClassificationCode() {
        return scoreClassificationCode;
    }

    /**
     * @param scoreClassificationCode the scoreClassificationCode to set
     */
    public void setScoreClassificationCode(String scoreClassificationCode) {
        this.scoreClassificationCode = scoreClassificationCode;
    }

    /**
     * @return the eventDate
     */
    public Date getEventDate() {
        return eventDate;
    }

    /**
     * @param eventDate the eventDate to set
     */
    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * @return the autoHighIndicator
     */
    public YesOrNoIndicator getAutoHighIndicator() {
        return autoHighIndicator;
    }

    /**
     * @param autoHighIndicator the autoHighIndicator to set
     */
    public void setAutoHighIndicator(YesOrNoIndicator autoHighIndicator) {
        this.autoHighIndicator = autoHighIndicator;
    }

    /**
     * @return the investigationIndicator
     */
    public YesOrNoIndicator getInvestigationIndicator() {
        return investigationIndicator;
    }

    /**
     * @param investigationIndicator the investigationIndicator to set
     */
    public void setInvestigationIndicator(YesOrNoIndicator investigationIndicator) {
        this.investigationIndicator = investigationIndicator;
    }

    /**
     * @return the categoryCode
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * @param categoryCode the categoryCode to set
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * @return the scoreTypeCode
     */
    public String getScoreTypeCode() {
        return scoreTypeCode;
    }

    /**
     * @param scoreTypeCode the scoreTypeCode to set
     */
    public void setScoreTypeCode(String scoreTypeCode) {
        this.scoreTypeCode = scoreTypeCode;
    }

    /**
     * @return the triggeringValue
     */
    public CDDTriggeringValue getTriggeringValue() {
        return triggeringValue;
    }

    /**
     * @param triggeringValue the triggeringValue to set
     */
    public void setTriggeringValue(CDDTriggeringValue triggeringValue) {
        this.triggeringValue = triggeringValue;
    }

	/**
	 * @return the primaryEntityKey
	 */
	public Long getPrimaryEntityKey() {
		return primaryEntityKey;
	}

	/**
	 * @param primaryEntityKey the primaryEntityKey to set
	 */
	public void setPrimaryEntityKey(Long primaryEntityKey) {
		this.primaryEntityKey = primaryEntityKey;
	}

	/**
	 * @return the cddRuleName
	 */
	public String getCddRuleName() {
		return cddRuleName;
	}

	/**
	 * @param cddRuleName the cddRuleName to set
	 */
	public void setCddRuleName(String cddRuleName) {
		this.cddRuleName = cddRuleName;
	}

	/**
	 * @return the reviewRatingOverride
	 */
	public String getReviewRatingOverride() {
		return reviewRatingOverride;
	}

	/**
	 * @param reviewRatingOverride the reviewRatingOverride to set
	 */
	public void setReviewRatingOverride(String reviewRatingOverride) {
		this.reviewRatingOverride = reviewRatingOverride;
	}

	/**
	 * @return the reviewFinalDispositionCode
	 */
	public String getReviewFinalDispositionCode() {
		return reviewFinalDispositionCode;
	}

	/**
	 * @param reviewFinalDispositionCode the reviewFinalDispositionCode to set
	 */
	public void setReviewFinalDispositionCode(String reviewFinalDispositionCode) {
		this.reviewFinalDispositionCode = reviewFinalDispositionCode;
	}

	/**
	 * @return the reviewStatusCode
	 */
	public String getReviewStatusCode() {
		return reviewStatusCode;
	}

	/**
	 * @param reviewStatusCode the reviewStatusCode to set
	 */
	public void setReviewStatusCode(String reviewStatusCode) {
		this.reviewStatusCode = reviewStatusCode;
	}




}
