/*
 * Creates a new SAR for the alert or case named on the submitted form, records a CSR audit entry
 * against that item, and forwards to success with the new id in the sarId request attribute. A new
 * SAR has no predecessor, so "0" is passed as the original SAR id.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARCreateForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SARCreateAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		String target = null;
		target = "success";
		
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		SARService sarSvc = (SARService)services.get("SARService");
		AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
		SARCreateForm createForm = (SARCreateForm)form;
		HttpSession session = request.getSession();
		String userName = (String) session.getAttribute("sasamlUser");

		int inst = createForm.getInstitutionId();
		int branch = createForm.getBranchId();
		
		// sar type is the part before the ":"
		String sarString = createForm.getSarType();
		// The form value must contain a colon: "BR:xyz" yields "BR", while a value with no colon
		// makes indexOf return -1, so substring throws.
		String sarType = sarString.substring(0, sarString.indexOf(":"));
		String originalSarId = "0";
		String activityCode = createForm.getActivityCode();
		
		String sarId = null;
		String alertId = createForm.getAlertId();
		String caseId = createForm.getCaseId();
		
		// The alert wins when both ids are set. When neither is set, nothing is created and the
		// sarId attribute is null.
		if (alertId != null) {
			sarId = sarSvc.createSAR(alertId, sarType, inst, branch, userName, originalSarId, request, activityCode);
			audit.track(alertId, "CSR", sarId, userName);
		} else if (caseId != null) {
			sarId = sarSvc.createCaseSAR(caseId, sarType, inst, branch, userName, originalSarId, request, activityCode);
			audit.trackcase(caseId, "CSR", sarId, userName);
		}
		
		request.setAttribute("sarId", sarId);
		return mapping.findForward(target);
	}
}
