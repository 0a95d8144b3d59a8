/*
 * Sends a notification email about an alert, an assessment or a case, taking every input from the
 * session rather than from a form. The numeric ids of the recipient and the copy recipient are
 * turned into display names and email addresses through SendNotificationService. The item id is
 * chosen in the order alert, assessment, case, and it decides the subject and message resource
 * keys, the send method and the forward name. The message text is formatted with the copy
 * recipient's name and id and the item id, and the result is reported as global messages on the
 * request.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertEmailContent;
import com.ralnoro.aml.content.NotificationContent;
import com.ralnoro.aml.service.SendNotificationService;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;

public class SendNotificationAction extends Action {
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) throws ApplicationException {
        
        // Get properties for the services
        HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
        SendNotificationService notifyServ = (SendNotificationService)services.get("SendNotificationService");
        
        HttpSession session = request.getSession();
        // Long.parseLong throws NumberFormatException when "sendToId" is absent (null) or not
        // numeric, and the same holds for "copyToId" on the next line.
        long sendToId = Long.parseLong((String)session.getAttribute("sendToId"));
        long copyToId = Long.parseLong((String)session.getAttribute("copyToId"));
        String alertId = (String)session.getAttribute("alertId");
        String assessmentId = (String)session.getAttribute("assessmentId");
        String caseId = (String)session.getAttribute("caseId");
        
        AlertEmailContent emailContent;
        emailContent = new AlertEmailContent();
        // If none of the three ids is in the session, the content's alert id is never set.
        if (alertId != null){
	        emailContent.setAlertId(alertId);
	    }
	    else if (assessmentId != null){
	        emailContent.setAlertId(assessmentId);
	    }
	    else if (caseId != null){
	        emailContent.setAlertId(caseId);
	    }

        // The To address and the UserID both come from the recipient's record, so UserID holds the
        // recipient's display name, not the logged-in user's.
        NotificationContent nc = notifyServ.getNotificationContent(sendToId);
        nc.getUserLongId();
        String toName = nc.getDisplayName();
        String emailAddress = nc.getEmailAddress();
        
        emailContent.setToAddresses(emailAddress);
        emailContent.setUserID(toName);
        
        // The same variable is reused for the copy recipient's record, whose id and name also feed
        // the message text.
        nc = notifyServ.getNotificationContent(copyToId);
        String ccId = nc.getUserLongId();
        String ccName = nc.getDisplayName();
        String ccAddress = nc.getEmailAddress();

        emailContent.setCcAddresses(ccAddress);
        
        // Get a message resource to hold the subject and message resources
        MessageResources msgs = (MessageResources)request.getSession().getAttribute("messageResources");

        // MessageResources is built once per session from "ApplicationResources" and cached there
        // for later requests.
        if (msgs == null) {
            msgs = MessageResources.getMessageResources("ApplicationResources");
            request.getSession().setAttribute("messageResources", msgs);
        }
        
        Locale locale = request.getLocale();
        // ResourceBundle.getString throws MissingResourceException if a subject key is absent for
        // the request locale.
        ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
        
        // Both stay null when no item id is in the session.
        String subject = null;
        String message = null;
        
        if (alertId != null){
	        subject = bundle.getString("email.notification.subject.txt");
            // getMessage substitutes the arguments into the pattern placeholders, so {0} is the
            // copy name, {1} the copy id and {2} the alert id. The result is trimmed of
            // surrounding whitespace.
            message = msgs.getMessage(locale, "email.notification.message.txt", ccName, ccId, alertId).trim();
	    }
	    else if (assessmentId != null){
	        subject = bundle.getString("email.assessment.notification.subject.txt");
            message = msgs.getMessage(locale, "email.assessment.notification.message.txt", ccName, ccId, assessmentId).trim();
	    }
	    else if (caseId != null){
	        subject = bundle.getString("email.case.notification.subject.txt");
            message = msgs.getMessage(locale, "email.case.notification.message.txt", ccName, ccId, caseId).trim();
	    }
	    
        emailContent.setSubject(subject);
        emailContent.setMessage(message);
        
        // target stays null when no item id is in the session, and that null is passed to
        // findForward.
        String target = null;
        
        if (alertId != null){
        	// Send the email and forward on
	        if (notifyServ.sendEmail(emailContent)){
	            // Mail sent - display a message to the user
	            resetToken(request);
                // resetToken on the line above clears the session token only after a successful
                // send.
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
			    // Mail send unsuccessful - tell the user with an error message
				ActionMessages messages = new ActionMessages();
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
				saveMessages(request, messages);	
			}
            // The forward is set whether or not the send succeeded; only the saved message
            // differs.
            target = "alertsuccess";
        }
        else if (assessmentId != null){
        	// Send the email and forward on
	        if (notifyServ.sendAssessmentEmail(emailContent)){
	            // Mail sent - display a message to the user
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
			    // Mail send unsuccessful - tell the user with an error message
				ActionMessages messages = new ActionMessages();
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
				saveMessages(request, messages);	
			}
            // Assessment sends go to "assessmentsuccess" on both outcomes.
            target = "assessmentsuccess";
        }
        else if (caseId != null){
        	// Send the email and forward on
	        if (notifyServ.sendCaseEmail(emailContent)){
	            // Mail sent - display a message to the user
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
			    // Mail send unsuccessful - tell the user with an error message
				ActionMessages messages = new ActionMessages();
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("mail.send.fail.txt"));
				saveMessages(request, messages);	
			}
            // Case sends go to "casesuccess" on both outcomes.
            target = "casesuccess";
        }
        return mapping.findForward(target);
    }
}
