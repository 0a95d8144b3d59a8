/*
 * Applies a funds tracker network exclusion change through FundsTrackerService, built from
 * FundsTrackerUpdateForm and stamped with the session user's id. A cancelled submit, or a form
 * whose modify field is null, changes nothing and still forwards to "success". A ServiceException
 * logs the attempted change and forwards to "failure" with error message keys.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.FundsTrackerUpdateContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.FundsTrackerService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.struts.form.FundsTrackerUpdateForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * FundsTrackerUpdateAction is an action class that updates network
 * exclusion attributes.
 */
public class FundsTrackerUpdateAction extends Action {
	
	Logger logger = Logger.getLogger(FundsTrackerUpdateAction.class);

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, 
	                             ActionForm form, 
	                             HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
		
		// Declared outside the try so the catch can log the content that was being saved when the
		// update failed.
		FundsTrackerUpdateContent ftUpdateContent = null;
		try {
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			FundsTrackerService fundsTrackerService = (FundsTrackerService)services.get("FundsTrackerService");
			FundsTrackerUpdateForm ftUpdateForm = (FundsTrackerUpdateForm)form;
			// Cancelling only resets the form.
			if (isCancelled(request))
				ftUpdateForm.reset();
			else if (ftUpdateForm.getModify() != null){
				ftUpdateContent = new FundsTrackerUpdateContent(ftUpdateForm);
				UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
				// The update is attributed to the long user id from the session profile.
				ftUpdateContent.setUser(userContent.getUserLongId());
				fundsTrackerService.updateNetworkExclusion(ftUpdateContent);
				ActionMessages messages = new ActionMessages();
				ActionMessage message = new ActionMessage( "fundstracker.update.successful.txt");
				messages.add(ActionMessages.GLOBAL_MESSAGE, message);
				// The success message is saved as a global message for the next page, and the form
				// is reset only after the update call returns.
				saveMessages(request, messages); 
			    ftUpdateForm.reset();
			}
		    return mapping.findForward("success");
		} catch (ServiceException se) {
			// Null when the failure came before the content was built, so only the exception is
			// logged then.
			if (ftUpdateContent != null)
			   logger.error("Funds Tracker Network Exclusion Update has failed: Details: " + ftUpdateContent.toString());
            logger.error(se.getMessage(), se);
    		request.setAttribute("msgHeader","fundstracker.error.txt");
    		request.setAttribute("msgDetail","fundstracker.syserror.txt");
		    return mapping.findForward("failure"); 	  
		}
		
	}
}
