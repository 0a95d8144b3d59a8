package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class implements the Struts Action to process a Delete SAR request.
 *
 * The input to this action is the alert ID and SAR ID.
 * The tasks performed by this action are:
 * 		- Access the SARService object and delete the SAR.
 * 		- Send the current alert id to be made available in the request.
 * 		- Call "success" to forward control to the forward class in the
 * 			struts-config.xml.
 *
 */
public final class DeleteSARAction extends Action {
	
	/**
	 * This method processes the Delete SAR request. 
	 * The input is the alert ID and SAR ID, which are obtained from the request.
	 * The tasks performed are:
	 * 		- SARService is obtained from the servlet context.
	 * 		- AuditTrailService is obtained from the ServletContext
	 * 		  in order to write to the audit trail.
	 * 		- The SAR ID and current user id from the session are used to call the 
	 * 		  delete method from SARService.
	 * 		- The alert id is obtained from the SARService and the SAR ID and current
	 * 		  user is sent to the audit trail service to be tracked.
	 * 		- The alert ID is sent to the request.
	 * @return org.apache.struts.action.ActionForward (success)
	 */
	public ActionForward execute(ActionMapping mapping, 
								 ActionForm form, 
								 HttpServletRequest request, 
								 HttpServletResponse response) throws ApplicationException		
	{
		//Get the alert and SAR IDs from the request
		String alertID = request.getParameter("alertID");		
		// Unlike DisplaySARAction, the SAR ID is read only from the request parameter, with no
		// request-attribute fallback.
		String sarid = request.getParameter("sarId");
		//Get the ServletContext.
		ServletContext sctx = getServlet().getServletContext();
		//Obtain the static structure holding component services.
		HashMap compServices = (HashMap)sctx.getAttribute("sasaml.properties");
		// Get the SAR service object from the component services.
		SARService sarServ = (SARService)compServices.get("SARService");
		AuditTrailService ats = (AuditTrailService)compServices.get("AuditTrailService");
		// getSession() creates a new session if none exists, so with no logged-in user this is
		// null and is passed on as is.
		String userid = (String)request.getSession().getAttribute("sasamlUser");	

		// The delete runs before the audit entry, so if deleteSAR throws, nothing is tracked.
		sarServ.deleteSAR(sarid, userid);

		// The audited alert ID comes from SARService for this SAR, not from the request's alertID
		// parameter.
		String currAlertID = sarServ.getAlertIdFromSARId(sarid);
		ats.track(currAlertID, "DSR", "Report ID="+sarid, userid);
		
		//set the alertID in the ServletRequest so that the success
		//actionforward knows which alert to set the search action for.
		request.setAttribute("alertID", alertID);					
		// The forward reads the request's alertID attribute, not the alert ID written to the audit
		// trail.
		return mapping.findForward("success");
	}

}
