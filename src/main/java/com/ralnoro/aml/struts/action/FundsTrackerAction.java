/*
 * Checks a funds tracker network's size against the service's node and link limits. It exposes the
 * result, plus the network's link list, as request attributes for the page. A bad networkKey or a
 * service error is logged and forwards to "failure" with error message keys.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.FundsTrackerService;
import com.ralnoro.aml.service.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * FundsTrackerAction is an action class that retrieves the 
 * list of funds tracker node-to-node links for a network.
 */
public class FundsTrackerAction extends Action {
	
	Logger logger = Logger.getLogger(FundsTrackerAction.class);

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, 
	                             ActionForm form, 
	                             HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
		try {
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			FundsTrackerService fundsTrackerService = (FundsTrackerService)services.get("FundsTrackerService");
			// A missing or non-numeric networkKey throws NumberFormatException, handled below.
			long networkKey = Long.parseLong(request.getParameter("networkKey"));
			int nodeCount = fundsTrackerService.getNodeCount(networkKey);
			int linkCount = fundsTrackerService.getLinkCount(networkKey);
			int maxNodes = fundsTrackerService.getMaxNodes();
			int maxLinks = fundsTrackerService.getMaxLinks();
			String chartComplexityOK = "true";
			String errMsg = null;
			// The two limits are checked independently; exceeding either sets the flag to "false",
			// and if both are exceeded both are logged, but errMsg ends up holding the link
			// message.
			if (nodeCount > maxNodes){
				errMsg = "Number of  nodes(" + nodeCount + ") for for network key " + networkKey + " exceeds the maximum number(" + maxNodes + ") allowed.";
				logger.error(errMsg);
				chartComplexityOK = "false";
			}
			if (linkCount > maxLinks){
				errMsg = "Number of  links(" + linkCount + ") for for network key " + networkKey + " exceeds the maximum number(" + maxLinks + ") allowed.";
				logger.error(errMsg);
				chartComplexityOK = "false";
			}
			// The flag is stored as a string, and the link list is still fetched and set even when
			// the chart is too complex.
			request.setAttribute("chartComplexityOK",chartComplexityOK);
			ArrayList edgeList = fundsTrackerService.getFundsTrackerLinks(networkKey);
			request.setAttribute("edgeList",edgeList);
		} catch (NumberFormatException nfe){
			// The session profile is read only to put the user id in the log line.
			UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
    		logger.error("Error getting funds tracker links for network key " +
    				        request.getParameter("networkKey") + " . User: " + userContent.getUserLongId() +". ",nfe);
			// These are message keys rather than text, shared by both failure paths.
			request.setAttribute("msgHeader","fundstracker.error.txt");
			request.setAttribute("msgDetail","fundstracker.syserror.txt");
			return mapping.findForward("failure");
		} catch (ServiceException se) {
            logger.error(se.getMessage(), se);
    		request.setAttribute("msgHeader","fundstracker.error.txt");
    		request.setAttribute("msgDetail","fundstracker.syserror.txt");
		    return mapping.findForward("failure"); 	  
		}
        return mapping.findForward("success");
	}
}
