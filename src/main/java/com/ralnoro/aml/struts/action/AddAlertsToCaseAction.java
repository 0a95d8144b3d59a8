/*
 * Attaches the selected alerts to an active case and then adds the other suspects named in the
 * request to that case as secondary suspects. The case status is read first, and any case whose
 * status is not "ACT" gets only an error message. For each alert, the case service links it to the
 * case, updates its status and flags the case as modified, and the audit service records an ADD
 * entry. The result reaches the page through the errormsg request attribute, while the forward
 * stays "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddAlertsToCaseAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException {
        String target = "success";
        HashMap services = (HashMap) super.getServlet().getServletContext().
                getAttribute("sasaml.properties");
        CaseService caseServ = (CaseService) services.get("CaseService");
        AuditTrailService _audit = (AuditTrailService) services.get(
                "AuditTrailService");
        HttpSession session = request.getSession();
        UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
        // The session user name is what suspect additions are recorded under, while alert
        // additions use the profile's long id.
        String username = (String) session.getAttribute("sasamlUser");
        String userid = (String) session.getAttribute("currentUserId");
        String caseid = request.getParameter("caseid");
        String othercaseid = request.getParameter("othercaseid");
        String[] alertIds = request.getParameterValues("alertIds");

        // A caseid of "0" means the case was picked from the second field, so othercaseid is used
        // instead.
        if (caseid.equals("0")) {
            caseid = othercaseid;
        }
        String msgtext = "ok";
        String caseStatus = null;
        // A service error or a malformed id leaves the status empty, which fails the "ACT" test
        // below and produces the invalid-case message.
        try {
            caseStatus = caseServ.getCaseStatus(caseid);
        } catch (ServiceException e) {
            caseStatus = "";
        } catch (NumberFormatException e) {
            caseStatus = "";
        }
        if (caseStatus.equalsIgnoreCase("ACT")) {

            String alertId = null;

            // The first ServiceException stops the loop and sets the error text. Alerts handled
            // before it stay attached, and the suspect step below is then skipped.
            for (int i = 0; i < alertIds.length; i++) {
                alertId = alertIds[i];
                try {
                    caseServ.addAlertToCase(caseid, alertId, userContent.getUserLongId());
                    caseServ.setAlertStatus(alertId, userContent);
                    caseServ.setCaseModifiedInd(caseid, "Y");
                    _audit.trackByPid(alertId, "ADD", userContent.getUserLongId(), userContent.getUserLongId());
                } catch (ServiceException e) {
                    String msgkey = "addtocase.error.invalidcaseid.txt";
                    msgtext = ResourceBundle.getBundle("ApplicationResources",
                            request.getLocale()).getString(msgkey);
                    break;
                }
            }
            // find the associated suspects
            List caseSuspects = caseServ.getCaseSuspects(caseid);
            // The map is keyed by the entity key as a string so it can be matched directly against
            // the otherSuspectIds parameter values.
            Map suspectMap = new HashMap(caseSuspects.size());
            for (int j = 0; j < caseSuspects.size(); j++) {
                SuspectContent susp = (SuspectContent)caseSuspects.get(j);
                suspectMap.put(String.valueOf(susp.getEntityKey()), susp);
            }            
            
            // now loop through all the other suspects and if they haven't been added on the investigation,
            // add them as secondary suspects
            if (msgtext.equals("ok")) {
                // The three parameters are parallel arrays read at the same index.
                String[] otherids = request.getParameterValues("otherSuspectIds");
                String[] othernames = request.getParameterValues("otherSuspectNames");
                String[] othernums = request.getParameterValues("otherSuspectNumbers");
                SuspectContent susp = null;                
// The loop count comes from the names array, so a request without otherSuspectNames adds no
// suspects.
for (int j = 0; othernames != null && j < othernames.length; j++) {
    // Suspects already on the case are skipped, which keeps duplicates out when they are submitted
    // again.
    if(suspectMap.get(otherids[j])==null) {
        // The id must parse as a long, and each new entry is marked as not primary.
        susp = new SuspectContent(Long.parseLong(otherids[j]),othernames[j],othernums[j]);
        susp.setPrimarySuspectInd("N");
        caseServ.addSuspectToCase(caseid, susp, username);
    }
}        
            }
        } else {
            String msgkey = "addtocase.error.invalidcaseid.txt";
            msgtext = ResourceBundle.getBundle("ApplicationResources",
                    request.getLocale()).getString(msgkey);
        }
        // "ok" means every step succeeded. Otherwise this holds the localized invalid-case text.
        request.setAttribute("errormsg", msgtext);
        return mapping.findForward(target);
    }
}
