/*
 * Looks up the near-neighbor content for one alert through the NearNeighborService held in the
 * servlet context's service map, puts it in request scope as "neighbors", and forwards to
 * "success". The alert id is written back to the request along with the name, number and subject
 * parameters so the view can show them.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.NearNeighborService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NearNeighborAction extends Action{

	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	throws ApplicationException
	{
		String target = "success";
		
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		HttpSession session = request.getSession();
		
		String alertId = request.getParameter("alertId");
		
		NearNeighborService neighborServ = (NearNeighborService) services.get("NearNeighborService");
		
		// The alertId parameter takes priority. The request attribute is read only when no such
		// parameter was sent, and the attribute may itself be null.
		if (alertId == null) alertId = (String)request.getAttribute("alertId"); 
		
		// Get the neighbors
		UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
		ArrayList neighbors = neighborServ.getNeighborContent(alertId);
		request.setAttribute("neighbors",neighbors);
		request.setAttribute("alertId",alertId);
		
		// These three values are copied from the parameters unchanged and are not used by the
		// lookup.
		request.setAttribute("name", request.getParameter("name"));
		request.setAttribute("number", request.getParameter("number"));
		request.setAttribute("subject", request.getParameter("subject"));

		return mapping.findForward(target);	
	}
}
