/*
 * Saves a comment on an account, household or customer, chosen by the entity type code on the
 * form. The user profile must be in the session. The type code picks the service, and a
 * CommentContent is built with the entity id, type, trimmed text and the session user name. The
 * service's ownership check decides between the success and failure forwards.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CommentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.struts.form.SaveEntityCommentForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveEntityCommentAction extends Action {
	public SaveEntityCommentAction() {
	    super();
	}

	public ActionForward execute( ActionMapping mapping, 
							  	  ActionForm form, 
							  	  HttpServletRequest request, 
							  	  HttpServletResponse response)
		throws ApplicationException {
			
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		
		UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
		// Without a profile in the session, no comment is built and an ApplicationException is
		// thrown.
		if (userContent != null ) {
		
			SaveEntityCommentForm scf = (SaveEntityCommentForm) form;
			String entityType = scf.getEntityType();
			BaseService service = null;
			
			// Only the codes ACC, HHD and PTY select a service. Each lookup is cast to
			// BaseService, the type that declares saveCommentIfOwner.
			if(entityType.equals("ACC")) 
				service = (BaseService) services.get("AccountService");
			else if(entityType.equals("HHD"))
				service = (BaseService) services.get("HouseholdService");
			else if(entityType.equals("PTY"))	
				service = (BaseService) services.get("CustomerService");
				
			CommentContent cc = new CommentContent();
			String entityID = scf.getEntityID();
			cc.setEntityID(entityID);
			cc.setEntityType(entityType);
			// The comment text is stored trimmed of surrounding whitespace.
			cc.setText(scf.getText().trim());
		    HttpSession session = request.getSession();
		    String username = (String)session.getAttribute("sasamlUser");
			cc.setUserID (username);
				 
			// A false result from the ownership-checked save forwards to failure rather than
			// throwing.
			if(service.saveCommentIfOwner(cc, userContent))
				return mapping.findForward("success");
			else
				return mapping.findForward("failure");
	
	    } else {
	    	throw new ApplicationException("Unable to read user profile");
	    }
	}
	
}
