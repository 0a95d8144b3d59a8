/*
 * Logs a user out by clearing the user's cached update data and session attributes, invalidating
 * the HTTP session and logging the user id, then forwarding to the logoff page.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.UserUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoffForwardAction extends Action {

	private static Logger logger = Logger.getLogger("amlAuthenticationLogger");

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		HttpSession session = request.getSession();

		// Holding the session's lock keeps other code synchronized on the same session object from
		// running during the teardown.
		synchronized (session) {
			// The user id is read before invalidation, after which session attributes can no
			// longer be read.
			String userName = (String) session.getAttribute("sasaml.user_id");

			LocalCacheService localCacheService = ServiceLocator.getLocalCacheService();
			localCacheService.clearUpdateCache(session.getId());

			UserUtil.clearUserSessionAttributes(request.getSession());

			session.invalidate();
			logger.info(userName + " logged out.");
		}

		return mapping.findForward("logoff");
	}
}
