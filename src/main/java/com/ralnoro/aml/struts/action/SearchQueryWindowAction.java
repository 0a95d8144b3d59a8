package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *  This is the backing Action class for the SearchQueryWindow page.
 *
 *  Included in the request is information about how to append parties to the calling page and
 *  whether customers, households, or accounts are being searched.  This information is passed
 *  back to the page as request attributes, together with the application resource bundle.
 *
 */

public class SearchQueryWindowAction extends Action {

	/**
	 * Entity codes that the searchType parameter is expected to hold; this class passes the
	 * parameter through unread.
	 */
	public static final int ACCOUNT = 0;
	public static final int CUSTOMER = 1;
	public static final int HOUSEHOLD = 2;

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

		String target = "success";

		// The three parameters are passed back unchanged. Any that are missing become null
		// attributes.
		String searchType = request.getParameter("searchType");
		String nameFieldID = request.getParameter("nameFieldID");
		String numberFieldID = request.getParameter("numberFieldID");

		// The bundle is resolved for the request locale so the window shows text in the user's
		// language.
		request.setAttribute("applicationResources", ResourceBundle.getBundle("ApplicationResources", request.getLocale()));

		request.setAttribute("searchType", searchType);
		request.setAttribute("nameFieldID", nameFieldID);
		request.setAttribute("numberFieldID", numberFieldID);

		return (mapping.findForward(target));
	}

}
