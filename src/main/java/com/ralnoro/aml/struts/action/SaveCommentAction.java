/*
 * Saves a comment on an alert, a risk assessment or a case, whichever id the form carries. Each
 * branch requires the user profile from the session and builds an AlertCommentContent with the
 * trimmed text and the session user name. The save goes through that entity's service, which is
 * given the profile for its ownership check. The boolean result selects the success or failure
 * forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertCommentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.struts.form.SaveCommentForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveCommentAction extends Action {
	public SaveCommentAction() {
	    super();
	}

	public ActionForward execute( ActionMapping mapping, 
							  	  ActionForm form, 
							  	  HttpServletRequest request, 
							  	  HttpServletResponse response)
		throws ApplicationException {

		String forwardString = null;
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		
		SaveCommentForm scf = (SaveCommentForm) form;

		// The ids are tried in this order, so an alertId wins over the other two. If all three are
		// null, forwardString stays null for findForward.
		if(scf.getAlertId()!=null)
		{
			AlertService alertServ;
			alertServ = (AlertService) services.get("AlertService");
	        // The sasamlProfile object is what the service checks ownership against, while
	        // sasamlUser only names the author on the comment.
	        UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
	        if (userContent != null ) {
				AlertCommentContent acc = new AlertCommentContent();
				acc.setAlertId(scf.getAlertId());
				// The comment text is stored trimmed of leading and trailing whitespace.
				acc.setText(scf.getText().trim());
			    HttpSession session = request.getSession();
		        String username = (String)session.getAttribute("sasamlUser");
				acc.setUserID (username);
				
	        	// A false result maps to the failure forward. A missing profile throws instead of
	        	// forwarding.
	        	if (alertServ.saveCommentIfOwner(acc, userContent)) {
	        		forwardString = "success";
	        	} else {
					forwardString = "failure";
	        	}
	        } else {
	        	throw new ApplicationException("Unable to read user profile");
	        }
		}
		else if(scf.getAssessmentId()!=null)
		{
			RiskAssessmentService assessmentServ;
			assessmentServ = (RiskAssessmentService) services.get("RiskAssessmentService");
	        UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
	        if (userContent != null ) {
				AlertCommentContent acc = new AlertCommentContent();
				// Assessment comments use the same AlertCommentContent type, keyed by assessmentId
				// instead of alertId.
				acc.setAssessmentId(scf.getAssessmentId());
				acc.setText(scf.getText().trim());
			    HttpSession session = request.getSession();
		        String username = (String)session.getAttribute("sasamlUser");
				acc.setUserID (username);
				
	        	if (assessmentServ.saveCommentIfOwner(acc, userContent)) {
	        		forwardString = "success";
	        	} else {
					forwardString = "failure";
	        	}
	        } else {
	        	throw new ApplicationException("Unable to read user profile");
	        }
		}
	    else if(scf.getCaseId()!=null)
		{
			CaseService caseServ;
			caseServ = (CaseService) services.get("CaseService");
	        UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
	        if (userContent != null ) {
				AlertCommentContent acc = new AlertCommentContent();
				// Case comments are keyed by caseId and saved through CaseService, built the same
				// way as in the alert branch.
				acc.setCaseId(scf.getCaseId());
				acc.setText(scf.getText().trim());
			    HttpSession session = request.getSession();
		        String username = (String)session.getAttribute("sasamlUser");
				acc.setUserID (username);
				
	        	if (caseServ.saveCommentIfOwner(acc, userContent)) {
	        		forwardString = "success";
	        	} else {
					forwardString = "failure";
	        	}
	        } else {
	        	throw new ApplicationException("Unable to read user profile");
	        }
		}
				
		return mapping.findForward(forwardString);	    	
	}
	
}
