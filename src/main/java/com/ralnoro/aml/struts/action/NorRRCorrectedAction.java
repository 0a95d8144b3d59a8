/*
 * Makes a corrected copy of an existing report and links it to the original. The original report
 * ID and the alert ID come from request parameters, with request attributes as a fallback. The
 * original content is loaded through the report service, and a new report of the same type is
 * created. An "MSR" audit entry is written, and the loaded content is saved under the new ID. The
 * request is then forwarded to the form view for the report type.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.NorRRContent;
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
 * This action class is used to clone the original Report.<br>
 * It also maintains a link to the original Report by populating the 
 * Original Report ID field of the new Report.
 */
public class NorRRCorrectedAction extends Action  {

        /**
         * Clones the original Report.
         */
        public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
    
            // A parameter wins over an attribute, so a forward from an action that stored "sarId"
            // as an attribute still works.
            String originalSarId   = request.getParameter("sarId");
    
            if (originalSarId == null){
                originalSarId = (String)request.getAttribute("sarId");
                if (originalSarId == null)
                    throw new ApplicationException("\nCorrectedSARAction: No SAR ID provided. \n");
            }
    
    
            String alertId = request.getParameter("alertId");
    
            if (alertId == null){
                alertId = (String)request.getAttribute("alertId");
                if (alertId == null) 
                    throw new ApplicationException("\nCorrectedSARAction: No Alert ID provided. \n");
            }
    
    
    
            HashMap srvCtx = 
                        (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
            NorRRService norRRService = (NorRRService)srvCtx.get("NorRRService");
            AuditTrailService auditTrailService = (AuditTrailService)srvCtx.get("AuditTrailService");
            // The original is loaded before anything is created, because its type decides the new
            // report's type and its fields become the new report's content.
            NorRRContent norRRContent = norRRService.getNorRRContent(originalSarId,alertId);
            
            String reportType = norRRContent.getSarType();
            
            // Institution and branch come from the submitted form, not from the original report,
            // and the user comes from the "sasamlUser" session attribute.
            CreateSARForm f = (CreateSARForm)form;
            HttpSession session = request.getSession();
            String userId = (String)session.getAttribute("sasamlUser");
          
            //Create a new Report & return the new ID
            String newSarId = norRRService.createNorRR(alertId, reportType, f.getInstitutionId(), f.getBranchId(), userId, originalSarId);
            
            // For example, original 12 and new 15 give "Original ID=12, New ID=15".
            String action = "Original ID="+originalSarId+", New ID="+newSarId;
            
            // Long.parseLong throws NumberFormatException for a non-numeric alert ID, and this
            // happens after the new report already exists.
            auditTrailService.track(Long.parseLong(alertId),"MSR",action,userId);
            
            //Show the new Report ID & original Report ID on the corrected Actions screen.
            norRRContent.setSarId(newSarId);
            // The content object loaded for the original is given the new ID and the original's ID
            // and then saved, so the new report starts with a copy of the original's data.
            norRRContent.setOriginalSarId(originalSarId);
            norRRService.saveNOR(norRRContent, userId);
            request.setAttribute("sarId", newSarId);
            request.setAttribute("NorRRContent", norRRContent);
            // The browse parameter is stored under "Browse" with a capital B, while the other
            // actions use "browse".
            request.setAttribute("Browse", request.getParameter("browse"));
            String forward = null;
            
            //Forward to SAR Form page based on type
            String type = norRRContent.getSarType();
            // The type is trimmed before comparison, so "N1 " still matches: N1 opens the NOR form
            // and A1 opens the ARA form.
            if (type != null){
                if (type.trim().equals("N1")){
                    forward = "displayNorForm";
                }
                else if (type.trim().equals("A1")){
                    forward = "displayAraForm";
                }
            }
            // A null or other type fails here, after the new report has been created, audited and
            // saved.
            if (forward == null){
                throw new ApplicationException("Regulatory Report Type is not available" );
            }
             
            return(mapping.findForward(forward));
        }

}
