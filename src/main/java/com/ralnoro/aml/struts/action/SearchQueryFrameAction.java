package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SearchQueryFrameContent;
import com.ralnoro.aml.service.SearchQueryFrameService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.SearchQueryForm;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is the backing Action class for the party search.  When the user enters a party name to be
 * searched for, this Action is invoked to query the database for key and name information about
 * the customers, households, or accounts.
 *
 * The query results are returned as a SearchQueryFrameContent object and stored in the request
 * under key 'data'.
 *
 */

public class SearchQueryFrameAction extends Action {

	/**
	 * The accepted values of the integer queryType request parameter.
	 */
	public static final int NAME_LOOKUP = 0;
	public static final int NUMBER_LOOKUP = 1;
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
		SearchQueryFrameService sqfs = ServiceLocator.getSearchQueryFrameService();

		String target = "success";

		SearchQueryForm sqf = (SearchQueryForm)form;

		// Both parameters must be present and numeric, or parseInt throws NumberFormatException. A
		// queryType other than 0 or 1 leaves "data" unset.
		int queryType = Integer.parseInt(request.getParameter("queryType"));
		int entityType = Integer.parseInt(request.getParameter("entityType"));
		String searchFrameObjectName = request.getParameter("searchFrameObjectName");

		switch (queryType) {
			case NAME_LOOKUP:
				String text = sqf.getSearchText();
				SearchQueryFrameContent results = null;
				
				try {
					results = sqfs.getNames(text, entityType);
				} 
				catch (SQLException e) {
					e.printStackTrace();
					// SQL failures are rethrown unchecked, because execute declares only
					// ApplicationException.
					throw new RuntimeException(e);
				}
				
				request.setAttribute("data", results);
				break;				
			case NUMBER_LOOKUP:
				// For a number lookup, the search text carries the name key chosen in the earlier
				// name lookup.
				String nameKey = sqf.getSearchText();
				results = null;
				
				try {
					results = sqfs.getNumbersForName(nameKey, entityType, request);
				}
				catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

				request.setAttribute("data", results);
				break;

		}

		request.setAttribute("searchFrameObjectName", searchFrameObjectName);
		return (mapping.findForward(target));
	}

}
