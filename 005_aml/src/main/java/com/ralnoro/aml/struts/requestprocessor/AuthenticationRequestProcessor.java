/*
 * Guards every Struts request in the module before its action runs. On a session's first request
 * it loads the user's attributes, redirects to the first tab the user may see and registers a
 * cache callback. On later requests, direct hits on Compliance Admin or on a tab the user lacks
 * are redirected to an allowed tab. When a cache callback flags a session in the shared map,
 * process reloads that session's attributes before handing off to Struts, which then calls
 * processPreprocess. Users with no tabs get an invalidated session and the not-authorized page,
 * and an unavailable UI gets the maintenance message.
 */
package com.ralnoro.aml.struts.requestprocessor;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.cache.UpdateSessionCacheCommand;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.TabMenuItem;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;

public class AuthenticationRequestProcessor extends RequestProcessor {
    private static Logger logger = Logger.getLogger("amlAuthenticationLogger");
    /**
     * Set once in init and read by isUIAvailable; it stays null until init has run.
     */
    UsersGroupsService usersGroupsService = null;
    /**
     * Shared by all request threads of this processor: keys are session ids flagged by cache
     * callbacks, and values are always TRUE, so only key presence matters.
     */
    private final ConcurrentHashMap<String, Boolean> sessionsToSync = new ConcurrentHashMap<String, Boolean>();

    @Override
    public void init(ActionServlet actionServlet, ModuleConfig moduleConfig) throws ServletException {
        super.init(actionServlet, moduleConfig);
        usersGroupsService = ServiceLocator.getUsersGroupsService();
        logger.info("Authentication Request Processor is initialized.");
    }

    /**
     * Returning false tells Struts to stop handling the request, so false is used whenever this
     * method has already sent a redirect or forward, and true lets the mapped action run.
     */
    public boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
        boolean retValue = false;

