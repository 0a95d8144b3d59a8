/*
 * Answers GET and POST requests on /status with a new Status object and HTTP 200, so callers can
 * check that the application responds. The status log line runs only when a local flag is true.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.services.rest.representation.Status;

import org.apache.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for the status of an application
 * 
 */
@Controller
public class RestStatusController extends BaseController {

	/**
	 * Logger named after the runtime class, handed out through the getLogger override below.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	
    /**
	 * Gets the status of the application.  
	 * 
	 * @return the status of the application.
	 * @throws Exception 
	 */
	@RequestMapping(value = "/status", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Status> getStatus() throws Exception {
		
		// Fixed at false, so the info line below is skipped; setting it true logs every status
		// call.
		boolean printStatus = false;
		
		if(printStatus) {
			getLogger().info("Compliance Solutions REST Status: OK");
		}
		// A new Status is built on each call.
		return new ResponseEntity<Status>(new Status(), HttpStatus.OK);
    }
}
