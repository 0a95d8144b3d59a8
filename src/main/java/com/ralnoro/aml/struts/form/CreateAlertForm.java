/*
 * Collects the fields for raising an alert against an entity and checks them before the action
 * runs. Most string setters trim their input, so whitespace-only input becomes an empty string and
 * null input throws. validate reads the Boolean session attribute "tfdisplay" to decide whether to
 * check both the money-laundering and terror-financing risk scores or only the money-laundering
 * one. It then checks the entity key and the description length. At most one "userMessage" error
 * comes out of each call, because each later check runs only when the earlier ones passed.
 */
package com.ralnoro.aml.struts.form;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateAlertForm extends ActionForm {

    private String entityNaturalKey = null;

    private String cusKey = null;

    private String alertDescription = null;

    private String alertType = null;

    private String alertRisk = null;

    private String alertDate = null;

    private String alertReason = null;

    private List alertReasons = null;

    private String alertMoneyLaunderingRisk;
    
    private String alertTerrorFinancingRisk;

    public String getEntityNaturalKey() {
        return entityNaturalKey;
    }

    public void setEntityNaturalKey(String key) {
        // Because of trim, a null key throws NullPointerException, and "  ABC " is stored as
        // "ABC".
        this.entityNaturalKey = key.trim();
    }

    public void setCustomerKey(String name) {
        this.cusKey = name.trim();
    }

    public String getCustomerKey() {
        return cusKey;
    }

    public void setAlertDescription(String desc) {
        this.alertDescription = desc.trim();
    }

    public String getAlertDescription() {
        return alertDescription;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String type) {
        this.alertType = type.trim();
    }

    public String getAlertMoneyLaunderingRisk() {
        return alertMoneyLaunderingRisk;
    }

    public void setAlertMoneyLaunderingRisk(String risk) {
        this.alertMoneyLaunderingRisk = risk.trim();
    }

    public String getAlertTerrorFinancingRisk() {
        return alertTerrorFinancingRisk;
    }

    public void setAlertTerrorFinancingRisk(String risk) {
        this.alertTerrorFinancingRisk = risk.trim();
    }

    public String getAlertDate() {
        return alertDate;
    }

    /**
     * Unlike most other setters here, the date and reason are stored without trimming.
     */
    public void setAlertDate(String alertDate) {
        this.alertDate = alertDate;
    }

    public String getAlertReason() {
        return alertReason;
    }

    public void setAlertReason(String alertReason) {
        this.alertReason = alertReason;
    }

    public List getAlertReasons() {
        return alertReasons;
    }

    public void setAlertReasons(List alertReasons) {
        this.alertReasons = alertReasons;
    }

    /**
     * Clears every scalar field before the framework populates the form; the alertReasons list
     * keeps whatever was last set.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.entityNaturalKey = null;
        this.cusKey = null;
        alertDate = null;
        alertReason = null;
        alertDescription = null;
        alertType = null;
        alertMoneyLaunderingRisk = null;
        alertTerrorFinancingRisk = null;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        List reasons = (List) request.getAttribute("alertReasons");

        HttpSession session = request.getSession();
        // Unboxing needs the session to hold a Boolean under "tfdisplay"; if that attribute is
        // missing, this line throws NullPointerException.
        boolean tfdisplay = (Boolean) session.getAttribute("tfdisplay");

        boolean isValid = true;

        // The first test only catches the case where both fields are empty, but the else branch
        // then parses both, so one empty or non-numeric field also fails: ML "5" with TF "" makes
        // parseInt("") throw, and isValid becomes false.
        if (tfdisplay){
            // Validate risk values for both fields
            if((alertMoneyLaunderingRisk == null || alertMoneyLaunderingRisk.length() <= 0) &&
                    (alertTerrorFinancingRisk == null || alertTerrorFinancingRisk.length() <= 0)){
                isValid = false;    
            }
            else {
                try {
                    int moneyLaunderingRiskValue = Integer.parseInt(alertMoneyLaunderingRisk);
                    // The accepted range is 1 to 999 inclusive, so "0" and "1000" fail while "1"
                    // and "999" pass.
                    if(moneyLaunderingRiskValue < 1 || moneyLaunderingRiskValue > 999){
                        isValid = false;
                    }
                } catch (NumberFormatException ex){
                    isValid = false;

                }
                try {
                    int terrorFinancingRiskValue = Integer.parseInt(alertTerrorFinancingRisk);
                    if(terrorFinancingRiskValue < 1 || terrorFinancingRiskValue > 999){
                        isValid = false;
                    }
                } catch (NumberFormatException ex){
                    isValid = false;
                }
            }
        }
        else{
            // Validate risk for just AML
            if(alertMoneyLaunderingRisk == null || alertMoneyLaunderingRisk.length() <= 0){
                isValid = false;
            }
            else {
                try {
                    int moneyLaunderingRiskValue = Integer.parseInt(alertMoneyLaunderingRisk);
                    if(moneyLaunderingRiskValue < 1 || moneyLaunderingRiskValue > 999){
                        isValid = false;
                    }
                } catch (NumberFormatException ex){
                    isValid = false;
                }
            }

        }

        // A risk error replaces the other checks entirely; the message key differs by mode so the
        // text can cover one or both risk fields.
        if (!isValid) {
            if(tfdisplay){
                // Error for both fields 
                errors.add("userMessage", new ActionMessage("create.alert.error.invalid.risk.value.txt"));
            }
            else{
                // Error for AML field only
                errors.add("userMessage", new ActionMessage("create.alert.error.invalid.mlrisk.value.txt"));
            }
            // Each failure adds two entries: the shared "userMessage" text and an asterisk entry
            // keyed by the field that failed.
            errors.add("alertRiskAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
        }
        else {
            if (entityNaturalKey == null || entityNaturalKey.length() <= 0) {
                errors.add("userMessage", new ActionMessage("create.alert.error.key.field.required.txt"));
                errors.add("entityAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
            }
            else {
                // Only reached with a valid risk and a non-empty key; a 2001-character description
                // fails, while exactly 2000 characters passes.
                if (alertDescription.length() > 2000) {
                    errors.add("userMessage", new ActionMessage("create.alert.error.description.field.toolong.txt"));
                    errors.add("descriptionAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
                }
            }
        }

        return errors;
    }
}
