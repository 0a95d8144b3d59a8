/*
 * Returns a risk classifier's content as a TABLE. The risk-assessment service looks it up by the
 * URL id, using the risk service passed to it, and the inherited generate converts the result with
 * the request.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("riskClassifierControllerV1")
public class RiskClassifierController extends AbstractTableController {

	@RequestMapping("/risk_classifiers/{classifierId}")
	public TABLE getRiskClassifier(@PathVariable("classifierId") String classifierId, HttpServletRequest request) throws Exception {

		// This handler fetches the risk service from the locator and passes it to the classifier
		// lookup as an argument.
		RiskService riskService = ServiceLocator.getRiskService();
		Object classifier = ServiceLocator.getRiskAssessmentService().getRiskClassifierContent(classifierId, riskService);
		
		return generate(classifier, request);
	}

}
