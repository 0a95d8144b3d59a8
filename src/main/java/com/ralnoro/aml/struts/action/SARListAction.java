/*
 * Prepares the page that lists the SARs of one alert or one case. From the user profile it derives
 * the viewsar, createsar and filesar flags. It marks the alert or case opened the first time a
 * user-queue view reaches it, loads the item's table content and SARs, and decides whether the
 * current user may modify them. Each value is set as a request attribute and mirrored into a query
 * string. The page is then either forwarded to the mapped view or, when sasaml.sarlink is
 * "custom", reached by a redirect to a separate web application carrying those parameters.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SARInfoTableContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.util.StringUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SARListAction extends Action
{
	/**
	 * Shared generator for the tokens that hand the user name to the custom application.
	 */
	private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	      throws ApplicationException, ServletException, IOException
	{
		String alertId = null;
		String target = "success";
		String caseId = null;
	    ArrayList SARArray = new ArrayList();
	    
        try
        {
		    Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		    String sarlink = configProperties.getProperty("sasaml.sarlink");
		    	
		    alertId = request.getParameter("alertId");
		    caseId = request.getParameter("caseId");
		    String queryType = request.getParameter("queryType");
		    
		    //services
		    HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		    SARService sars = (SARService)services.get("SARService");
		    AuditTrailService audit = (AuditTrailService)services.get("AuditTrailService");
		    
		    HttpSession session = request.getSession();
		    UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
			String userName = (String) session.getAttribute("sasamlUser");
		    if(userContent == null)
		    {
		          throw new ApplicationException("Unable to read user profile");
		    }
		    
			//user permission
		    StringBuffer paramsBuffer = new StringBuffer();
		    // The buffer starts with "?" and viewsar is appended first without an ampersand, so
		    // every later parameter is added as "&name=value".
		    paramsBuffer = paramsBuffer.append("?");
			// A privilege counts as granted exactly when StringUtil.isEmpty reports its map entry
			// as not empty; createsar and filesar use the same test.
			if (StringUtil.isEmpty((userContent.getPrivileges()).get("viewsar")))
			{
				request.setAttribute("viewsar", "false");
				paramsBuffer.append("viewsar=false");
			}
			else
			{
				request.setAttribute("viewsar", "true");
				paramsBuffer.append("viewsar=true");
			}
			if (StringUtil.isEmpty((userContent.getPrivileges()).get("createsar")))
			{
				request.setAttribute("createsar", "false");
				paramsBuffer.append("&createsar=false");
			}
			else
			{
				request.setAttribute("createsar", "true");
				paramsBuffer.append("&createsar=true");
			}	
			if (StringUtil.isEmpty((userContent.getPrivileges()).get("filesar")))
			{
				request.setAttribute("filesar", "false");
				paramsBuffer.append("&filesar=false");
			}
			else
			{
				request.setAttribute("filesar", "true");
				paramsBuffer.append("&filesar=true");
			}

			String sarcorrect = configProperties.getProperty("sasaml.sarcorrect");
			
			// This id comes from the session rather than the profile and is compared below with
			// the user id held in the table content.
			String currentUserId = (String)session.getAttribute("currentUserId");
			
			//user came to this page from an alert
		    if (alertId != null)
		    {
		    	AlertService alertServ = (AlertService)services.get("AlertService");
		    	SARInfoTableContent itc = sars.getSARAlertTableContent(alertId);
		    	
		    	boolean alertOpened = alertServ.getAlertOpened(alertId);
				// Only a view with queryType "user" marks an unopened alert opened and audits it;
				// other query types leave it unopened. queryType must be present here, because
				// equalsIgnoreCase is called on it.
				if (!alertOpened)
				{
					if (queryType.equalsIgnoreCase("user"))
					{
						alertServ.setAlertOpened(alertId);
						audit.trackByPid(alertId, "OPE", userName, userName);
					}
				}
	
				//get SARs
				SARArray = sars.getSARsByAlert(alertId);
				
				//user permissions
				String alertStatus = itc.getStatus().trim();
				// Modify is true only when the trimmed status is "ACT" and the session user id is
				// non-empty and equal to the item's user id. For example, status "ACT " with
				// matching ids gives true, while any other status gives false.
				if (alertStatus.equals("ACT") && currentUserId != null && currentUserId.length() > 0 && currentUserId.equals(itc.getUserId()))
				{
					request.setAttribute("modify", "true");
					paramsBuffer.append("&modify=true");
				}
				else
				{
					request.setAttribute("modify", "false");
					paramsBuffer.append("&modify=false");
				}	
				
				//set attributes
				request.setAttribute("itc", itc);
				request.setAttribute("alertId", alertId);
				request.setAttribute("itemType", "alert");
				
				//append to request parameter buffer for url redirect
				paramsBuffer.append("&itc=" + itc);
				paramsBuffer.append("&alertId=" + alertId);
			}
		    else if (caseId != null)
		    {
		    	CaseService caseServ = (CaseService)services.get("CaseService");
		    	SARInfoTableContent itc = sars.getSARCaseTableContent(caseId);
		    	
		    	//check to see if case has been opened by any user
		    	boolean caseOpened = caseServ.getCaseOpened(caseId);
				// The case branch mirrors the alert branch: it marks the case opened only for
				// queryType "user", and grants modify only for an ACT case whose user id matches
				// the current user.
				if (!caseOpened)
				{
					if (queryType.equalsIgnoreCase("user"))
					{
						caseServ.setCaseOpened(caseId);
						audit.trackcase(caseId, "OPE", userName, userName);
					}
				}
	
				//get SARs
				SARArray = sars.getSARsByCase(caseId);
				
				//user permissions
				String caseStatus = itc.getStatus().trim();
				if (caseStatus.equals("ACT") && currentUserId != null && currentUserId.length() > 0 && currentUserId.equals(itc.getUserId()))
				{
					request.setAttribute("modify", "true");
					paramsBuffer.append("&modify=true");
				}
				else
				{
					request.setAttribute("modify", "false");
					paramsBuffer.append("&modify=false");
				}	
				
				//set attributes
				request.setAttribute("itc", itc);
				request.setAttribute("caseId", caseId);
				request.setAttribute("itemType", "case");
				
				//append to request parameter buffer for url redirect
				paramsBuffer.append("&itc=" + itc);
				paramsBuffer.append("&caseId=" + caseId);
		    }
		    // When neither alertId nor caseId is given, SARArray stays the initial empty list, so
		    // sarCount is "0" and no itc or modify attribute is set.
		    request.setAttribute("sarCount", String.valueOf(SARArray.size()));
		    request.setAttribute("SARArray", SARArray);
		    request.setAttribute("sarcorrect", sarcorrect);
		    request.setAttribute("sarlink", sarlink);
		    request.setAttribute("queryType", queryType);
		    request.setAttribute("userName", userName);

			//append to request parameter buffer for url redirect
			paramsBuffer.append("&sarCount=" + String.valueOf(SARArray.size()));
		    paramsBuffer.append("&SARArray=" + SARArray);
		    paramsBuffer.append("&sarcorrect=" + sarcorrect);
		    paramsBuffer.append("&sarlink=" + sarlink);
		    paramsBuffer.append("&queryType=" + queryType);
		    paramsBuffer.append("&userName=" + userName);
		    
			// Redirection to the Custom UI
			if (sarlink != null && sarlink.equals("custom"))
			{ 			  	
				String amlCustomContextName = configProperties.getProperty("sasaml.customapp.root");
				
				// A token is created only once per session. The first redirect stores the user
				// name in the custom application's context under AML_USERID_KEY_ plus the token,
				// then appends the token to the URL. Later redirects find the session token and
				// leave out the AML_AUTH_TOKEN parameter.
				if (session.getAttribute("AML_AUTH_TOKEN") == null) 
				{
					ServletContext amlCustomContext = getServlet().getServletContext().getContext(amlCustomContextName);
					// Concatenating with the empty string turns the random long into its decimal
					// text, which may start with a minus sign.
					String authToken = "" + TOKEN_RANDOM.nextLong();
					String amlCustomContextUserIdKey = "AML_USERID_KEY_" + authToken;
					String amlCustomContextUserIdValue = userName;
					amlCustomContext.setAttribute(amlCustomContextUserIdKey, amlCustomContextUserIdValue);
					session.setAttribute("AML_AUTH_TOKEN", authToken);
					paramsBuffer.append("&AML_AUTH_TOKEN=" + authToken);
				}
				// The URL is the custom context root, then the sasaml.customapp.init path, then
				// the built query string.
				String redirectString = amlCustomContextName + configProperties.getProperty("sasaml.customapp.init") + paramsBuffer.toString();
				response.sendRedirect(redirectString);
				// Returning null tells Struts that the redirect has already produced the response,
				// so no forward is processed.
				return null;
			}
			
		    return mapping.findForward(target);
        } catch(NumberFormatException nfe) {
        	// Any NumberFormatException raised in the block is rethrown as an ApplicationException
        	// that quotes the alert id.
        	throw new ApplicationException("Alert ownership verification error. Invalid Alert ID. AlertID: " + alertId);
        }
	}
}
