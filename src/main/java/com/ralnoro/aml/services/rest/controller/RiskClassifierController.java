/*
 * Serves GET /riskClassifiers/{classifierId}. The classifier content is fetched through
 * RiskAssessmentService, with the injected RiskService passed along as an argument, then wrapped
 * in a RiskClassifierRep with a self link and returned in the requested format. A null result
 * raises NotFoundException.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.RiskClassifierRep;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * RiskClassifierController exposes risk classifier functionality to the REST API.
 */
@Controller
@RequestMapping(value = "/riskClassifiers")
public class RiskClassifierController extends BaseController
{
	/**
	 * Resource path segment, matching the class-level mapping and returned by getBaseServicePath.
	 */
	private static final String	servicePath	= "riskClassifiers";
	private final Logger		_log		= Logger.getLogger(getClass());
	/**
	 * Both services are field-injected; this controller calls only RiskAssessmentService and hands
	 * RiskService to it in the lookup call.
	 */
	@Autowired
	private	RiskAssessmentService	riskAssessmentService;
	@Autowired
	private	RiskService	riskService;

	@Override
	protected Logger getLogger() { return _log; }
	
	public RiskClassifierController()
	{
	}
	
	/**
	 * Looks up one classifier by its path ID; the returned representation carries only a self
	 * link, and a client may request any media type in the produces list.
	 */
	@RequestMapping(value = "/{classifierId}", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.riskClassifier+json",
		"application/vnd.sas.aml.riskClassifier+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml",
		"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getScenario(@PathVariable("classifierId") String classifierId,
			@RequestParam(value = "relationships", required = false) String relationships,
			HttpServletRequest request) throws Exception
	{		
		ClassifierContent riskClassifierContent = riskAssessmentService.getRiskClassifierContent(classifierId, riskService);
		if (riskClassifierContent != null)
		{
			RiskClassifierRep content = new RiskClassifierRep(riskClassifierContent);
		
			addLinks(content.getLinks(), request, getSelfLink(request));
		
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}
	
	/**
	 * Exposes the resource segment, without a leading slash, for building links to classifiers.
	 */
	public static String getBaseServicePath()
	{
		return RiskClassifierController.servicePath;
	}
}
