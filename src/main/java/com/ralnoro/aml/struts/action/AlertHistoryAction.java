/*
 * Shows the audit history of an alert, a risk assessment or a case. The trail is loaded through
 * AuditTrailService, and descriptive request parameters are echoed back as request attributes for
 * the history page. The three id checks are independent, so when several ids are sent, each trail
 * is loaded in turn. The last one replaces "history" and the forward, in the order alert,
 * assessment, case. When no id is sent, the target stays null.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AuditTrailService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** An action that shows the audit history of an alert, risk assessment or case.
 *
 */
public class AlertHistoryAction extends Action
{
   /**
    * Loads the audit trail for the alert, assessment or case named by the request,
    * copies the descriptive request parameters into request attributes and forwards
    * to the matching history view.
    */
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ApplicationException
   {
      String target = null;
      HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      AuditTrailService ats = (AuditTrailService)services.get("AuditTrailService");

      String alertId = request.getParameter("alertId");
      String assessmentId = request.getParameter("assessmentId");
      String caseId = request.getParameter("caseId");
      // The alert's name, date, risk values and scenario come from the request as-is and are only
      // passed through to the view.
      if (alertId != null)
      {
	 String alertName = request.getParameter("alertName");
	 String alertDate = request.getParameter("alertDate");
	 String mlrisk = request.getParameter("mlrisk");
	 String tfrisk = request.getParameter("tfrisk");
	 String scenario = request.getParameter("scenario");
	 // The second argument names the kind of item whose trail is read: "alert", "assessment" or
	 // "case".
	 ArrayList history = ats.getAuditTrail(alertId,"alert");
         request.setAttribute("history",history);
         request.setAttribute("alertName", alertName);
         request.setAttribute("alertDate", alertDate);
         request.setAttribute("mlrisk", mlrisk);
         request.setAttribute("tfrisk", tfrisk);
         request.setAttribute("scenario", scenario);
	 target = "alertSuccess";
      }
      if (assessmentId != null)
      {
	 String assessmentDate = request.getParameter("assessmentDate");
	 String proposedRC = request.getParameter("propRC");
	 String currentRC = request.getParameter("currRC");
	 ArrayList history = ats.getAuditTrail(assessmentId,"assessment");
         request.setAttribute("history",history);
         request.setAttribute("assessmentDate", assessmentDate);
         request.setAttribute("propRC", proposedRC);
         request.setAttribute("currRC", currentRC);
	 target = "assessmentSuccess";
      }
      if (caseId != null)
      {
	 String caseDate = request.getParameter("caseDate");
	 String caseType = request.getParameter("caseType");
	 String caseReason = request.getParameter("caseReason");
	 ArrayList history = ats.getAuditTrail(caseId,"case");
         request.setAttribute("history",history);
         request.setAttribute("caseType", caseType);
         request.setAttribute("caseReason", caseReason);
         request.setAttribute("caseDate", caseDate);
	 target = "caseSuccess";
      }
      // Each branch picks a different forward name, so the view matches the last id that was
      // found.
      return mapping.findForward(target);
   }
}
