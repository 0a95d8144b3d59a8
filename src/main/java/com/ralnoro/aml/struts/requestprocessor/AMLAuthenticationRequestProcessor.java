package com.ralnoro.aml.struts.requestprocessor;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.jaas.JaasConfiguration;
import com.ralnoro.aml.jaas.PassiveCallbackHandler;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.struts.form.LogonForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;

/**
 *  Request Processor enforces authentication
 */
public class AMLAuthenticationRequestProcessor extends RequestProcessor {

	/**
	 * Logger for authentication
	 */
	private static Logger logger = Logger.getLogger("authenticationLogger");

	/**
	 * Checks authentication before the request is processed.
	 * Called by <code>process</code>.
	 *
	 * @param  request HttpServletRequest that is being processed
	 * @param  response HttpServletResponse that is being processed
	 *
	 * @return            true to continue processing the request
	 */
	public boolean processPreprocess(HttpServletRequest request,
	                                 HttpServletResponse response) {

		Object modulePrefix = null;
		boolean allow = false;

		// Make sure that the client is authorized

		boolean showLoginPage = false;

		try {
			String path = processPath(request, response);

			// Is this a logon request?
			if ("/Auth".equals(path)) {

				// Authenticate Username and Password and redirect to principle page
				if (authenticate(request, response)) {
					/**
					 * URI for calling page/action
					 */
					String URI = request.getParameter("URI");

					try {

						// A missing or rejected URI falls through to the /Auth action itself, so
						// only a path that passes isApplicationPath is ever forwarded to after
						// logon.
						if (URI == null || !isApplicationPath(URI)) {
							allow = true;
						} else {
							processForwardConfig(request, response, new ActionForward(URI));
							allow = false;
						}
					} catch (Exception e) {
						// Something went wrong, forward to default page.
						logger.info("Error in request" + URI + ". Forwarding to default");
						allow = true;
					}

				}
				       else {
					allow = false;
					// Can't authenticate.  Go back to logon page
					if (request.getAttribute(Globals.ERROR_KEY) == null) {
						ActionErrors ae = new ActionErrors();
						ae.add("errors.logon.nologon", new ActionMessage("errors.logon.nologon"));
						request.setAttribute(Globals.ERROR_KEY, ae);
					}
					       else {
						// Errors set by authenticate, such as a missing profile or JAAS setup
						// error, are kept, and the generic logon error is added to them.
						ActionErrors ae = (ActionErrors) request.getAttribute(Globals.ERROR_KEY);
						ae.add("errors.logon.nologon", new ActionMessage("errors.logon.nologon"));
						request.setAttribute(Globals.ERROR_KEY, ae);
					}
					showLoginPage = true;
				}
			}
			       else if ("/Logoff".equals(path)) {
				// Request to logoff
				logOff(request);
				allow = true;
			}
			       else {
				// Check to see if valid session
				if (isAuthenticated(request)) {
					// valid authentication
					allow = true;

				}
				       else {
					// Not authenticated, redirect to logon page
					showLoginPage = true;
				}

			}

			// Both a failed logon and an unauthenticated request end here. The logon forward of
			// the mapping for the current path is rendered, and the request goes no further.
			if (showLoginPage == true) {

				// Action Mapping for this request URI
				ActionMapping mapping;

				// Locate the Locale for this user If not already specified, user
				// their preferred one
				processLocale(request, response);

				// Identify the path component we will use to select an ActionMapping
				mapping = processMapping(request, response, path);

				if ("/Auth".equals(path)) {
					// This is a login request but not a valid user, add the calling URI to the request for the next try
					String URI = request.getParameter("URI");
					// Without a URI parameter, no return target is stored for the next logon
					// attempt.
					if (URI != null) {
						prepareLogon(request, URI);
					}
				}
				       else {
					// Not a logon request, so set request attributes corresponding to the request that was trying to be performed
					// This handles the case where a user thinks they are logged in but actually are not
					prepareLogon(request);
				}
				processForwardConfig(request, response, mapping.findForward("logon"));
				allow = false;
			}
		} catch (IOException e) {
			logger.error("Request Processor Error. " + e);
			allow = false;
		} catch (ServletException e) {
			if (logger.isInfoEnabled())
				logger.error("Request Processor Error. Error in the Logon Page. " + e);
			allow = false;
		}

		// Continue processing this request
		return allow;
	}

