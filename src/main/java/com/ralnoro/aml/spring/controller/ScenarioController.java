/*
 * Returns a scenario's content, found by the id in the URL, as a TABLE that the inherited generate
 * builds with the request.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("scenarioControllerV1")
public class ScenarioController extends AbstractTableController {

	@RequestMapping("/scenarios/{scenarioId}")
	public TABLE getTable(@PathVariable("scenarioId") String scenarioId, HttpServletRequest request) throws Exception {

		// The id is passed to the service as the String taken from the path, with no conversion or
		// check first.
		Object object = ServiceLocator.getScenarioService().getScenarioContent(scenarioId);
		
		return generate(object, request);
	}

}
