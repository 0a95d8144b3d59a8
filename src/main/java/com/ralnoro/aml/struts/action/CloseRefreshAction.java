/*
 * Marks the session with a user-action value of "cr", then always forwards to the "success"
 * mapping without reading the form or request parameters.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CloseRefreshAction  extends Action {
	
	public ActionForward execute(
            ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException {
			
			String target = "success";
			HttpSession session = request.getSession();
			// The value is kept in the session, so later requests in the same session still see it
			// until something overwrites or removes it.
			session.setAttribute("userAction", "cr");
			return (mapping.findForward(target));
	}
}
