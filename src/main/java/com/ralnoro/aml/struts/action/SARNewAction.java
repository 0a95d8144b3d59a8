/*
 * Prepares the entry page for a new suspicious activity report. It loads the report types,
 * institutions and branches for the page's choices. It also loads prefilled table content for
 * either the alert or the case the report starts from. All of this, together with the session user
 * name, is placed in request attributes before the page is forwarded to success.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARInfoTableContent;
import com.ralnoro.aml.service.SARService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SARNewAction  extends Action {
	
  public ActionForward execute(ActionMapping mapping,
       ActionForm form,
       HttpServletRequest request,
       HttpServletResponse response)
  throws ApplicationException 
  {

    HashMap                 services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
    String					caseId  = request.getParameter("caseId");
    String					alertId  = request.getParameter("alertId");
    SARService        sars     = (SARService)services.get("SARService");
    HttpSession session = request.getSession();
    // The user name comes from the session attribute sasamlUser and is only passed to the page.
    String userName = (String)session.getAttribute("sasamlUser");    
    ArrayList               sarTypes                  = sars.getSARTypes();
    ArrayList               institutions              = sars.getInstitutions();
    ArrayList               branches                  = sars.getBranches();
    SARInfoTableContent itc;
    itc	= null;
    // An alertId takes precedence over a caseId. With neither present, itc stays null and only the
    // lookup lists reach the page.
    if (alertId != null){
       itc = sars.getSARAlertTableContent(alertId);
       request.setAttribute("alertId", alertId);
    }else if (caseId != null){
       itc = sars.getSARCaseTableContent(caseId);      
       request.setAttribute("caseId", caseId);
    }

    request.setAttribute("itc", itc);
    request.setAttribute("sarTypes", sarTypes);
    request.setAttribute("institutions", institutions);
    request.setAttribute("branches", branches);
    request.setAttribute("userName", userName);
    // Stores the modify and sarcorrect attributes already on the request again under the same
    // names; under the Servlet API, a null value here removes the attribute instead of adding it.
    request.setAttribute("modify", request.getAttribute("modify"));
    request.setAttribute("sarcorrect", request.getAttribute("sarcorrect"));
        
    return (mapping.findForward("success"));

  }



}
