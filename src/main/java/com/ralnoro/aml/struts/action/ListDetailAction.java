/*
 * Loads one risk list and its values for a detail page, keyed by the listid request parameter.
 * Both are kept in the HTTP session rather than the request, so they stay available after this
 * request ends.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListDetailAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		HttpSession session = request.getSession();
		RiskService riskServ = ServiceLocator.getRiskService();

		String listid = request.getParameter("listid");
		// A missing or non-numeric listid throws NumberFormatException; the values are then
		// fetched by the loaded list's own key.
		ListContent list = riskServ.getList(Integer.parseInt(listid));
		ArrayList<ListItemContent> listvalues = riskServ.getListValues(list.getKey());

		session.setAttribute("listcontent", list);
		session.setAttribute("listvalues", listvalues);

		return mapping.findForward("success");
	}
}
