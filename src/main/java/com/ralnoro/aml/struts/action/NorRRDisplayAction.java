/*
 * Loads one report with its alert for viewing or editing. The report ID comes from the sarId
 * parameter, or from the request attribute if the parameter is missing. The alert ID and browse
 * flag are read only from parameters. Outside browse mode only reports with status "OP" are shown.
 * The content, its transaction count and the IDs go into the request, and the report type picks
 * the NOR or ARA form view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.NorRRContent;
import com.ralnoro.aml.service.NorRRService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is used to retrieve a NorRR for display.
 */
public final class NorRRDisplayAction extends Action  {

    /**
     *  This method calls the getNorRRContent() method in NorRRService
     * that takes the SARId & AlertId as Input to retrieve a NOR record.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException{

        String forward = null;
        String sarId   = request.getParameter("sarId");
        String alertId = request.getParameter("alertId");
        String browse = request.getParameter("browse");
        
        if (sarId == null){
            sarId = (String)request.getAttribute("sarId");
            if (sarId == null) 
                throw new ApplicationException("\nSearchSARAction: No SAR ID provided. \n");
        }


        HashMap srvCtx = 
                (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");

        NorRRService norRRService = (NorRRService)srvCtx.get("NorRRService");

        NorRRContent norRRContent = norRRService.getNorRRContent(sarId,alertId);
        
        // Outside browse mode only open reports may be updated
        if (browse == null)
            if ((  norRRContent.getSarStatus() == null ) || ( !norRRContent.getSarStatus().equals("OP") ))
                throw new ApplicationException("Regulatory Report is not available for update. Status is not valid.");

        // The count is stored as a String, so 3 becomes "3".
        request.setAttribute("numTransactions",Integer.toString(norRRContent.getNumTransactions()));
        request.setAttribute("NorRRContent",norRRContent);
        
        request.setAttribute("sarId", sarId);
        request.setAttribute("alertId", alertId);
        request.setAttribute("browse", browse);
        // A null value works like removeAttribute under the Servlet API, which clears any "filed"
        // flag left on the request.
        request.setAttribute("filed", null);


        Properties properties =
           (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");

        //Forward request based on Report type
        String type = norRRContent.getSarType();
        // The type is trimmed before matching: N1 gives displayNorForm and A1 gives
        // displayAraForm, while any other type leaves forward null.
        if (type != null){
            if (type.trim().equals("N1")){
                forward = "displayNorForm";
            }
            else if (type.trim().equals("A1")){
                forward = "displayAraForm";
            }
        }
        return(mapping.findForward(forward));
    }

}
