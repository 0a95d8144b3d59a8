package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.struts.form.SARTypeSelectionsForm;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Depending on the type of report requested, forward to the correct SAR type screen.
 */
public class CreateNextAction extends Action {

    /**
     * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException {

        // Getting the properties from the servlet context
        ServletContext context = getServlet().getServletContext();
        HashMap propertiesMap = (HashMap) context.getAttribute("sasaml.properties");

        // A request parameter takes precedence. If it is absent, an id set as a request attribute
        // earlier in the same request is used.
        String alert = request.getParameter("alertId");
        if (alert == null) {
          	alert = (String) request.getAttribute("alertId");
        }

        // Get the AlertListContent based on alertID:
        AlertService as = (AlertService) propertiesMap.get("AlertService");
        AlertListContent ac = as.getAlertListContent(alert);
        request.setAttribute("ac", ac);

        // The selected value has the form "type:description"
        String sarTypeCode = ((SARTypeSelectionsForm)form).getSarType();
        // The selection must contain a colon, or indexOf returns -1 and substring throws. The
        // split is at the first colon, so "A1:Cash: daily" gives type "A1" and description "Cash:
        // daily".
        String sarType = sarTypeCode.substring(0, sarTypeCode.indexOf(":"));
        String sarTypeDesc = sarTypeCode.substring(sarTypeCode.indexOf(":") + 1,
                            sarTypeCode.length());

        SARService sarService = (SARService) propertiesMap.get("SARService");
        
        request.setAttribute("institutions", sarService.getInstitutions());
        request.setAttribute("branches", sarService.getBranches());
        request.setAttribute("alertID", alert);
        // The type code also names the forward returned below, so every selectable type needs a
        // matching forward in the mapping.
        request.setAttribute("sarType", sarType);
        request.setAttribute("sarDesc", sarTypeDesc);
        request.setAttribute("ac", ac);

    
	// Forward control to the screen named after the SAR type
	return mapping.findForward(sarType);	
	}
}
