/*
 * Handles a manual risk assessment request: it loads the assessment reason and risk classification
 * lists into the session for the form, then, unless the request was cancelled, copies the form
 * into a ManualAssessmentContent and asks RiskAssessmentService to create it. The service answers
 * with a message key; keys from a fixed error set become ActionErrors, and any other key is
 * treated as success. The services map and config come from servlet context attributes shared with
 * the other actions, and the single return forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ManualAssessmentContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.struts.form.CreateRiskAssessmentForm;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Create a risk assessment upon request by a user
 */
public class CreateRiskAssessmentAction extends Action {


    public ActionForward execute (ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws ApplicationException {
       
        String target = "success";
        ActionErrors errors = new ActionErrors();
        getResources(request);
        CreateRiskAssessmentForm assessmentForm = (CreateRiskAssessmentForm) form;
        HttpSession session = request.getSession();
        
        // Services are looked up by name in this map, so each name used here must be registered
        // under exactly that key.
        HashMap services = (HashMap) this.getServlet().getServletContext().getAttribute("sasaml.properties");
        ApplicationFormattingService fmtServ = (ApplicationFormattingService) services.get("ApplicationFormattingService");
        AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
        
        // Get assessment creation reasons from the FormattingService so we can load the form
        ArrayList reasons = fmtServ.getTypeValues("ASS MANUAL REASON");
        session.setAttribute("assessmentReasons", reasons);

        // Config file to determine if entity name search is enabled.
        Properties configProperties = (Properties) this.getServlet().getServletContext().getAttribute("sasaml.config");
        // The config must define sasaml.entityNameSearch, because its value is compared directly;
        // any value other than "enable" (ignoring case) turns the flag off.
        request.setAttribute("entityNameSearchEnabled", configProperties.getProperty("sasaml.entityNameSearch").equalsIgnoreCase("enable") ? true : false);
        if (assessmentForm != null) {
            assessmentForm.setAssessmentReasons(reasons);
        }

        ArrayList classifications = fmtServ.getTypeValues("RISK CLASSIFICATN");
        session.setAttribute("riskValues", classifications);
        if (assessmentForm != null) {
            assessmentForm.setAssessmentReasons(classifications);
        }

            // if form is canceled - reset it
        if (isCancelled(request)) {
            // A cancel only clears the form; nothing is created and no errors are saved.
            assessmentForm.reset(mapping, request); 
        }
        // otherwise create a content object and go save the assessment
        else if(assessmentForm != null) {
                String msgkey = null;
            
                //get the party number from the form
                String partyNumber = assessmentForm.getPartyNaturalKey();

                ManualAssessmentContent ac = new ManualAssessmentContent();
                String username = (String)session.getAttribute("sasamlUser");
                ac.setProposedRiskClassification(assessmentForm.getRiskClassification());
                ac.setComment(assessmentForm.getAssessmentDescription());
                ac.setPartyNumber(partyNumber);
	      
                ac.setCreateUser(username);
                //create user id and groupid are populated
                ac.setUserId((String)session.getAttribute("currentUserId"));
                // "-1" is the no-group marker, so the assessment is assigned to the creating
                // user's own id with no group.
                ac.setGroupId("-1");

                ac.setCreateDate(assessmentForm.getAssessmentDate());
                DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale());
                java.sql.Date sqlDate = null;
                // A null date skips parsing and leaves the actual create date unset; a string that
                // does not match the request locale's SHORT pattern sets an error key, which later
                // stops the service call.
                if(assessmentForm.getAssessmentDate() != null) {
                    try {
                        java.util.Date tempDate = df.parse(assessmentForm.getAssessmentDate());
                        ac.setActualCreateDate(tempDate);
                        sqlDate = new java.sql.Date(tempDate.getTime());
                    }
                    catch(java.text.ParseException e) {
                        // This key is also in the error set checked below, so a bad date reaches
                        // the user as an error message.
                        msgkey = "create.case.error.invalid.date.txt";
                    }
                }
            
                ac.setAssessmentReason(assessmentForm.getAssessmentReason());

                RiskAssessmentService assessmentServ = (RiskAssessmentService)services.get("RiskAssessmentService"); 

                //if there are no errors save the form or all the content of the from into database
                if(msgkey==null){
                    // The service is called only when no date error was found; its return is
                    // always handled as a message key.
                    msgkey = assessmentServ.createAssessment(ac);
                }
                // Only these keys count as failures; any other result, including null, falls to
                // the success branch.
                if(msgkey!=null && (msgkey.equalsIgnoreCase("create.assessment.error.field.invalid.key.txt")
                        || msgkey.equalsIgnoreCase("create.alert.error.invalid.alertId.txt")
                        || msgkey.equalsIgnoreCase("create.alert.error.invalid.date.txt")
                        || msgkey.equalsIgnoreCase("create.case.error.invalid.date.txt")                    
                        || msgkey.equalsIgnoreCase("create.assessment.error.existingAssessment.txt")
                        ))
                {
                    //if there are errors fill the key which is used to get the error message
                        errors.add("userMessage", new ActionMessage(msgkey));
                        // The asterisk message is added with every failure so the page can mark
                        // the entity field.
                        errors.add("entityAsterisk", new ActionMessage("create.alert.error.asterisk.txt"));
                }               
                else {
                    // The returned key is put in the request for the page to display, and the form
                    // is reset so a successful submit shows an empty form.
                    request.setAttribute("success", msgkey);
                    assessmentForm.reset(mapping, request);
                }
                // Runs on both branches; after a success the errors collection is empty.
                saveErrors(request, errors);
        }
        return mapping.findForward(target);
    }
}
