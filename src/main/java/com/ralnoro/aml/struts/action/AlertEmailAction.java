/*
 * Opens an alert, risk assessment or case from a link, but only for editing when the item is
 * active and assigned to the signed-in user. The id is read from a request parameter; the alert
 * and assessment ids also fall back to request attributes. When several ids are present, the alert
 * is checked first, then the assessment, then the case. On a match the action sets "modify" to
 * true, exposes the item and the user's display name, marks the response as not cacheable, saves a
 * Struts transaction token and forwards to "success". Otherwise it sets "modify" to false and
 * forwards to "failure". With no id at all, it forwards to "success" without loading anything.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action opens an alert, risk assessment or case from a link, such as one sent by email.
 *
 */
public class AlertEmailAction extends Action
{
   /**
    * Loads the alert, risk assessment or case named by the request and forwards to
    * "success" when it is active and assigned to the current user, otherwise to "failure".
    */
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ApplicationException
   {
      String target = "success";

      HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      String alertId = request.getParameter("alertId");
      String assessmentId = request.getParameter("assessmentId");
      String caseId = request.getParameter("caseId");

      // The attribute fallback lets another action forward here with the id already set; the case
      // id has no such fallback.
      if (alertId == null) alertId = (String) request.getAttribute("alertId");
      if (assessmentId == null) assessmentId = (String) request.getAttribute("assessmentId");
      // getSession(false) does not create a session, so the profile lookup below needs an existing
      // session that holds "sasamlProfile".
      HttpSession session = request.getSession(false);
      UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
      String userName = userContent.getDisplayName();
      String currentUserId = (String)session.getAttribute("currentUserId");

      if (alertId != null)		// drill through alert
      {
         AlertService alertServ = (AlertService)services.get("AlertService");
         AlertContent ac = alertServ.getAlertContent(alertId);
         String status = ac.getStatus();
         // The status is trimmed so a padded value still compares equal to "ACT".
         status = status.trim();
	 // Editing is allowed only when the session's user id is non-empty, equals the alert's
	 // assigned user id and the alert is active.
	 if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equals(ac.getUserId()) && status.equals("ACT")) // active alert assigned to user
	 {
	    request.setAttribute("modify","true");
	    request.setAttribute("userName", userName);
	    request.setAttribute("ac", ac);
            // These headers, with an Expires date already past, keep browsers and proxies from
            // reusing a cached copy of the editable page.
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma","no-cache");
            response.setHeader("Expires", "Sat, 12 Jan 2002 12:12:12 GMT");
	    // saveToken stores a new transaction token in the session, so a later submit can be
	    // checked with isTokenValid.
	    this.saveToken(request);
	    target = "success";
	 }
	 else
	 {
	    request.setAttribute("modify","false");
	    target = "failure";
	 }
      }
      else if (assessmentId != null) 	// drill through risk assessment
      {
	 RiskAssessmentService assessmentServ = (RiskAssessmentService)services.get("RiskAssessmentService");
         RiskAssessmentContent ac = assessmentServ.getRiskAssessmentContent(assessmentId);
	 String status = ac.getStatus();
	 status = status.trim();
	 if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equals(ac.getUserId()) && status.equals("ACT")) // active assessment assigned to user
	 {
	    request.setAttribute("modify","true");
	    request.setAttribute("userName", userName);
	    request.setAttribute("ac", ac);
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma","no-cache");
            response.setHeader("Expires", "Sat, 12 Jan 2002 12:12:12 GMT");
	    this.saveToken(request);
	    target = "success";
	 }
	 else
	 {
	    request.setAttribute("modify","false");
	    target = "failure";
	 }
      }
      else if (caseId != null) 	// drill through case
      {
	 CaseService caseServ = (CaseService)services.get("CaseService");
         CaseListContent cc = caseServ.getCaseListContent(caseId);
         // Comment and attachment counts are loaded before the ownership check, so they are
         // fetched even when the result is "failure".
         ArrayList commentsList = caseServ.getComments(caseId,"CAS");
         cc.setCommentCount(commentsList.size());
         ArrayList documents = caseServ.getAttachmentsInfo(caseId,userContent);
         cc.setDocumentCount(documents.size());
	 String status = cc.getStatus();
	 status = status.trim();
	 if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equals(cc.getUserId()) && status.equals("ACT")) // active case assigned to user
	 {
	    request.setAttribute("modify","true");
	    request.setAttribute("userName", userName);
	    request.setAttribute("cc", cc);
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma","no-cache");
            response.setHeader("Expires", "Sat, 12 Jan 2002 12:12:12 GMT");
	    this.saveToken(request);
	    target = "success";
	 }
	 else
	 {
	    request.setAttribute("modify","false");
	    target = "failure";
	 }
      }

      return mapping.findForward(target);
   }
}
