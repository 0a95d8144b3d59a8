/*
 * Holds one CDD review as a SolrJ bean: every field marked @Field is bound by name to a Solr
 * document field when the bean is indexed. The row mapper in CDDReviewSolrDao fills the bean from
 * one database row through the setters. doc_id is never set directly; setReviewKey derives it from
 * the review key. A bean whose review key was never set therefore has no id.
 */
package com.ralnoro.aml.dataimporter.cddreview;

import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class CDDReviewSolrContent
{
    /**
     * Final and fixed at "cddreview", so every bean of this class carries the same type value,
     * while comment beans carry "comment" in the same-named field.
     */
    @Field
    private final
    String doc_type = "cddreview";
    /**
     * Derived only by setDocId from review_key, e.g. review key "R100" gives "cddreview-R100";
     * stays null until setReviewKey is called.
     */
    @Field
    private String doc_id;
    @Field
    private String review_key;
    @Field
    private String status_code;
    @Field
    private String initial_scoring_event_key;
    @Field
    private Long initial_risk_score;
    @Field
    private String initial_risk_rating;
    @Field
    private String initial_auto_high_ind;
    /**
     * Dates are kept as java.util.Date, the type SolrJ binds to Solr date fields.
     */
    @Field
    private Date periodic_review_date;
    @Field
    private Date next_review_date;
    @Field
    private String rating_override;
    @Field
    private String final_disposition_code;
    /**
     * Multi-valued field; the DAO sets it only when the source column is non-blank, so otherwise
     * it stays null and the document has no values for it.
     */
    @Field
    private List<String> edd_step_notes;
    @Field
    private String primary_entity_level_code;
    @Field
    private Date create_date;
    @Field
    private String create_user_id;
    @Field
    private String lstupdate_user_id;
    @Field
    private Date lstupdate_date;
    @Field
    private String primary_entity_number;
    @Field
    private Long version_number;
    @Field
    private Date last_review_date;
    @Field
    private Date review_due_date;

    /**
     * Called only from setReviewKey, so doc_id always follows the latest review key; a null key
     * yields "cddreview-null" by Java string concatenation.
     */
    private void setDocId()
    {
        this.doc_id = "cddreview-" + this.review_key;
    }

    @Field
    private String party_name;

    @Field
    private String party_tax_id;

    @Field
    private String employee_ind;

    @Field
    private String queue_code;

    @Field
    private String owner_user_long_id;

    //Getters and setters

    public String getDocType()
    {
        // Returns the same literal the doc_type field holds rather than reading the field.
        return ("cddreview");
    }

    public String getReviewKey()
    {
        return review_key;
    }

    /**
     * Besides storing the key, this recomputes doc_id, so the key must be set through this method
     * for the bean to get its id.
     */
    public void setReviewKey(String reviewKey)
    {
        this.review_key = reviewKey;
        setDocId();
    }

    public Long getVersionNumber()
    {
        return version_number;
    }

    public void setVersionNumber(Long versionNumber)
    {
        this.version_number = versionNumber;
    }

    public String getPrimaryEntityNumber()
    {
        return primary_entity_number;
    }

    public void setPrimaryEntityNumber(String primaryEntityNumber)
    {
        this.primary_entity_number = primaryEntityNumber;
    }

    public String getPrimaryEntityLevelCode()
    {
        return primary_entity_level_code;
    }

    public void setPrimaryEntityLevelCode(String primaryEntityLevelCode)
    {
        this.primary_entity_level_code = primaryEntityLevelCode;
    }

    public String getEmployeeInd()
    {
        return employee_ind;
    }

    public void setEmployeeInd(String employeeInd)
    {
        this.employee_ind = employeeInd;
    }

    public String getStatusCode()
    {
        return status_code;
    }

    public void setStatusCode(String statusCode)
    {
        this.status_code = statusCode;
    }

    public String getOwnerUserLongId()
    {
        return owner_user_long_id;
    }

    public void setOwnerUserLongId(String owner_user_long_id)
    {
        this.owner_user_long_id = owner_user_long_id;
    }

    public String getInitalScoringEventKey()
    {
        return initial_scoring_event_key;
    }

    /**
     * The getter for this field is getInitalScoringEventKey, spelled differently from this setter.
     */
    public void setInitialScoringEventKey(String initialScoringEventKey)
    {
        this.initial_scoring_event_key = initialScoringEventKey;
    }

    public Long getInitialRiskScore()
    {
        return initial_risk_score;
    }

    public void setInitialRiskScore(Long initialRiskScore)
    {
        this.initial_risk_score = initialRiskScore;
    }

    public String getInitialRiskRating()
    {
        return initial_risk_rating;
    }

    public void setInitialRiskRating(String initialRiskRating)
    {
        this.initial_risk_rating = initialRiskRating;
    }

    public String getInitialAutoHighInd()
    {
        return initial_auto_high_ind;
    }

    public void setInitialAutoHighInd(String initialAutoHighInd)
    {
        this.initial_auto_high_ind = initialAutoHighInd;
    }

    public Date getPeriodicReviewDate()
    {
        return periodic_review_date;
    }

    public void setPeriodicReviewDate(Date periodicReviewDate)
    {
        this.periodic_review_date = periodicReviewDate;
    }

    public Date getNextReviewDate()
    {
        return next_review_date;
    }

    public void setNextReviewDate(Date nextReviewDate)
    {
        this.next_review_date = nextReviewDate;
    }

    public Date getLastReviewDate()
    {
        return last_review_date;
    }

    public void setLastReviewDate(Date lastReviewDate)
    {
        this.last_review_date = lastReviewDate;
    }

    public Date getReviewDueDate()
    {
        return review_due_date;
    }

    public void setReviewDueDate(Date reviewDueDate)
    {
        this.review_due_date = reviewDueDate;
    }

    public String getRatingOverride()
    {
        return rating_override;
    }

    public void setRatingOverride(String ratingOverride)
    {
        this.rating_override = ratingOverride;
    }

    public String getFinalDispositionCode()
    {
        return final_disposition_code;
    }

    public void setFinalDispositionCode(String finalDispositionCode)
    {
        this.final_disposition_code = finalDispositionCode;
    }

    public String getCreateUserId()
    {
        return create_user_id;
    }

    public void setCreateUserId(String createUserId)
    {
        this.create_user_id = createUserId;
    }

    public String getLstupdateUserId()
    {
        return lstupdate_user_id;
    }

    public void setLstupdateUserId(String lstupdateUserId)
    {
        this.lstupdate_user_id = lstupdateUserId;
    }

    public Date getCreateDate()
    {
        return create_date;
    }

    public void setCreateDate(Date createDate)
    {
        this.create_date = createDate;
    }

    public Date getLstupdateDate()
    {
        return lstupdate_date;
    }

    public void setLstupdateDate(Date lstupdateDate)
    {
        this.lstupdate_date = lstupdateDate;
    }

    public String getQueueCode()
    {
        return queue_code;
    }

    public void setQueueCode(String queueCode)
    {
        this.queue_code = queueCode;
    }

    /**
     * Returns the stored list itself, which may be null when no notes were present.
     */
    public List<String> getEddStepNotes()
    {
        return edd_step_notes;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setEddStepNotes(List<String> edd_step_notes)
    {
        this.edd_step_notes = edd_step_notes;
    }

    public String getPartyName()
    {
        return party_name;
    }

    public void setPartyName(final String party_name)
    {
        this.party_name = party_name;
    }

    public String getPartyTaxId()
    {
        return party_tax_id;
    }

    public void setPartyTaxId(final String party_tax_id)
    {
        this.party_tax_id = party_tax_id;
    }
}