	/**
	 *  Authenticate the user.
	 *
	 * @param  request HttpServletRequest that is being processed
	 * @param  response HttpServletResponse that is being processed
	 *
	 * @return            authentication result
	 */
	protected boolean authenticate(
	                               HttpServletRequest request,
	                               HttpServletResponse response
	                               ) {

		boolean authenticated = false;
		Object modulePrefix = null;

		//attempt authentication
		try {
			// Action Mapping for this request URI
			ActionMapping mapping = processMapping(request, response, "/Auth");
			LogonForm form = (LogonForm) processActionForm(request, response, mapping);
			processPopulate(request, response, form, mapping);
			String username = form.getUsername();
			String passwd = form.getPassword();
			form.reset(mapping, request);

			// check username and password are not nulls
			if (username != null && passwd != null) {

				if (JaasConfiguration.initSuccess()) {
					LoginContext context;
					synchronized (Configuration.class) {
						Configuration currentConfig = null;
						try {
							currentConfig = Configuration.getConfiguration();
						} catch (SecurityException se) {
							if (logger.isDebugEnabled())
								logger.debug("unable to get current Configuration.");
						}
						// The JAAS configuration is global to the JVM. It is swapped in only while the
						// LoginContext is built, which reads its entries at that point, and the
						// previous one is put back before login() runs. If getConfiguration failed,
						// null is restored.
						Configuration.setConfiguration(JaasConfiguration.getConfig());
						try {
							PassiveCallbackHandler pch = new PassiveCallbackHandler(username, passwd);
							context = new LoginContext("AML", pch);
						} finally {
							Configuration.setConfiguration(currentConfig);
						}
					}

					context.login();
					logger.info("AML Jaas authentication is successful for user: " + username + ". Signed in from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")");

					UserContent userContent = this.getUserProfile(username);
					if (userContent == null) {
						logger.error(username + " is not a valid AML user. Please verify the AML internal tables.");
						ActionErrors ae = new ActionErrors();
						ae.add("errors.logon.nologon", new ActionMessage("errors.logon.noprofile"));
						request.setAttribute(Globals.ERROR_KEY, ae);
						authenticated = false;
					}
					       else {
						// Any existing session is invalidated and a new one is created only after
						// the profile is found. This way the logged-in user never keeps a session
						// id that was issued before logon.
						HttpSession oldSession = request.getSession(false);
						if (oldSession != null) {
							oldSession.invalidate();
						}
						HttpSession hs = request.getSession(true);

						ServletContext sc = this.getServletContext();
						Properties scProperties = (Properties) sc.getAttribute("sasaml.config");
						// A missing or non-numeric sasaml.rowsperpage throws here. The general
						// catch below then reports a failed logon, although the old session is
						// already gone.
						hs.setAttribute("rowsPerPage", Integer.valueOf(scProperties.getProperty("sasaml.rowsperpage")));

						String currentUserId = Long.toString(userContent.getUserId());
						hs.setAttribute("currentUserId", currentUserId);
						HashMap properties = (HashMap) sc.getAttribute("sasaml.properties");
						UserHierarchyService userHierarchyService = (UserHierarchyService) properties.get("UserHierarchyService");
						ArrayList employeeIDList = userHierarchyService.getEmployeeList(currentUserId);
						// An empty employee list leaves the profile's list as getUserProfile
						// returned it.
						if (employeeIDList.size() > 0) {
							userContent.setEmployeeIDList(employeeIDList);
						}
						// Setting sasamlUser is the marker that isAuthenticated checks. It is set
						// last, so a failure in the steps above leaves the new session without a
						// user.
						hs.setAttribute("sasamlUser", username);
						hs.setAttribute("sasamlProfile", userContent);
						authenticated = true;
					}
				} else {
					logger.error("LDAP Error: " + JaasConfiguration.getInitError());
					ActionErrors ae = new ActionErrors();
					ae.add("errors.logon.jaasError", new ActionMessage("errors.logon.jaasError"));
					request.setAttribute(Globals.ERROR_KEY, ae);

				}
			} else {
				// username and password are null.  login failed
				logger.error("UserName or Password cannot be null.");
			}
		}
		catch (LoginException se) {
			logger.error("AML Jaas authentication failed." + se.getMessage() + ". Signed in from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ")");
			// error occurred, unable to log in
			authenticated = false;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("AML authentication failed." + e.getMessage());
			// error occurred, unable to log in
			authenticated = false;
		}
		return authenticated;
	}

