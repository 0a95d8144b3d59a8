package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.CreateSARForm;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Create SAR Action
 * 
 */
public class CreateSARAction extends Action {

	public CreateSARAction() {
		super();
	}

	/**
	 * 
	 *	@see org.apache.struts.action.Action#execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		// Set default forward name to success
		String forwardName = "success";

		// Getting the properties from the servlet context
		ServletContext context = getServlet().getServletContext();
		HashMap propertiesMap = (HashMap) context.getAttribute("sasaml.properties");

		SARService sarService = (SARService) propertiesMap.get("SARService");
		AuditTrailService auditTrailService = (AuditTrailService) propertiesMap.get("AuditTrailService");
		
		// Get institution id, branch id, SAR type and alert id from the form
		int bankId = ((CreateSARForm)form).getInstitutionId();
		int branchId = ((CreateSARForm)form).getBranchId();
		String sarType = ((CreateSARForm)form).getSarType();
		String alertId = ((CreateSARForm)form).getAlertId();
		// The createSAR call below passes "0" where a correction passes the original SAR id.
		String userName = (String)request.getSession().getAttribute("sasamlUser");
		
		// Create new SAR with given values of alert id, sar type, bank id, branch id, user name
		String sarId = sarService.createSAR(alertId,sarType,bankId,branchId,userName,"0",request,null);
				
		// Create audit trail for manual SAR creation
		String msgDesc = null;
		// Audit text has the form "Report ID=57".
		StringBuffer sb = new StringBuffer(100);
		sb.append("Report ID="+sarId);
		msgDesc = sb.toString();
		
		// alertId must hold a long value. "CSR" marks creation; corrections log "MSR".
		auditTrailService.track(Long.parseLong(alertId),"CSR",msgDesc,userName);
		
		// The new id is published as "sarId", the same attribute name CorrectedSARAction falls
		// back to.
		request.setAttribute("sarId", sarId);
		
		// Forward control to the specified success URI
		return mapping.findForward(forwardName);
	}
}