        try {
            if(shouldNotFilter(request)) {
                retValue = true;
            } else {
                // Sync the locale between Struts and JSTL. With this statement, JSTL will also use the right locale.
                request.getSession().setAttribute(org.apache.struts.Globals.LOCALE_KEY, request.getLocale());

                if(isUIAvailable(request, response)) {
                    // A session counts as new when it has no "sasaml.user_id" attribute, which is
                    // also the state after forwardToNotAuthorized invalidates it.
                    if(isNewSession(request)) {
                        //synch session
                        UserUtil.setUserSessionAttributes(request.getSession());

                        String userId = (String) request.getSession().getAttribute("sasaml.user_id");

                        //check user is in a user group and pick first tab to forward to from that user group
                        if(forwardToFirstTab(request, response)) {
                            //flag the session attributes for refresh when the cache is updated
                            LocalCacheService localCacheService = ServiceLocator.getLocalCacheService();
                            // The cache callback only flags this session; its attributes
                            // are reloaded at the start of its next process call.
                            final String sessionId = request.getSession().getId();
                            localCacheService.addUpdateCache(new UpdateSessionCacheCommand(sessionId) {
                                @Override
                                public void update() throws Exception {
                                    sessionsToSync.put(sessionId, Boolean.TRUE);
                                }
                            });

                            logger.info("Successful logon for user: " + userId + ". " + "Signed in from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ").");                            

                            // The redirect to the first tab has already been sent, so the
                            // originally requested action must not run.
                            retValue = false;
                        } else {
                            logger.error(userId + " is not a valid AML user. " + "Logon attempted from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ").");
                            forwardToNotAuthorized(request, response);
                            retValue = false;
                        }
                    } else {
                        /* Check to see if user is trying to navigate to Compliance Admin page
                         * If they are trying to go to Compliance Admin screen route them
                         * to the tab they have access to
                         * 
                         */
                        retValue = true;
                        String requestURI = request.getRequestURI();
                        if(StringUtils.isNotBlank(requestURI)) {
                            int i = requestURI.lastIndexOf("/");
                            if(i > -1) {
                                String requestSegment = requestURI.substring(i);
                                if(isComplianceAdminMappingRequest(requestSegment) || isComplianceAdminTabRequest(requestSegment)) {
                                    // A segment naming a known tab in the user's list passes
                                    // through. A known tab missing from that list, or
                                    // "/ComplianceAdmin" unless it is itself in the list, is
                                    // redirected to the user's first tab. Other segments never
                                    // enter this branch and keep retValue true.
                                    if(isComplianceAdminTabRequest(requestSegment) && userHasAccessToTab(requestSegment, request)) {
                                        retValue = true;
                                    } else if(forwardToFirstTab(request, response)) {
                                        retValue = false;
                                    } else {
                                        //this is for logging purposes only
                                        String userId = (String) request.getSession().getAttribute("sasaml.user_id");

                                        logger.error(userId + " is not a valid AML user. " + "Logon attempted from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ").");
                                        forwardToNotAuthorized(request, response);
                                        retValue = false;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // retValue keeps its initial false here, so no action runs after the
                    // maintenance page is forwarded.
                    forwardToServerUnavailable(request, response);
                }
            }
        } catch (IOException e) {
            logger.error("Request Processor Error. ", e);
            retValue = false;
        } catch (ServletException e) {
            logger.error("Request Processor Error. ", e);
            retValue = false;
        } catch (ApplicationException e) {
            // Sends the system-error page; a failure while forwarding is dropped so the method can
            // still log and return false.
            try {
                forwardToServerError(request, response);
            } catch (Exception e1) {
                // just ignore this exception;
            }
            logger.error("Request Processor Error. ", e);
            retValue = false;
        }
        return retValue;
    }

    @Override
    public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        try {
            // Each flagged session is reloaded once, by the first of its requests to take the flag.
            HttpSession session = request.getSession(false);
            if(session != null && sessionsToSync.remove(session.getId()) != null) {
                // synch session
                UserUtil.clearUserSessionAttributes(request.getSession());
                UserUtil.setUserSessionAttributes(request.getSession());
            }
        } catch (Exception e) {
            // If the reload fails, the error page is shown and super.process is skipped, so no
            // action runs on a half-refreshed session.
            forwardToServerError(request, response);
            return;
        }

        super.process(request, response);
    }

    /*
     * Check if the processing of this request should be omitted
     */
    private boolean shouldNotFilter(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String action = uri.substring(uri.lastIndexOf("/"));

        // Logoff action should not be checked by this filter
        if(action.equalsIgnoreCase("/Logoff")) {
            return true;
        }

        return false;
    }

    private boolean isUIAvailable(HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        if(usersGroupsService.isUIAvaliable()) {
            return true;
        }
        return false;
    }


    private boolean isNewSession(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String userId = (String) session.getAttribute("sasaml.user_id");
        return userId == null;            
    }

    private boolean forwardToFirstTab(HttpServletRequest request, HttpServletResponse response) {
        // The session stores the tab list unchecked; it is expected to be set by
        // UserUtil.setUserSessionAttributes.
        List<TabMenuItem> userTabs = (List<TabMenuItem>) request.getSession().getAttribute("sasaml.user_tabs");

        if(CollectionUtils.isEmpty(userTabs)) {
            String userId = (String) request.getSession().getAttribute("sasaml.user_id");
            logger.warn("User " + userId + " does not have access to any feature of the AML application.");
            return false;
        } else {
            String startingTabURL = userTabs.get(0).getTabUrl();

            try {
                // Tab URLs are compared with segments that begin with "/", so dropping the first
                // character turns, for example, "/Tab" into "Tab". The container resolves that
                // relative redirect against the current request path.
                response.sendRedirect(startingTabURL.substring(1));
            } catch (IOException e) {
                logger.error(e);
                return false;
            }
            return true;
        }
    }

    private boolean isComplianceAdminMappingRequest(String requestSegment) {
        if(StringUtils.isNotBlank(requestSegment) && "/ComplianceAdmin".equals(requestSegment)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the segment against every TabMenuItem constant, not only the user's tabs, to decide
     * whether the request targets a tab at all.
     */
    private boolean isComplianceAdminTabRequest(String requestSegment) {
        boolean isComplianceAdminTabRequest = false;

        if(StringUtils.isNotBlank(requestSegment)) {
            TabMenuItem[] tabMenuItems = TabMenuItem.values();
            for (TabMenuItem tabMenuItem : tabMenuItems) {
                if(tabMenuItem.getTabUrl().equals(requestSegment)) {
                    isComplianceAdminTabRequest = true;
                    break;
                }

            }
        }

        return isComplianceAdminTabRequest;
    }

    /**
     * Membership is decided by exact string equality of the segment with each tab URL in the
     * session list; an empty or missing list gives false.
     */
    private boolean userHasAccessToTab(String requestedTabUri, HttpServletRequest request) {
        boolean userHasAccessToTab = false;
        if(StringUtils.isNotBlank(requestedTabUri)) {
            List<TabMenuItem> userTabs = (List<TabMenuItem>) request.getSession().getAttribute("sasaml.user_tabs");
            if(!CollectionUtils.isEmpty(userTabs)) {
                for (TabMenuItem userTab : userTabs) {
                    String tabUrl = userTab.getTabUrl();
                    if(requestedTabUri != null && requestedTabUri.equals(tabUrl)) {
                        userHasAccessToTab = true;
                        break;
                    }
                }
            }
        }
        return userHasAccessToTab;
    }

    private void forwardToServerUnavailable(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Create the message
        ActionMessages msgs = new ActionMessages();
        msgs.add("information",new ActionMessage("message.serverUnderMaintenance.txt"));
        // Set the message list into the request
        request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, msgs);
        // Server-unavailable and server-error share the "serverMessage" forward and differ only in
        // the message key they queue.
        ForwardConfig serverError = moduleConfig.findForwardConfig("serverMessage");
        processForwardConfig(request, response, serverError);
    }

    private void forwardToServerError(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Create the message
        ActionMessages msgs = new ActionMessages();
        msgs.add("information",new ActionMessage("message.systemError.txt"));
        // Set the message list into the request
        request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, msgs);
        ForwardConfig serverError = moduleConfig.findForwardConfig("serverMessage");
        processForwardConfig(request, response, serverError);
    }

    private void forwardToNotAuthorized(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // make sure we clear any previous session information in case this user has logged on successfully at one time.
        request.getSession().invalidate();

        // The session was invalidated just above, so the next request from this browser starts as
        // a new session and goes through logon again.
        ForwardConfig notAuth = moduleConfig.findForwardConfig("notAuthorized");
        processForwardConfig(request, response, notAuth);
    }
}
