package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.RiskService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to retrieve a RiskClassifierContent in order to view the
 * details.
 * 
 * 
 */
public class RiskClassifierDetailAction extends AbstractSearchResultAction {
	/**
	 * Process the specified HTTP request and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Looks up the risk classifier given by the RCId request parameter.
	 * 
	 * @param mapping -
	 *            The ActionMapping used to select this instance.
	 * @param form -
	 *            The ActionForm (optional) bean for this request.
	 * @param request -
	 *            The HTTP request we are processing.
	 * @param response -
	 *            The HTTP response we are creating.
	 * 
	 * @exception ApplicationException - if a service call fails.
	 * 
	 * @return mapping.findForward("success")
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
    throws ApplicationException {
        String target = "success";

		/* Get the RCId from the request */
		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		// Without a non-blank RCId nothing is looked up and no "classifierC" attribute is set,
		// though the forward is still "success".
		String riskClassifierId = request.getParameter("RCId");
		if (riskClassifierId != null && riskClassifierId.trim().length() > 0) {
			RiskAssessmentService AssessmentServ = (RiskAssessmentService) services
					.get("RiskAssessmentService");
			RiskService riskService = (RiskService) services.get("RiskService");
			
			// The risk service is passed in so the assessment service can resolve classifier
			// details through it.
			ClassifierContent rcc = AssessmentServ.getRiskClassifierContent(riskClassifierId, riskService);

			request.setAttribute("classifierC", rcc);

			target = "success";
		}

		return (mapping.findForward(target));
	}
}
