/*
 * Serves one risk assessment as a TABLE: the assessment service builds it from the id and the
 * request, and the inherited generate flattens its properties into named entries, using the
 * request's prefix parameter when present.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class RiskAssessmentController extends AbstractTableController
{

	@RequestMapping(value = "/risk_assessments/{assessmentId}")
	public TABLE getRiskAssessment(
			@PathVariable("assessmentId") String assessmentId,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getRiskAssessmentService()
				.getComprehensiveRiskAssessment(assessmentId, request);

		return this.generate(object, request);
	}
}
