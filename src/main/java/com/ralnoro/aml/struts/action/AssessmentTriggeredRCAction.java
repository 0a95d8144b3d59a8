package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.RiskAssessmentContent;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that handles displaying the triggered risk classifications
 * 
 * 
 */
public class AssessmentTriggeredRCAction extends Action {

    /**
     * Action that handles displaying the triggered risk classifications
     * 
     * @param mapping
     *            An ActionMapping
     * @param form
     *            The ActionForm
     * @param request
     *            Request
     * @param response
     *            Response
     * @return ActionForward Struts forward
     * @throws ApplicationException
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws ApplicationException {
        String target = "success";

        // Extract the assessment ID and trigger
        String assessmentId = request.getParameter("assessmentId");
        String trigger = request.getParameter("trigger");

        // Set the assessment ID and trigger as
        // request attributes.
        request.setAttribute("assessmentId", assessmentId);
        // Note the capitalised attribute name; the view reads "AssessmentTrigger", not "trigger".
        request.setAttribute("AssessmentTrigger", trigger);

        RiskAssessmentService assessmentServ = ServiceLocator.getRiskAssessmentService();
        // assessmentId and trigger are passed through unchecked. Both the assessment and its
        // classifiers for this trigger are fetched with the same values the page receives.
        RiskAssessmentContent ra = assessmentServ.getRiskAssessmentContent(assessmentId);

        ArrayList<ClassifierContent> rclist = assessmentServ.getAssessmentRiskClassifiers(assessmentId, trigger);
        request.setAttribute("ra", ra);
        request.setAttribute("rclist", rclist);

        return mapping.findForward(target);
    }

}
