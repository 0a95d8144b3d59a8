/*
 * Builds the page for starting a new SAR for an alert. It reads the alertID parameter and takes
 * the alert and SAR services from the shared map in the servlet context. It stores the alert's
 * list content and the SAR types in the request, then forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.SARService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the data for creating a new SAR for an alert.
 */
public class NewSARAction extends Action {

    /**
     * Puts the alert content and the SAR types into the request.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

        // The "sasaml.properties" context attribute maps service names to service objects, and
        // each action casts its entries to the service it needs.
        HashMap props = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");

        String alertId = request.getParameter("alertID");
        AlertService alertService = (AlertService)props.get("AlertService");
        // The alertID parameter is passed on as received, and the page reads the result under the
        // key "ac".
        request.setAttribute("ac", alertService.getAlertListContent(alertId));
        
        SARService sarService = (SARService)props.get("SARService");
        request.setAttribute("sarTypes", sarService.getSARTypes());

        return(mapping.findForward("success"));
    }

}
