/*
 * Holds the identifiers for creating a SAR as a Struts form bean: institution, type, branch,
 * alert, original SAR, activity and case. Setters store values as given, without trimming or null
 * checks, except setBranchSequence, which also derives branchId from the sequence string.
 */
package com.ralnoro.aml.struts.form;

import com.ralnoro.aml.util.StringUtil;

import org.apache.struts.action.ActionForm;

/**
 * Extends org.apache.struts.action.ActionForm.
 */

public class SARCreateForm extends ActionForm
{

   /**
    * The int fields default to 0 until their setters run.
    */
   private int institutionId;
   private String sarType;
   private int branchId;
   // setting branchSequence also sets branchId, parsed from its ':'-separated fields
   private String branchSequence;
   private String alertId;
   private String originalSarId;
   private String activityCode;
   private String caseId;



   public String getActivityCode()
   {
      return this.activityCode;
   }

   public void setActivityCode(String activityCode)
   {
      this.activityCode = activityCode;
   }

   public int getBranchId()
   {
      return this.branchId;
   }

   public String getBranchSequence()
   {
      return this.branchSequence;
   }

   public int getInstitutionId()
   {
      return this.institutionId;
   }

   public String getSarType()
   {
      return this.sarType;
   }

   public void setBranchId(int branchId)
   {
      this.branchId = branchId;
   }

   public void setBranchSequence(String branchSequence)
   {
      this.branchSequence = branchSequence;
      // The sequence is stored before parsing, so if StringUtil.scan returns text that is not an
      // integer, Integer.parseInt throws NumberFormatException with branchSequence already updated
      // and branchId still holding its old value.
      int id = Integer.parseInt(StringUtil.scan(this.branchSequence,2,":"));
      setBranchId(id);
   }

   public void setInstitutionId(int institutionId)
   {
      this.institutionId = institutionId;
   }

   public void setSarType(String sarType)
   {
      this.sarType = sarType;
   }



   public String getAlertId()
   {
      return this.alertId;
   }

   public void setAlertId(String alertId)
   {
      this.alertId = alertId;
   }

   public String getOriginalSarId()
   {
      return this.originalSarId;
   }



   public void setOriginalSarId(String originalSarId)
   {
      this.originalSarId = originalSarId;
   }



	public String getCaseId()
	{
		return caseId;
	}

	public void setCaseId(String caseId)
	{
		this.caseId=caseId;
	} 
}
