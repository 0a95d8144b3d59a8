package com.ralnoro.aml.content;

import com.ralnoro.aml.util.StringUtil;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Customer SAR Listing content encapsulation object.
 */
public class CustomerSARListingContent {

    /** Sar identifier */
    private String sarId;
    /** Original Sar identifier */
    private String originalSarId;
    /** Sar type code */
    private String  sarType;
    /** Sar status identifier */
    private String sarStatus;
    /** The case id associated with this sar */
    private String caseId;
    /** Sar type description */
    private String  sarTypeDscr;
    /** Sar status description */
    private String sarStatusDscr;
    /** Date the Sar Trail was created */
    private java.util.Date   createDate;
    /** The user id creator */
    private String createUser;
    /** The user id of the last updater */
    private String updateId;
    /** Date the sar was updated */
    private java.util.Date   updateDate;
    /** The date this sar was filed */
    private java.util.Date   dateFiled;
    /** Institution identifier */
    private int institutionId;
    /** Branch identifier */
    private int branchId;
    /**
     * Colon-separated sequence string. Setting it also sets branchId from the second field.
     */
    private String branchSequence;
    
    private String alertId;
    
    /*
     * Method definitions
     */
    public String getSarId() { return sarId; }
    /**
     * Identifiers are kept as strings and are stored as given, with no check.
     */
    public void setSarId(String id) { sarId = id; }
    
    public String getSarType() { return sarType; }
    public void setSarType(String type) { sarType = type; }
    
    public String getSarStatus() { return sarStatus; }
    public void setSarStatus(String sarStatus) { this.sarStatus = sarStatus; }    
            
    public java.util.Date  getCreateDate() { return createDate; }
    public void setCreateDate(java.util.Date date) { createDate = date; }
        
    public String  getCreateUser() { return createUser; }
    public void setCreateUser(String createUser) { this.createUser = createUser; }    
    
    /**
     * The date getters return the stored Date object itself, so changing the returned Date changes
     * this object's state.
     */
    public java.util.Date  getDateFiled() { return dateFiled; }
    public String getUpdateId() { return updateId; }
    public java.util.Date getUpdateDate() { return updateDate; }

    public void  setUpdateId(String updateId) { this.updateId = updateId; }
    public void setDateFiled(java.util.Date date) { dateFiled = date; }
    public void setUpdateDate(java.util.Date date) { updateDate = date; }

    public int getInstitutionId() { return institutionId; }
    public void setInstitutionId(int institutionId) { 
      this.institutionId = institutionId; 
    }

    public int getBranchId() { return branchId; }
    public void setBranchId(int branchId) {
      this.branchId = branchId; 
    }
      
    
    public String getBranchSequence() { return branchSequence; }
    /**
     * Order matters here: the raw string is stored first, so it is kept even when parsing the
     * branch id below throws.
     */
    public void setBranchSequence(String branchSequence) {
      this.branchSequence = branchSequence;
      
      //Set the branch id
      int branch = Integer.parseInt(StringUtil.scan(branchSequence, 2, ":"));
      // Only the second colon-separated field is parsed. For example "7:42:x" gives branch id 42.
      // A field that is not an integer throws NumberFormatException, and branchId is then left
      // unchanged.
      setBranchId(branch);
    }
    
    /** AlertId associated to the SAR */
    public String getAlertId() { return alertId; }
    /**
     * Alert id linked to this SAR. It is stored as given and may be null.
     */
    public void setAlertId(String alertId) { this.alertId = alertId; }

    public String getOriginalSarId() { return originalSarId; }
    public void setOriginalSarId(String oid) { originalSarId = oid; }    

    public String getSarTypeDscr() { return sarTypeDscr; }
    public void setSarTypeDscr(String sarTypeDscr) { this.sarTypeDscr = sarTypeDscr; }    
    
    public String getSarStatusDscr() { return sarStatusDscr; }
    public void setSarStatusDscr(String sarStatusDscr) { this.sarStatusDscr = sarStatusDscr; }    
    
    public String getCaseId() { return caseId; }
    public void setCaseId(String caseId) { this.caseId = caseId; }

}
