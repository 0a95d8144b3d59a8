/*
 * Handles a search-frame request by reading the numeric "queryType" and "entityType" parameters
 * and taking the search text from the form. With query type 0 it asks the search service for
 * matching names, and with query type 1 it asks for the numbers tied to a name. The service result
 * is stored as request attribute "data". The "searchFrameObjectName" parameter is echoed back as
 * an attribute, and the "success" forward is returned for every query type. SQL failures from the
 * service are logged and rethrown unchecked.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SearchQueryFrameContent;
import com.ralnoro.aml.service.SearchQueryFrameService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.SearchQueryForm;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchQueryFrameAction extends Action {

	public static final int NAME_LOOKUP = 0;
	public static final int NUMBER_LOOKUP = 1;
	
	private final Logger _log = Logger.getLogger(getClass());

	@SuppressWarnings("deprecation")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)	
			throws ApplicationException {

		SearchQueryFrameService sqfs = ServiceLocator.getSearchQueryFrameService();
		
		String target = "success";
		SearchQueryForm sqf = (SearchQueryForm) form;
		
		// Integer.parseInt throws NumberFormatException when either parameter is absent or
		// non-numeric, so both must be present on every request to this action.
		int queryType = Integer.parseInt(request.getParameter("queryType"));
		int entityType = Integer.parseInt(request.getParameter("entityType"));
		String searchFrameObjectName = request.getParameter("searchFrameObjectName");
		
		switch (queryType) {
			case NAME_LOOKUP:
				String text = sqf.getSearchText();
				SearchQueryFrameContent results = null;
                 try {
                     // Name lookup passes only the text and entity type, while the number lookup
                     // below also hands the service the request itself.
                     results = sqfs.getNames(text, entityType);
                 } catch (SQLException e) {
					_log.error(e);
					// Wrapping in RuntimeException lets the SQL failure escape even though execute
					// declares only ApplicationException.
					throw new RuntimeException(e);
				}
                
                request.setAttribute("data", results);
               
                break;
			case NUMBER_LOOKUP:
				String text2 = sqf.getSearchText();
				SearchQueryFrameContent results2 = null;
                 try {
                     results2 = sqfs.getNumbersForName(text2, entityType, request);
                 } catch (SQLException e) {
					_log.error(e);
					throw new RuntimeException(e);
				}
                
                request.setAttribute("data", results2);
                
				break;
		
			// Any other query type, for example 2, stores no "data" attribute but still reaches
			// the success forward with the frame object name set.
			default:
				break;
		}
		request.setAttribute("searchFrameObjectName", searchFrameObjectName);
		return (mapping.findForward(target));
	}
}
