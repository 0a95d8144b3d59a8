/*
 * Ends a preferences session by asking the local cache service to broadcast a session update, then
 * sets the Struts locale to the browser's request locale and forwards to success.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ClosePreferencesAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ServiceLocator.getLocalCacheService().broadcastSessionUpdate();
		setLocale(request, request.getLocale());
		return mapping.findForward("success");
	}
}
