/*
 * Creates a new report for an alert from the submitted form. Institution, branch, report type and
 * alert ID come from the form, and the user comes from the session. The report is created through
 * the report service, a "CSR" audit entry records its ID, and the new report ID, alert ID and
 * browse flag are passed on as request attributes before forwarding to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.NorRRService;
import com.ralnoro.aml.struts.form.CreateSARForm;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class creates a new SAR for a specific ALERT_ID.
 */
public class NorRRCreateAction extends Action  {

    /**
     * Creates a new SAR
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ApplicationException
    {
		String forward = "success";
		HashMap srvCtx = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
        NorRRService norRRService = (NorRRService)srvCtx.get("NorRRService");
        AuditTrailService auditTrailService = (AuditTrailService)srvCtx.get("AuditTrailService");
        CreateSARForm f = (CreateSARForm)form;
        HttpSession session = request.getSession();
        String userId = (String)session.getAttribute("sasamlUser");
        int institutionId = f.getInstitutionId();
        int branchId = f.getBranchId();
        String reportType = f.getSarType();
        String alertId = f.getAlertId();
        // The last argument is "0" here, where NorRRCorrectedAction passes the ID of the report
        // being corrected.
        String sarId = norRRService.createNorRR(alertId, reportType, institutionId, branchId, userId, "0");
        
        // The alert ID must parse as a long, or NumberFormatException is thrown after the report
        // has already been created.
        auditTrailService.track(Long.parseLong(alertId),"CSR","Report ID="+sarId,userId);
        
        // NorRRDisplayAction falls back to the "sarId" attribute when there is no sarId parameter,
        // and NorRRCorrectedAction falls back to both "sarId" and "alertId".
        request.setAttribute("sarId", sarId);
        request.setAttribute("alertId", alertId);
        request.setAttribute("browse", request.getParameter("browse"));
        return(mapping.findForward(forward));
        
    }

}
