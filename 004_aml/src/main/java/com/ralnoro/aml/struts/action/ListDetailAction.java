/*
 * Loads one list and its values for the detail page. The listid request parameter picks the list
 * through the RiskService held in the servlet context's service map. The list and its values are
 * then stored in the session for the success forward to render.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.service.RiskService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListDetailAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException  {
        HttpSession session = request.getSession();
        getResources(request);
        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
        RiskService riskServ = (RiskService) services.get("RiskService");
        String listid = request.getParameter("listid");
        // The listid parameter must hold an integer; a missing or non-numeric value makes
        // Integer.parseInt throw before anything is stored in the session.
        ListContent list = riskServ.getList(Integer.parseInt(listid));
        // Values are fetched by the key of the loaded list, not by the raw parameter.
        ArrayList listvalues = riskServ.getListValues(list.getKey());
        ActionForward fwd = null;
        session.setAttribute("listcontent",list);
        session.setAttribute("listvalues", listvalues);

        fwd = mapping.findForward("success");
        return fwd;
    }
}
