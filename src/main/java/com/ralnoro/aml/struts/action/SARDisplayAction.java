/*
 * Shows an existing SAR for editing. The id comes from the sarId parameter or, failing that, from
 * a request attribute set by a forwarding action. Only a SAR whose status is exactly "OP" is
 * shown: its content and the sarprint configuration value go into the request, and the trimmed SAR
 * type picks the form view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.service.SARService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class SARDisplayAction extends Action
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
  		HttpServletResponse response) throws ApplicationException
  {        
  	String formDisplay = null;

  	String sarId = request.getParameter("sarId");
    if(sarId == null)
    {
    	sarId = (String)request.getAttribute("sarId");
        if(sarId == null)
        {
          throw new ApplicationException("\nSARDisplayAction: No SAR ID provided. \n");
        } 
    }	
    
  	HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
  	SARService sarSvc = (SARService)services.get("SARService");
  	SARContent rc = sarSvc.getSARContent(sarId);
 	 
  	// A null status, or any status other than "OP", raises the exception in the else branch
  	// instead of forwarding. The status is compared without trimming, so "OP " fails.
  	if(rc.getSarStatus() != null && rc.getSarStatus().equals("OP"))
  	{     
		request.setAttribute("SARContent", rc);

		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		// The value is copied unchanged from the sasaml.config properties and is null when the key
		// is absent.
		String sarprint = configProperties.getProperty("sasaml.sarprint");
		request.setAttribute("sarprint", sarprint);
		
		String formType = rc.getSarType();
		if (formType != null)
		{
			if (formType.trim().equals("BR"))
			{
				formDisplay = "displayFinCENForm";
			}
			else if (formType.trim().equals("BK"))
			{
				formDisplay = "displayGeneralForm";
			}
		}
		return mapping.findForward(formDisplay);
  	} 
  	else
  	{
  		throw new ApplicationException("Regulatory Report is not available for update. Status is not valid.");
  	}
  }
}
