/*
 * Collects the fields for creating a risk assessment for a party and checks them in validate. The
 * key, customer key and description setters trim their input; the others store it as given.
 * Validation requires a non-empty party key and, only when one is present, limits the description
 * to 2000 characters. The risk classification, date and reason are never checked.
 */
package com.ralnoro.aml.struts.form;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateRiskAssessmentForm extends ActionForm {

    private String partyNaturalKey = null;

    private String cusKey = null;

    private String assessmentDescription = null;

    private String riskClassification = null;

    private String assessmentDate = null;

    private String assessmentReason = null;

    private List assessmentReasons = null;

    public String getPartyNaturalKey() {
        return partyNaturalKey;
    }

    public void setPartyNaturalKey(String key) {
        // A null key throws NullPointerException from trim; whitespace-only input becomes "" and
        // then fails the required-key check.
        this.partyNaturalKey = key.trim();
    }

    public void setCustomerKey(String name) {
        this.cusKey = name.trim();
    }

    public String getCustomerKey() {
        return cusKey;
    }

    public void setAssessmentDescription(String desc) {
        this.assessmentDescription = desc.trim();
    }

    public String getAssessmentDescription() {
        return assessmentDescription;
    }

    public String getAssessmentDate() {
        return assessmentDate;
    }

    public void setAssessmentDate(String assessmentDate) {
        this.assessmentDate = assessmentDate;
    }

    public String getAssessmentReason() {
        return assessmentReason;
    }

    public void setAssessmentReason(String assessmentReason) {
        this.assessmentReason = assessmentReason;
    }

    public List getAssessmentReasons() {
        return assessmentReasons;
    }

    public void setAssessmentReasons(List assessmentReasons) {
        this.assessmentReasons = assessmentReasons;
    }

    public String getRiskClassification() {
        return riskClassification;
    }

    public void setRiskClassification(String riskClassification) {
        this.riskClassification = riskClassification;
    }
    /**
     * Clears the scalar fields before the form is populated; assessmentReasons is left in place.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.partyNaturalKey = null;
        this.cusKey = null;
        assessmentDate = null;
        assessmentReason = null;
        riskClassification = null;
        assessmentDescription = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        
        // The key check comes first, so a missing key reports only the key error, even when the
        // description is also too long.
        if (partyNaturalKey == null || partyNaturalKey.length() <= 0) {
            errors.add("userMessage", new ActionMessage("create.assessment.error.key.field.required.txt"));
            errors.add("entityAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
        }
        else {
            // 2001 characters fails and 2000 passes; the asterisk and too-long messages reuse the
            // create.alert message keys.
            if (assessmentDescription.length() > 2000) {
                errors.add("userMessage", new ActionMessage("create.alert.error.description.field.toolong.txt"));
                errors.add("descriptionAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
            }
        }

        return errors;
    }
}
