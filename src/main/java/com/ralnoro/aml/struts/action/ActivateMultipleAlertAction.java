package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Processes requests to activate multiple alerts.
 */
public class ActivateMultipleAlertAction extends AbstractAlertAction {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception ApplicationException
	 *                if the activation fails with an application error
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		Logger logger = Logger.getLogger(ActivateAlertAction.class);

		// Extract attributes we will need
		HttpSession session = request.getSession();
		// The profile stored under "sasamlProfile" is passed to every activation call.
		UserContent userContent = (UserContent) request.getSession()
				.getAttribute("sasamlProfile");
		// theAlertIds must be present, because trim is called on it. It holds a comma separated
		// list of ids.
		String alertIds = request.getParameter("theAlertIds").trim();
		String alertStatus = request.getParameter("alertStatus");
		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		// There is one navigator per status, so status "ACT" reads "alngroupACT". It must be in
		// the session whenever an activation succeeds.
		String alnName = "alngroup" + alertStatus;
		ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
		String target = null;

		// Perform the activation
		AlertQueryService alq = (AlertQueryService) 
				services.get("AlertQueryService");
		if (logger.isDebugEnabled()) {
			logger.debug("Activate alerts: " + alertIds
					+ ". Current status: " + alertStatus);
		}
		// Split the comma delimited list of alert ids to be
		// activated.

		String[] alertIdArray = StringUtil.split(alertIds, ",");

		List failedActivates = new ArrayList();

		for (int i = 0; i < alertIdArray.length; i++) {
			String alertId = alertIdArray[i];
			if (!alq.activateAlert(alertId, alertStatus, userContent)) {
				failedActivates.add(alertId);
			} else {
				// Each successful activation removes one row from the navigator. A start row at or
				// past the new total is set to that total. For example, start 10 with 11 rows
				// becomes start 10 with 10 rows.
				aln.setTotalRows(aln.getTotalRows() - 1);
				if (aln.getStartRow() >= aln.getTotalRows()) {
					aln.setStartRow(aln.getTotalRows());
				}
			}
		}
		// groupAction is set before the target is chosen, so it is present on every outcome.
		session.setAttribute("groupAction", "activate");
		// Any failed id leads to "failure", whether some or all failed. Only a run with no
		// failures reaches "success".
		if (failedActivates.size() == alertIdArray.length) {
			target = "failure";
		} else if (failedActivates.size() > 0) {
			target = "failure";
		} else {
			target = "success";
		}
		return mapping.findForward(target);
	}

}
