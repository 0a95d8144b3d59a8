/*
 * Serves one scenario as a TABLE: the scenario service returns its content by id alone, and the
 * inherited generate flattens it, using the request only for its prefix parameter.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ScenarioController extends AbstractTableController
{

	@RequestMapping(value = "/scenarios/{scenarioId}")
	public TABLE getTable(
			@PathVariable("scenarioId") String scenarioId,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getScenarioService()
				.getScenarioContent(scenarioId);

		return generate(object, request);
	}
}
