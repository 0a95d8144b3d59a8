/*
 * Handles the send-email form for an alert, an assessment or a case, and picks the branch by which
 * form id is set, checking the alert id first, then the assessment id, and otherwise using the
 * case id. Each branch needs a user profile in the session and asks its own service whether the
 * item is valid for that user. It then builds an AlertEmailContent from the form fields and the
 * session user name. Before calling the matching AlertEmailService send method, it uses the Struts
 * transaction token to catch a repeated submission. The result is reported to the page as global
 * messages saved on the request.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.AlertEmailContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertEmailService;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.struts.form.SendEmailForm;

import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SendEmailAction extends Action {
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) throws ApplicationException {
        
        // Get properties for the services
        HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
        // The email service is shared by all three branches; each branch looks up its own validity
        // service from the same map inside the branch.
        AlertEmailService emailServ = (AlertEmailService)services.get("AlertEmailService");

        SendEmailForm sef = (SendEmailForm)form;

        AlertAttachmentContent adc = new AlertAttachmentContent();
        String alertId = sef.getAlertId();
        String assessmentId = sef.getAssessmentId();
        String caseId = sef.getCaseId();
        // An alert id wins even when an assessment or case id is also set. The final else runs
        // whenever both alertId and assessmentId are null, so caseId itself may be null there.
        if (alertId != null){
            adc.setAlertId(alertId);
            adc.setDateTime(new Date());
            HttpSession session = request.getSession();
            AlertService alertServ = (AlertService)services.get("AlertService");
            UserContent userContent = (UserContent) request.getSession().
                    getAttribute("sasamlProfile");
            // A missing profile aborts with ApplicationException before any service call, so the
            // validity check never receives a null user.
            if (userContent == null) {
                throw new ApplicationException("Unable to read user profile");
            }

            // When the alert is not valid for this user, nothing is sent, no message is saved and
            // the "failure" forward is returned.
            if (alertServ.isMyAlertValid(alertId, userContent)) {
                // The user name comes from the "sasamlUser" session attribute and is passed on
                // unchanged, even if null.
                String username = (String) session.getAttribute("sasamlUser");
                AlertEmailContent emailContent = new AlertEmailContent();
                emailContent.setAlertId(alertId);
                emailContent.setToAddresses(sef.getToAddresses());
                emailContent.setCcAddresses(sef.getCcAddresses());
                emailContent.setSubject(sef.getSubject());
                emailContent.setMessage(sef.getMessage());
                emailContent.setUserID(username);

				// isTokenValid compares the token posted with the page against the one held in the
				// session. A second post of the same page fails once the first successful send has
				// reset it.
				if(isTokenValid(request)) {

					// Send the email and forward on
					if (emailServ.sendEmail(emailContent, userContent, request)){
						// A valid token and we can send an email
						resetToken(request);
                        // The token is reset only on a successful send, so after a failed send the
                        // same page can be posted again with its token still valid. The three
                        // messages display in order: ok1, divider, ok2.
                        ActionMessages messages = new ActionMessages();
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok1.txt"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.divider"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok2.txt"));
                        saveMessages(request, messages);
					}
					else {
						// A valid token but we can't send an email
						// Mail send unsuccessful - tell the user with an error message
						ActionMessages messages = new ActionMessages();
						// The token is left in place here, so the user can retry the same
						// submission.
						messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
						saveMessages(request, messages);	
					}
				}
				else {
					// An invalid token, someone has pressed the send button twice
					ActionMessages messages = new ActionMessages();
					// Nothing is sent on this path; only the duplicate-submission message is
					// shown.
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.twice.txt"));
					saveMessages(request, messages);
				}
	
				// Clearing the alert id means a reused form instance will not select the alert
				// branch on its next submission.
				sef.setAlertId(null);

                // "success" is returned for all three token and send outcomes; the saved message
                // tells them apart.
                return mapping.findForward("success");
            } else {
                return mapping.findForward("failure");
            }
        } else if (assessmentId != null){
    	    // The assessment id is stored in the alert id fields, because the content types have
    	    // no separate assessment field.
    	    adc.setAlertId(assessmentId);
        	adc.setDateTime(new Date());
	        HttpSession session = request.getSession();

    	    RiskAssessmentService assessmentServ = (RiskAssessmentService)services.get("RiskAssessmentService");
			UserContent userContent = (UserContent) request.getSession().
                    getAttribute("sasamlProfile");
			if (userContent == null) {
				throw new ApplicationException("Unable to read user profile");
			}

	        // On an invalid assessment this branch returns "failure" without sending or saving
	        // messages, as in the alert branch.
	        if (assessmentServ.isMyAssessmentValid(assessmentId, userContent)) {
	
	            String username = (String) session.getAttribute("sasamlUser");
	            AlertEmailContent emailContent = new AlertEmailContent();
	            emailContent.setAlertId(assessmentId);
	            emailContent.setToAddresses(sef.getToAddresses());
	            emailContent.setCcAddresses(sef.getCcAddresses());
	            emailContent.setSubject(sef.getSubject());
	            emailContent.setMessage(sef.getMessage());
	            emailContent.setUserID(username);
	
				if(isTokenValid(request)) {

					// Send the email and forward on
					if (emailServ.sendAssessmentEmail(emailContent, userContent, request)){
						// A valid token and we can send an email
						resetToken(request);
                        ActionMessages messages = new ActionMessages();
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok1.txt"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.divider"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok2.txt"));
                        saveMessages(request, messages);
					}
					else {
						// A valid token but we can't send an email
						// Mail send unsuccessful - tell the user with an error message
						ActionMessages messages = new ActionMessages();
						messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
						saveMessages(request, messages);	
					}
				}
				else {
					// An invalid token, someone has pressed the send button twice
					ActionMessages messages = new ActionMessages();
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.twice.txt"));
					saveMessages(request, messages);
				}
	
				sef.setAssessmentId(null);
	
	            // Assessments return to the "assessment" forward rather than "success".
	            return mapping.findForward("assessment");
    	    } else {
        	    return mapping.findForward("failure");
        	}
        }
        else{
    	    // caseId is used as given here, including when the form carries none.
    	    adc.setAlertId(caseId);
        	adc.setDateTime(new Date());
	        HttpSession session = request.getSession();

    	    CaseService caseServ = (CaseService)services.get("CaseService");
			UserContent userContent = (UserContent) request.getSession().
                    getAttribute("sasamlProfile");
			if (userContent == null) {
				throw new ApplicationException("Unable to read user profile");
			}

	        // CaseService both checks validity here and later updates the case flag.
	        if (caseServ.isMyCaseValid(caseId, userContent)) {
	
	            String username = (String) session.getAttribute("sasamlUser");
	            AlertEmailContent emailContent = new AlertEmailContent();
	            emailContent.setAlertId(caseId);
	            emailContent.setToAddresses(sef.getToAddresses());
	            emailContent.setCcAddresses(sef.getCcAddresses());
	            emailContent.setSubject(sef.getSubject());
	            emailContent.setMessage(sef.getMessage());
	            emailContent.setUserID(username);
	
				if(isTokenValid(request)) {

					// Send the email and forward on
					if (emailServ.sendCaseEmail(emailContent, userContent, request)){
						
						// The modified indicator is set to "N" only after a successful case mail,
						// before the token reset. Failed sends and duplicate posts leave it
						// unchanged.
						caseServ.setCaseModifiedInd(caseId, "N");
						
						// A valid token and we can send an email
						resetToken(request);
                        ActionMessages messages = new ActionMessages();
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok1.txt"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.divider"));
                        messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                                "mail.send.ok2.txt"));
                        saveMessages(request, messages);
					}
					else {
						// A valid token but we can't send an email
						// Mail send unsuccessful - tell the user with an error message
						ActionMessages messages = new ActionMessages();
						messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
						saveMessages(request, messages);	
					}
				}
				else {
					// An invalid token, someone has pressed the send button twice
					ActionMessages messages = new ActionMessages();
					messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.twice.txt"));
					saveMessages(request, messages);
				}
	
				sef.setAssessmentId(null);
	
	            // Case sends return "casesuccess" for every token and send outcome.
	            return mapping.findForward("casesuccess");
    	    } else {
        	    return mapping.findForward("failure");
        	}
		}
	}
}
