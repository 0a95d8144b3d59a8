/*
 * Holds one row of the SAR listing screen: the SAR and original SAR ids, type and status codes
 * with their description text, create and update audit values, filing date, institution and branch
 * ids, and an alert id. All accessors plainly read and write fields except setBranchSequence,
 * which also derives branchId from the sequence text through StringUtil.scan and Integer.parseInt.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.util.StringUtil;

import java.util.Date;

/**
 *
 * Content Pojo Object for Sar Listing Screen
 *
 */


public class SARListingContent {

    private String SARID;
    private String originalSarId;
    private String sarType;
    private String sarStatus;
    private String sarStatusDscr;
    private String sarTypeDscr;

    private String createUser;
    /**
     * The dates are java.util.Date references. Getters return and setters keep the same object, so
     * changing a Date after passing it in also changes this row.
     */
    private Date createDate;
    private String updateId;
    private Date updateDate;
    private Date dateFiled;
    /**
     * Both ids are ints that read as 0 until set. branchId is normally set as a side effect of
     * setBranchSequence, but a later setBranchId call overwrites it.
     */
    private int institutionId;
    private int branchId;
    private String branchSequence;
    private String alertId;

    public String getSARID() {
        return SARID;
    }

    public void setSARID( String id ) {
      SARID = id;
    }

    public String getSarType() {
      return sarType;
    }

    public void setSarType( String type ) {
      sarType = type;
    }

  public String getSarStatus() {
    return sarStatus;
  }

  public void setSarStatus( String sarStatus ) {
    this.sarStatus = sarStatus;
  }



    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate( Date createDate ) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser( String createUser ) {
        this.createUser = createUser;
    }

    public Date getDateFiled() {
        return dateFiled;
    }

    public String getUpdateId() {
        return updateId;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateId( String updateId ) {
        this.updateId = updateId;
    }

    public void setDateFiled( Date dateFiled ) {
        this.dateFiled = dateFiled;
    }

    public void setUpdateDate( Date updateDate ) {
        this.updateDate = updateDate;
    }

    public int getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId( int institutionId ) {
        this.institutionId = institutionId;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId( int branchId ) {
        this.branchId = branchId;
    }

    public String getBranchSequence() {
        return branchSequence;
    }

    public void setBranchSequence( String branchSequence ) {
        this.branchSequence = branchSequence;
        // The text StringUtil.scan returns for this sequence, with arguments 2 and ":", must be a
        // plain decimal int. Otherwise Integer.parseInt throws NumberFormatException, and because
        // branchSequence was already assigned, the new sequence stays stored while branchId keeps
        // its old value.
        int parsedBranchId = Integer.parseInt(StringUtil.scan(this.branchSequence, 2, ":"));
        setBranchId(parsedBranchId);
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId( String alertId ) {
        this.alertId = alertId;
    }

    public String getOriginalSarId() {
        return originalSarId;
    }

    public void setOriginalSarId(String originalSarId) {
        this.originalSarId = originalSarId;
    }


    public String getSarTypeDscr() {
        return sarTypeDscr;
    }

    public void setSarTypeDscr(String sarTypeDscr) {
        this.sarTypeDscr = sarTypeDscr;
    }

    public String getSarStatusDscr() {
        return sarStatusDscr;
    }

    public void setSarStatusDscr(String sarStatusDscr) {
        this.sarStatusDscr = sarStatusDscr;
    }
}
