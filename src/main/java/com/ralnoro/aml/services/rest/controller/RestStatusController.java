/*
 * Serves a simple health check: GET or POST on /status always returns 200 with a fresh Status
 * body. No request data is read. The call is bracketed by prepareToAudit and audit, so each check
 * is recorded like the other endpoints.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.services.rest.representation.Status;
import com.ralnoro.aml.util.Audit;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class RestStatusController extends BaseController
{
	private final Logger _log = Logger.getLogger(getClass());
	
	@Override
	protected Logger getLogger()
	{
		return _log;
	}
	
	@RequestMapping(value = { "/status" }, 
			method = {RequestMethod.GET, RequestMethod.POST}, 
			produces = { MediaType.APPLICATION_JSON_VALUE,
						 MediaType.APPLICATION_XML_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Status> getStatus() throws Exception
	{
		// Uses the same "*" key that the collection GETs pass.
		prepareToAudit("*", Audit.Action.GET, "Check REST api");
		boolean printStatus = false;
		
		if (printStatus)
		{
			// test logging
			getLogger().info("Compliance Solutions REST Status: OK");
		}
		
		audit();
		
		// A new Status is built on every call, so the response carries no state kept between
		// requests.
		return new ResponseEntity<Status>(new Status(), HttpStatus.OK);
	}	
}
