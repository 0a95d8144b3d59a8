package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.CustomerService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action</strong> that adds a new customer to the case.  It will not add the customer if they already exist as
 * a suspect already.
 *
 */
public final class AddSuspectAction extends Action {


	/**
	 * Implements the action
	 * 
     * @param mapping struts action mappings
     * @param form struts form associated with this request
     * @param request http request
     * @param response servlet response
     * @return struts action to perform
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		// get the logged in user
		UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");
		HashMap services = (HashMap) super.getServlet().getServletContext().
		getAttribute("sasaml.properties");

		CaseService caseService = (CaseService) services.get("CaseService");
		CustomerService customerService = (CustomerService) services.get("CustomerService");

		// get the case id to pass to the case service
		String caseId = request.getParameter("caseId");
		String suspectNumber = request.getParameter("suspectNumber");
        
        // name of the forward to take
        String forwardString = null;
        
        // make sure the suspect is not already associated to the case
        boolean suspectIsUnique = true;
        // Match on entity number so that the same customer is never attached to a case twice.
        ArrayList caseSuspects = caseService.getCaseSuspects(caseId);
        int counter = 0;
        // The size guard is needed because the do-while would otherwise read index 0 of an empty
        // list.
        if (caseSuspects.size() > 0) {
            // The flag is reassigned on every pass, but the loop exits at the first match. So
            // after the loop, false means some suspect matched.
            do {
                SuspectContent suspect = (SuspectContent) caseSuspects.get(counter);
                if (suspect.getEntityNumber().equals(suspectNumber)) {
                    suspectIsUnique = false;
                } else {
                    suspectIsUnique = true;
                }
                counter++;
            } while (suspectIsUnique && (counter < caseSuspects.size()));
        }
        
        // the suspect is new to this case so add them!
        if (suspectIsUnique) {
            SuspectContent suspect = new SuspectContent();
            // The customer is looked up only when a new suspect is about to be added.
            CustomerContent customer = customerService.getCurrentCustomerContent(suspectNumber);
            
            suspect.setEntityNumber(suspectNumber);
            suspect.setEntityKey(customer.getCachedKey());
            suspect.setEntityName(customer.getCustomerName());
            // if the case already contains a suspect set the primary suspect to "N", else this must be the primary suspect.
            if (caseSuspects.size() > 0) {
                suspect.setPrimarySuspectInd("N");
            } else {
                suspect.setPrimarySuspectInd("Y");
            }

            // attempt to add the new suspect to the case
            boolean success = caseService.addSuspectToCase(caseId, suspect, userContent.getUserLongId());
            if (success) {
                forwardString = "success";
            } else {
                forwardString = "failure";
            }
        } else {
            // A duplicate is not an error. Nothing is added, and the user continues as if the add
            // succeeded.
            forwardString = "success";   // suspect is already a part of the case so just continue on
        }
        return mapping.findForward(forwardString);
	}
}
