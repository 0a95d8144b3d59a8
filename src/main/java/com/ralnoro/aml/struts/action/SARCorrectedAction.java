/*
 * Creates a correction of an existing SAR. It reads the original's content, then creates a new SAR
 * for the form's alert or case using the original's type and activity code. It links the two SARs,
 * copies the original's names after the first, and forwards to the form view that matches the SAR
 * type. The original id comes from the sarId request parameter, or from a request attribute when
 * another action forwarded here. The SARContent fetched for the original also serves as the link
 * record and the page model, so its id is set to the new SAR's id before linking.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.content.SARNameContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARCreateForm;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SARCorrectedAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException
	{
		// The parameter takes precedence over the attribute, and the action fails only when both
		// are null.
		String originalSarId = request.getParameter("sarId");
		if(originalSarId == null)
		{
			originalSarId = (String)request.getAttribute("sarId");
			if(originalSarId == null)
			{
				throw new ApplicationException("\nCorrectedSARAction: No SAR ID provided. \n");
			}
		}
		
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		SARService sarSvc = (SARService)services.get("SARService");
		AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
		HttpSession session = request.getSession();
		String userName = (String) session.getAttribute("sasamlUser");
		
		SARContent sc = sarSvc.getSARContent(originalSarId);
		String sarType = sc.getSarType();
		String activityCode = sc.getActivityCode();
		
		SARCreateForm createForm = (SARCreateForm)form;
		int inst = createForm.getInstitutionId();
		int branch = createForm.getBranchId();
		
		String sarId = null;
		String alertId = createForm.getAlertId();
		String caseId = createForm.getCaseId();
		
		//create new sar
		if (alertId != null) {
			// The alert path is tried first, so when the form carries both an alert id and a case
			// id, only the alert gets the new SAR and the MSR audit entry.
			sarId = sarSvc.createSAR(alertId, sarType, inst, branch, userName, originalSarId, request, activityCode);
		    audit.track(alertId, "MSR", sarId, userName);
		} else if (caseId != null) {
			sarId = sarSvc.createCaseSAR(caseId, sarType, inst, branch, userName, originalSarId, request, activityCode);	
			audit.trackcase(caseId, "MSR", sarId, userName);
		}
	 
	    // link the new sar to the original sar content as a correction
	    sc.setSarId(sarId);
		sc.setOriginalSarId(originalSarId);
		sc.setCorrection("X");
		sarSvc.linkSARs(sc, userName, request);
		
		// copy the names of the original sar, except the first one
		ArrayList sarNamesList = sarSvc.getSARNames(originalSarId);
		for (int i = 0; i < sarNamesList.size(); i++)
		{
			SARNameContent snc = new SARNameContent();
			
			snc = (SARNameContent)sarNamesList.get(i);
			// Index 0 is skipped, so for names [A, B, C] only B and C are added to the new SAR.
			if (i > 0)
			{
				sarSvc.addSingleName(snc, sarId, request);
			}
		}
		
		request.setAttribute("sarId", sarId);
		request.setAttribute("SARContent", sc);

		String formDisplay = null;
		String formType = sc.getSarType();
		if (formType != null)
		{
			// The type is compared after trimming, so a padded value such as "BR " still selects
			// the FinCEN form. Any other type leaves formDisplay null and ends in the exception
			// below.
			if (formType.trim().equals("BR"))
			{
				formDisplay = "displayFinCENForm";
			}
			else if (formType.trim().equals("BK"))
			{
				formDisplay = "displayGeneralForm";
			}
		}
		
		if (formDisplay == null)
		{
			throw new ApplicationException("SAR Type is not available");
		}
		return mapping.findForward(formDisplay);
	}
}
