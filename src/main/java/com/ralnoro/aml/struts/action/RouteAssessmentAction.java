package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to implement the AssessmentQueryService routeAssessmentTo*
 * services and the closure of assessments
 * 
 * 
 */
public class RouteAssessmentAction extends AbstractAlertAction {
    /**
     * Process the specified HTTP request and create the corresponding HTTP
     * response (or forward to another web component that will create it). The
     * action (routing, closure) is determined by the
     * user's selection on the list page and stored in a parameter request.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The ActionForm (optional) bean for this request.
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * @exception ApplicationException
     *                if a service call fails.
     * 
     * @return mapping.findForward("success") if the route or close
     *         succeeded otherwise "failure".
     */

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException {

        String userSelection = request.getParameter("action").trim();
        String theAssessmentIds = request.getParameter("assessmentIds").trim();
        String routeSelection = request.getParameter("userSelection");

        // Get the list navigator
        HttpSession session = request.getSession();
        ListNavigator aln = (ListNavigator) session
                .getAttribute("assessmentuser");

        String target = null;
        // As with alerts, the total drops by one per request regardless of how many assessments
        // were handled.
        if (doAssessmentActionWithAudit(userSelection, theAssessmentIds,
                routeSelection, request)) {
            target = "success";
            // Decrement the total rows so the list navigator number will be
            // correct
            aln.setTotalRows(aln.getTotalRows() - 1);
            // Clamps the start row so the list page does not open past the last row.
            if (aln.getStartRow() >= aln.getTotalRows()) {
                aln.setStartRow(aln.getTotalRows());
            }
        } else {
            target = "failure";
        }

        return (mapping.findForward(target));
    }

    protected boolean doAssessmentActionWithAudit(String userSelection,
            String theAssessmentIds, String routeSelection,
            HttpServletRequest request) throws ApplicationException {

        boolean retValue = true;

        HashMap services = (HashMap) super.getServlet().getServletContext()
                .getAttribute("sasaml.properties");
        String newOwner = null;
        // Ids arrive as one comma-separated string; each id is processed and audited on its own.
        String[] assessmentIds = StringUtil.split(theAssessmentIds, ",");
        HttpSession session = request.getSession();
        String username = (String) session.getAttribute("sasamlUser");
        UserContent userContent = (UserContent) session
                .getAttribute("sasamlProfile");
        RiskAssessmentService assessmentServ = (RiskAssessmentService) services
                .get("RiskAssessmentService");
        AssessmentQueryService alq = (AssessmentQueryService) services
                .get("AssessmentQueryService");
        CustomerService cs = (CustomerService) services.get("CustomerService");

        AuditTrailService audit = (AuditTrailService) services
                .get("AuditTrailService");
        if (userSelection.equalsIgnoreCase("route")) {
            // An empty or missing route target does nothing and still returns true.
            if (routeSelection != null && routeSelection.length() > 0) {
                routeSelection = routeSelection.trim();
                // First character marks user ("U") or group, the rest is the owner id
                newOwner = routeSelection.substring(1);
                // Only a leading "U" means a user; any other first character routes to a group.
                if (routeSelection.startsWith("U")) {
                    for (int i = 0; i < assessmentIds.length; i++) {
                        if (alq.routeAssessmentToUser(newOwner,
                                assessmentIds[i], userContent)) {
                            audit.trackByPid("assessment", assessmentIds[i],
                                    "RTE", routeSelection.substring(1),
                                    username);
                        } else {
                            // One failed route marks the whole request failed, but the remaining
                            // ids are still routed.
                            retValue = false;
                        }
                    }
                } else {
                    for (int i = 0; i < assessmentIds.length; i++) {
                        if (alq.routeAssessmentToGroup(newOwner,
                                assessmentIds[i], userContent)) {
                            audit.trackByPid("assessment", assessmentIds[i],
                                    "RTE", routeSelection.substring(1),
                                    username);
                        } else {
                            retValue = false; // Make sure that the calling Action
                            // class knows something went wrong
                        }
                    }
                }
                // "ci" tells the list action an item left the list so it can adjust the page.
                session.setAttribute("userAction", "ci");
            }
        } else if ((userSelection.equalsIgnoreCase("closeAccept"))
                || (userSelection.equalsIgnoreCase("closeReject"))) {
            String reasonDesc = request.getParameter("reasonDesc");
            for (int i = 0; i < assessmentIds.length; i++) {
                // Party updates and audit entries run only for assessments whose closure
                // succeeded.
                if (assessmentServ.closeAssessmentByAssessmentID(
                        assessmentIds[i], userContent)) {
                    RiskAssessmentContent rac = assessmentServ
                            .getRiskAssessmentContent(assessmentIds[i]);
                    //Either accept the proposed risk classification for the party
                    if (userSelection.equalsIgnoreCase("closeAccept")) {
                        assessmentServ.updateAcceptPartyDim(rac.getCustomer()
                                .getKey(), rac.getProposedRiskClassification());
                        //Or record the rejection for the party
                    } else if (userSelection.equalsIgnoreCase("closeReject")) {
                        assessmentServ.updateRejectPartyDim(rac.getCustomer()
                                .getKey());
                    }

                    //Check that the assessment has been opened before it is closed.
                    boolean assessmentOpened = assessmentServ
                            .getAssessmentOpened(assessmentIds[i]);
                    // An unopened assessment is opened and audited as "OPE" before "CLS", so the
                    // trail always shows an open before the close.
                    if (!assessmentOpened) {
                        // If the assessment has not been opened, open it first.
                        assessmentServ.setAssessmentOpened(assessmentIds[i]);
                        audit.trackByPid("assessment", assessmentIds[i],
                                "OPE", username, username);
                    }

                    //Finally, associate this user with the closure.	
                    audit.trackByPid("assessment", assessmentIds[i], "CLS",
                            reasonDesc, username);

                } else {
                    retValue = false;
                }
            }
            session.setAttribute("userAction", "ci");
        }

        return retValue;
    }

}