	protected UserContent getUserProfile(String userId){
		UserContent userContent = null;
		ServletContext sc = this.getServletContext();
		HashMap properties = (HashMap) sc.getAttribute("sasaml.properties");
		UsersGroupsService usersGroupsService = (UsersGroupsService) properties.get("UsersGroupsService");
		try {
			userContent = usersGroupsService.getUserProfile(userId);
		} catch (ServiceException e) {
			logger.error("Unable to read the profile of user " + userId, e);
		}
		return userContent;
	}

	/**
	 *  Is the user already authenticated?
	 *
	 * @param  request HttpServletRequest that is being processed
	 *
	 * @return            authentication status
	 */
	protected boolean isAuthenticated(HttpServletRequest request) {

		// get session
		HttpSession session = request.getSession(false);

		if (session == null) {
			return false;
		}

		/**
		 * The currently logged in user, username
		 */
		String sasaml = (String) session.getAttribute("sasamlUser");

		// make sure username is not null or empty
		return (sasaml != null) && (sasaml.length() > 0);
	}

	/**
	 *  Request to finish session
	 *
	 * @param  request HttpServletRequest that is being processed
	 */
	protected void logOff(HttpServletRequest request) {

		// get session
		HttpSession session = request.getSession(false);

		if (session == null) {
			return;
		}

		// Clearing the attributes before invalidate means listeners see the user and profile
		// removed.
		synchronized(session) {
			// remove user from session
			session.setAttribute("sasamlUser", null);
			// remove profile from session
			session.setAttribute("sasamlProfile", null);
			session.invalidate();
		}

	}

	/**
	 *  Determines whether a path can be used as a forward target within the application.
	 *
	 * @param  uri context relative path
	 *
	 * @return            true if the path may be forwarded to
	 */
	private static boolean isApplicationPath(String uri) {
		String path = uri;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String upper = path.toUpperCase(Locale.ENGLISH);
		// The checks run on the part before any query string, upper-cased so that encoded forms
		// such as "%2e" and "%2E" are caught alike. For example "/x?y=/../z" passes, while
		// "/a/../b", "//host" and "/a%2Fb" are refused.
		if (!upper.startsWith("/") || upper.indexOf("//") >= 0 || upper.indexOf('\\') >= 0
				|| upper.indexOf("/.") >= 0 || upper.indexOf("%2E") >= 0
				|| upper.indexOf("%2F") >= 0 || upper.indexOf("%5C") >= 0) {
			return false;
		}
		// The prefix tests also refuse longer names that merely begin the same way, such as
		// "/WEB-INFO".
		return !upper.startsWith("/WEB-INF") && !upper.startsWith("/META-INF");
	}

	/**
	 *  Prepares the logon page for the currently requested path.
	 *
	 * @param  request HttpServletRequest that is being processed
	 */
	private void prepareLogon(HttpServletRequest request) {
		// This keeps the context-relative path, so "/app/Foo.do" under context "/app" becomes
		// "/Foo.do".
		String URI = request.getRequestURI().substring(request.getContextPath().length());
		prepareLogon(request, URI);
	}

	/**
	 *  Stores the requested URI and the request parameters for the logon page.
	 *
	 * @param  request HttpServletRequest that is being processed
	 * @param  URI path to return to after logon
	 */
	private void prepareLogon(HttpServletRequest request, String URI) {

		// set requested URI
		request.setAttribute("URI", URI);

		// get parms of the page that called logon
		Enumeration allParamNames = request.getParameterNames();
		ArrayList parms = new ArrayList();
		while (allParamNames.hasMoreElements()) {
			String parmName = (String) allParamNames.nextElement();

			// Only the first value of each multi-valued parameter is kept.
			String parmValue = request.getParameter(parmName);

			ParameterContent parm = new ParameterContent();
			parm.setName(parmName);
			parm.setValue(parmValue);
			parms.add(parm);
		}
		request.setAttribute("parms", parms);
	}

}
