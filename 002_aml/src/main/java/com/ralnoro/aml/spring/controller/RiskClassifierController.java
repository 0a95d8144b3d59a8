/*
 * Serves one risk classifier as a TABLE, flattened by the inherited generate together with the
 * request's prefix parameter.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class RiskClassifierController extends AbstractTableController
{
	@RequestMapping(value = "/risk_classifiers/{classifierId}")
	public TABLE getRiskClassifier(
			@PathVariable("classifierId") String classifierId,
			HttpServletRequest request) throws Exception
	{
		// The classifier content comes from the risk assessment service, which needs this
		// separately located risk service passed in along with the id.
		RiskService riskService = ServiceLocator.getRiskService();

		Object object = ServiceLocator.getRiskAssessmentService()
					.getRiskClassifierContent(classifierId, riskService);

		return generate(object, request);
	}

}
