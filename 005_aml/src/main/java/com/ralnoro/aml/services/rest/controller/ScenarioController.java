/*
 * Serves GET /scenarios/{scenarioId}: ScenarioService loads the scenario content, which is wrapped
 * in a ScenarioRep carrying only a self link and returned in the requested format; an unknown ID
 * raises NotFoundException.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.ScenarioContent;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ScenarioRep;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * ScenarioController exposes scenario functionality to the REST API.
 */
@Controller
@RequestMapping(value = "/scenarios")
public class ScenarioController extends BaseController
{
	/**
	 * Resource path segment, matching the class-level mapping and exposed through
	 * getBaseServicePath.
	 */
	private static final String	servicePath	= "scenarios";
	private final Logger		_log		= Logger.getLogger(getClass());
	@Autowired
	private	ScenarioService	scenarioService;
	
	@Override
	protected Logger getLogger() { return _log; }
	
	/**
	 * Unlike the assessment and transaction lookups, this takes no relationships parameter: the
	 * service is asked for content by ID alone, and a null result is treated as not found.
	 */
	@RequestMapping(value = "/{scenarioId}", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.scenario+json",
		"application/vnd.sas.aml.scenario+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml",
		"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getScenario(@PathVariable("scenarioId") String scenarioId,
			HttpServletRequest request) throws Exception
	{		
		ScenarioContent scenarioContent = scenarioService.getScenarioContent(scenarioId);
		if (scenarioContent != null)
		{
			ScenarioRep content = new ScenarioRep(scenarioContent);
		
			addLinks(content.getLinks(), request, getSelfLink(request));
		
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}

	/**
	 * Returns the segment without a leading slash, so callers prepend "/" as
	 * RiskAssessmentController does for customer links.
	 */
	public static String getBaseServicePath()
	{
		return ScenarioController.servicePath;
	}
}
