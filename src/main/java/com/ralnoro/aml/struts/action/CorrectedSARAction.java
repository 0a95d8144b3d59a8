package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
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
 * This class is the interface between the sar specific 
 * correct SAR screen and the backend service that provides data about SARs.
 *
 */
public class CorrectedSARAction extends Action { 
	public CorrectedSARAction() {
		super();
	}

	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws ApplicationException {
		 
		// The forward name depends on the SAR type
		String forwardName = null;
		String sarId = null;
		// Get the SAR id from the request:
		sarId = request.getParameter("sarId");
			
		// The request parameter wins; the request attribute is read only when the parameter is
		// missing, so code that ran earlier in the same request can supply the id. If neither is
		// present, an ApplicationException is thrown.
		if (sarId == null){
			sarId = (String) request.getAttribute("sarId");
			if (sarId == null){
				throw new ApplicationException("\nCorrectedSARAction: No SAR ID provided. \n");
			}
		}
		
		// Get the properties set:
		ServletContext context = getServlet().getServletContext();
		HashMap propertiesMap = (HashMap)context.getAttribute("sasaml.properties");
		
		// Get the SAR service
		SARService sarservice = (SARService) propertiesMap.get("SARService");
		AuditTrailService auditTrailService = (AuditTrailService) propertiesMap.get("AuditTrailService");
		// The SAR being corrected is loaded first so its type can be reused for the new SAR.
		SARContent sc = sarservice.getSARContent(sarId);
		String sarTypeCode = sc.getSarType();
		
		// Get institution id, branch id and alert id from the form
		int bankId = ((CreateSARForm)form).getInstitutionId();
		int branchId = ((CreateSARForm)form).getBranchId();
		String alertId = ((CreateSARForm)form).getAlertId();
		String userName = (String)request.getSession().getAttribute("sasamlUser");
		
		// Create new SAR with given values of alert id, sar type, bank id, branch id, user name , sar id
		String newSarId = sarservice.createSAR(alertId,sarTypeCode,bankId,branchId,userName,sarId,request,null);
		
		// Create audit trail for the SAR correction
		String msgDesc = null;
		// Audit text has the form "Original ID=12, New ID=15".
		StringBuffer sb = new StringBuffer(100);
		sb.append("Original ID="+sarId);
		sb.append(", New ID="+newSarId);
		msgDesc = sb.toString();
		
		// alertId must hold a long value, or NumberFormatException is thrown after the new SAR
		// already exists.
		auditTrailService.track(Long.parseLong(alertId),"MSR",msgDesc,userName);

		// The loaded content is reused for the new SAR. Its id becomes the new id, the old id is
		// kept as the original, and "X" marks it as a correction before the two SARs are linked.
		sc.setSarId(newSarId);
		sc.setOriginalSarId(sarId);
		sc.setCorrection("X");
		sarservice.linkSARs(sc, userName, request);

		request.setAttribute("sarId", newSarId);
		request.setAttribute("SARContent", sc);
		
		String sarType = sc.getSarType();
		// Only "BR" and "BK" (after trimming) pick a form. Any other or null type throws, even
		// though the new SAR is already created and linked.
		if (sarType != null){
			if (sarType.trim().equals("BR")){
				forwardName = "displayFinCENForm";
			}else if (sarType.trim().equals("BK")){
				forwardName = "displayGeneralForm";
			}
		}
		if (forwardName == null){
			throw new ApplicationException("SAR Type is not available");
		}
		
		return mapping.findForward(forwardName);

	}
}
