/*
 * Returns the comprehensive risk assessment for the id in the URL as a TABLE built by the
 * inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("riskAssessmentControllerV1")
public class RiskAssessmentController extends AbstractTableController {

	@RequestMapping("/risk_assessments/{assessmentId}")
	public TABLE getRiskAssessment(@PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception {

		// The request goes to the service lookup as well as to generate below.
		Object riskAssessment = ServiceLocator.getRiskAssessmentService().getComprehensiveRiskAssessment(assessmentId, request);
		
		return generate(riskAssessment, request);
	}

}
