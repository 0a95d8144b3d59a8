/*
 * Handles a search-frame request by reading the numeric queryType and entityType parameters and
 * running either a name lookup or a number-for-name lookup through the SearchQueryFrameService
 * from the servlet context's service map. The result is stored under the request attribute "data",
 * and the frame object name is passed back unchanged. Every normal return forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SearchQueryFrameContent;
import com.ralnoro.aml.service.SearchQueryFrameService;
import com.ralnoro.aml.struts.form.SearchQueryForm;

import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchQueryFrameAction extends Action {

    /**
     * Values of the queryType request parameter that the switch in execute uses to pick a lookup.
     */
    public static final int NAME_LOOKUP = 0;
    public static final int NUMBER_LOOKUP = 1;

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
        SearchQueryFrameService sqfs=(SearchQueryFrameService)services.get("SearchQueryFrameService");
        String target = "success";
        SearchQueryFrameContent results=null;
        SearchQueryForm sqf = (SearchQueryForm)form;
        // Integer.parseInt throws NumberFormatException if either parameter is missing or not
        // numeric, so no lookup runs in that case.
        int queryType=Integer.parseInt(request.getParameter("queryType"));
        int entityType=Integer.parseInt(request.getParameter("entityType"));
        String searchFrameObjectName=request.getParameter("searchFrameObjectName");
        // A queryType other than 0 or 1 matches no case, so no lookup runs and no "data" attribute
        // is set.
        switch(queryType) {
            case NAME_LOOKUP:
                String text=sqf.getSearchText();
                try {
                    results = sqfs.getNames(text,entityType);
                }
                catch(SQLException e) {
                    e.printStackTrace();
                    // SQL failures are wrapped in an unchecked exception because execute only
                    // declares ApplicationException.
                    throw new RuntimeException(e);
                }
                request.setAttribute("data",results);
                break;
            case NUMBER_LOOKUP:
                text=sqf.getSearchText();
                try {
                    // Unlike the name lookup, this lookup also receives the request itself.
                    results = sqfs.getNumbersForName(text,entityType,request);
                }
                catch(SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                request.setAttribute("data",results);
                break;
        }
        request.setAttribute("searchFrameObjectName",searchFrameObjectName);
        return (mapping.findForward(target));
    }
}
