/*
 * Struts form bean carrying the request fields for creating a SAR. Every field except branchId is
 * a plain get/set pair. setBranchSequence also sets branchId from the sequence, so the two agree
 * unless setBranchId is called afterwards.
 */
package com.ralnoro.aml.struts.form;

import com.ralnoro.aml.util.StringUtil;

import org.apache.struts.action.ActionForm;

public class CreateSARForm extends ActionForm{
	private int    institutionId;
	private String sarType;
	
	private int    branchId;
	private String branchSequence;	

    private String alertId;
    private String originalSarId;

	public int getBranchId() {
		return branchId;
	}

	public String getBranchSequence() {
		return branchSequence;
	}

	public int getInstitutionId() {
		return institutionId;
	}

	public String getSarType() {
		return sarType;
	}

	public void setBranchId(int string) {
		branchId = string;
	}

	/**
	 * Sets the branch sequence and derives the branch id from its second
	 * colon-separated field.
	 */
	public void setBranchSequence(String string) {
		branchSequence = string;
		// branchSequence is stored before parsing. Integer.parseInt throws NumberFormatException
		// when the extracted field is not a decimal integer, so a malformed sequence is kept while
		// branchId keeps its earlier value.
		setBranchId(Integer.parseInt(StringUtil.scan(branchSequence,2,":")));
	}

	public void setInstitutionId(int string) {
		institutionId = string;
	}

	public void setSarType(String string) {
		sarType = string;
	}
    
    public String getAlertId() {
        return  alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }
    
    public String getOriginalSarId() {
        return  originalSarId;
    }

    public void setOriginalSarId(String originalSarId) {
        this.originalSarId = originalSarId;
    }


}
