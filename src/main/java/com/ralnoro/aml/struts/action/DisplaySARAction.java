package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARContent;
import com.ralnoro.aml.service.SARService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The class implements the DisplaySARAction Struts Action for the SAS AML 
 * Solution application. The SARContent associated with a particular SAR ID
 * is fetched from the SARService.
 * The forwarding decision is made according to the type of SAR.
 * 
 */
public final class DisplaySARAction extends Action {

	/**
	 * SARContent sarc is fetched using the getSARContent() method of
	 * the SARService class of the SAS AML Solution using SAR ID from the
	 * request. Only SARs with status "OP" are displayed.
	 * 
	 * Further, sarc.getSarType() is used to get the SAR Type, and the logic is
	 * applied to find the mapping action to display the specific SAR details.
	 * 
	 * The following forwarding decisions are made:
	 * "displayFinCENForm"  - SAR type "BR"
	 * "displayGeneralForm" - SAR type "BK"
	 * "displayNorForm"     - SAR type "N1"
	 * "displayAraForm"     - SAR type "A1"
	 * 
	 */
	public ActionForward execute(
			ActionMapping actionMapping, 
			ActionForm actionForm,
			HttpServletRequest request, 
			HttpServletResponse response)
			throws ApplicationException 
	{
		String forwardName = null;
		// Get the SAR ID from the request parameter, or else from the request attribute.
		String sarid = request.getParameter("sarId");
		
		// The request parameter wins; the attribute covers server-side forwards from another
		// action that set "sarId" as an attribute.
		if (sarid == null) {
			sarid = (String) request.getAttribute("sarId");
			if (sarid == null)
				throw new ApplicationException(
						"\nSearchSARAction: No SAR ID provided. \n");
		}

		// Get the Servlet Context.
		ServletContext sctx = getServlet().getServletContext();
		// Obtain the static structure holding component services.
		HashMap compServices = (HashMap) sctx
				.getAttribute("sasaml.properties");
		// Get the SAR service object from compServices.
		SARService service = (SARService) compServices.get("SARService");
		SARContent sarc = service.getSARContent(sarid);
		// The null check comes first so a missing status fails here, not with a
		// NullPointerException. Any status other than exactly "OP", including null, ends in the
		// exception below.
		if(sarc.getSarStatus()!=null && sarc.getSarStatus().equals("OP"))
		{
			request.setAttribute("SARContent", sarc);
			// The "sasaml.config" attribute must hold a Properties object, or this cast or call
			// fails.
			request.setAttribute("sarprint", ((Properties)sctx.getAttribute("sasaml.config")).getProperty("sasaml.sarprint"));
			String sartype = sarc.getSarType();
			if (sartype != null) {
				// The type is trimmed so padded values such as "BR " still match; the match is
				// case-sensitive.
				if (sartype.trim().equals("BR"))
					forwardName = "displayFinCENForm";
				else if (sartype.trim().equals("BK"))
					forwardName = "displayGeneralForm";
				else if (sartype.trim().equals("N1"))
					forwardName = "displayNorForm";
				else if (sartype.trim().equals("A1"))
					forwardName = "displayAraForm";
			}
			// A null type and an unrecognised code both leave forwardName null, so no null forward
			// is ever looked up.
			if (forwardName == null) { 
				throw new ApplicationException("SAR Type is not available");
			}
			return actionMapping.findForward(forwardName);
		}
		else
		{
			throw new ApplicationException("SAR is not available for update. SAR Status is not valid.");
		}
	}
}
