/*
 * Admin action that gets the local cache service from the service locator, asks it to broadcast a
 * cache update, and forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.LocalCacheService;
import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that broadcasts a cache update
 */

public class UpdateCacheAction extends AbstractAdminAction {

	
	protected Logger logger = Logger.getLogger(UpdateCacheAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		LocalCacheService localCacheService = ServiceLocator.getLocalCacheService();
		// No result is checked; if broadcastUpdate throws, execute ends there and the "success"
		// forward is never returned.
		localCacheService.broadcastUpdate();
		
		return mapping.findForward("success");
	}

}
