/*
 * Gates every Struts action behind a login taken from the "uid" request header. processPreprocess
 * runs before each action: a /Logoff path ends the session, a session already holding a non-empty
 * "sasamlUser" passes, and otherwise authenticate looks the user up through services kept in the
 * "sasaml.properties" context map and fills a fresh session. When every check fails, the request
 * goes to the "notAuthorized" forward and the action does not run. The session attributes
 * "sasamlUser", "sasamlProfile", "currentUserId" and "rowsPerPage" carry the login to later
 * requests.
 */
package com.ralnoro.aml.struts.requestprocessor;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;

public class SiteMinderAuthenticationRequestProcessor extends
	RequestProcessor {

    private static Logger logger = Logger.getLogger("authenticationLogger");

    @Override
    public boolean processPreprocess(HttpServletRequest request,
	    HttpServletResponse response) {

	// if this lookup fails then take no action.
	String path = null;
	try {
	    // If this throws, path stays null, so the logoff test below cannot match and
	    // processMapping receives a null path.
	    path = this.processPath(request, response);
	} catch (IOException e) {
	    if (logger.isInfoEnabled())
		logger.info("Error determining Path " + e);
	}

	if ("/Logoff".equals(path)) {
	    this.logOff(request);
		
	    // Returning true still lets the /Logoff action itself run, now without a session.
	    return true;
	}
	
		// if already authenticated, short-circuit
	if (isAuthenticated(request)) 
	    return true;
	
	// Reached only when the session has no user, so a valid header logs the user in on this same
	// request with no redirect.
	if (authenticate(request, response))
		return true;
		
	try {
	    processLocale(request, response);
	    ActionMapping mapping = processMapping(request, response, path);
	    // ActionMapping.findForward also searches the global forwards, so "notAuthorized" may be
	    // defined globally rather than on each action.
	    ActionForward forward = mapping.findForward("notAuthorized");
	    processForwardConfig(request, response, forward);
		
	    // False tells Struts the response is already handled, so no action executes.
	    return false;

	} catch (IOException e) {
	    if (logger.isInfoEnabled())
		logger.info("Error determining action mapping " + e);
	    return false;
	} catch (ServletException e) {
	    if (logger.isInfoEnabled())
		logger.info("Error in the Not Authorized Page" + e);
	    return false;
	}
		
    }
    
    
    protected boolean isAuthenticated(HttpServletRequest request) {
    	// Passing false means an unauthenticated request never creates a session here.
    	HttpSession session = request.getSession(false);
    	if (session == null) return false;
		
    	String sasamlUser = (String) session.getAttribute("sasamlUser");
    	return (sasamlUser != null && sasamlUser.length() > 0);
    }
    
    protected void logOff(HttpServletRequest request) {
    	HttpSession session = request.getSession(false);
    	if (session == null) return;
    	
		// Clearing both attributes under the session lock means a concurrent request on the same
		// session sees either a full login or none.
		synchronized(session) {
			session.setAttribute("sasamlUser", null);
			session.setAttribute("sasamlProfile", null);
			session.invalidate();
		}    		
    }
    
    protected boolean authenticate(HttpServletRequest request, HttpServletResponse response)
    {
    	if (logger.isDebugEnabled())
			logger.debug("Authentication Method = " + "SiteMinder.");
    	
		// The identity comes only from this header; a null, empty or all-blank value such as "  "
		// fails the login.
		String 	userId = request.getHeader("uid");
		
		if(userId == null || userId.trim().length() == 0)
		{
		    logger.error("SiteMinder Authentication Failed. Invalid userID(uid)");
		    return false;
		}
		
		UserContent userProfile = getUserProfile(userId);
		if( userProfile == null)
		{
		    logger.error(userId + " is not a valid AML user. " +
			    "Please verify the AML internal tables.");
		    return false;
		}

		HttpSession session = AuthenticationRequestProcessor.newSession(request);
			
		ServletContext sco = getServletContext();
		
		Properties properties = (Properties)sco.getAttribute("sasaml.config");
	
		// A value of "25" becomes 25; a missing or non-numeric property makes Integer.valueOf
		// throw NumberFormatException out of this method.
		int rowsPerPage = Integer.valueOf(properties.getProperty("sasaml.rowsperpage"));
		session.setAttribute("rowsPerPage", rowsPerPage);
			
		// The numeric profile id, for example 42, becomes "42". That string, not the login name,
		// is the key for the hierarchy lookup.
		String currentUserId = Long.toString(userProfile.getUserId());	
		session.setAttribute("currentUserId", currentUserId);
	   
		HashMap webappProperties = (HashMap) sco.getAttribute("sasaml.properties");
		UserHierarchyService userHierarchyService = (UserHierarchyService) webappProperties.get("UserHierarchyService");
	   
		ArrayList employeeList = userHierarchyService.getEmployeeList(currentUserId);
		   
		// An empty list leaves the profile's employee list unchanged.
		if(employeeList.size() > 0)
		    userProfile.setEmployeeIDList(employeeList);
			
		// isAuthenticated keys only on "sasamlUser", so this is set after the profile and the
		// other attributes are ready.
		session.setAttribute("sasamlUser", userId);
		session.setAttribute("sasamlProfile", userProfile);
			
		if(logger.isInfoEnabled())
		    logger.info("SiteMinder Authentication is successful for user: " + 
			    		userId + ". " + "Signed in from " + request.getRemoteHost() + 
					" (" + request.getRemoteAddr() + ")");

		return true;
    	
    }
    
    
    
    /**
     * A ServiceException is logged and turned into null, which authenticate reports as an unknown
     * user.
     */
    protected UserContent getUserProfile(String userId)
	{
	    ServletContext sco = getServletContext();
		
	    	HashMap webappProperties = (HashMap) sco.getAttribute("sasaml.properties");
		UsersGroupsService userGroupsService = (UsersGroupsService) webappProperties.get("UsersGroupsService");
		try {
			return userGroupsService.getUserProfile(userId);
		} catch (ServiceException e) {
			logger.error("Unable to read the profile of user " + userId, e);
			return null;
		}
	}
}
