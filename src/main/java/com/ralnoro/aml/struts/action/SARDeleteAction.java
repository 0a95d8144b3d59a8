/*
 * Deletes a SAR unless the service reports it as already deleted, writes a DSR audit entry in that
 * case, and always forwards to success.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class SARDeleteAction extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
  		HttpServletResponse response) throws ApplicationException
  {
	String sarId = request.getParameter("sarId");
	
	HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
	SARService sarSvc = (SARService)services.get("SARService");	
	AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
	HttpSession session = request.getSession();
	String userName = (String) session.getAttribute("sasamlUser");
	
	String alertId = request.getParameter("alertId");
	String caseId = request.getParameter("caseId");
	
	// This check makes a repeated request, such as a resubmitted delete, do nothing, so no second
	// audit entry is written.
	if (!sarSvc.isDeleted(sarId))
	{
		sarSvc.deleteSAR(sarId, userName);
		
		// The alertId and caseId parameters only choose which audit method runs. The item id that
		// gets recorded is looked up from the SAR itself, after the delete.
		if (alertId != null) {
			audit.track(sarSvc.getAlertIdFromSARId(sarId), "DSR", sarId, userName);
		} else if (caseId != null) {
			audit.trackcase(sarSvc.getCaseIdFromSARId(sarId), "DSR", sarId, userName);
		}
	}

    return mapping.findForward("success");
  }
}
