/*
 * Serves the preferences resource over REST: GET returns the current preferences as JSON, PUT
 * passes a JSON body on for storage, and POST to /defaults resets them. Each handler follows the
 * same order: set up audit details, call PreferencesService, call audit(), then build the response
 * with createResponseEntity. If the service call throws, audit() is not reached and the exception
 * leaves the handler unchanged.
 */
package com.ralnoro.aml.services.rest.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/preferences")
public class PreferencesController extends BaseController {

	/**
	 * Used for logging exceptions.
	 */
    private final Logger _log = LogManager.getLogger(getClass());
   
    /**
     * Returned by getBaseServicePath; it is the same segment as the class-level mapping, without
     * the leading slash.
     */
    private static final String servicePath = "preferences";
    
	/**
	 * Injected by Spring; every handler hands the actual reading and writing of preferences to
	 * this service.
	 */
	@Autowired
	private PreferencesService prefsService;
	
	public static String getBaseServicePath() {
		return servicePath;
	}

	@Override
    protected Logger getLogger() {
    	return _log;
    }

	/**
	 * Retrieves the preferences.
	 * 
	 * @return a node that contains the result
	 * @throws IOException 
	 * @throws NotFoundException 
	 * @throws ServiceException 
	 * @throws JSONException 
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, 
	produces = {"application/vnd.sas.aml.preferences+json", "application/json"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<JsonNode> getPreferences(final HttpServletRequest request)
			throws ServiceException, NotFoundException, IOException, JSONException, com.ralnoro.services.ServiceException {
		
		// The audit target is "*" because the handler takes no record id.
		prepareToAudit("*", Audit.Action.GET, "Get preferences");
		JsonNode preferences = prefsService.getPreferences();
		audit();
		// The service's JSON becomes the body, with status 200 to match the @ResponseStatus above.
		return createResponseEntity(preferences, request, HttpStatus.OK, null);
	}

	/**
	 * Updates the preferences with the values provided in the request body.
	 * 
	 * @return a response without a body
	 * @throws IOException 
	 * @throws NotFoundException 
	 * @throws ServiceException 
	 */
	@RequestMapping(value = "", method = RequestMethod.PUT,
			consumes = {"application/vnd.sas.aml.preferences+json", "application/json"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<JsonNode> updatePreferences(
			@RequestBody final JsonNode preferencesJson, final HttpServletRequest request)
					throws ServiceException, NotFoundException, IOException, JSONException, com.ralnoro.services.ServiceException {
		prepareToAudit("*", Audit.Action.UPDATE, "Update preferences");
		// This controller does not inspect the body; it is handed to the service exactly as bound.
		prefsService.updatePreferences(preferencesJson);
		audit();
		// Nothing is returned in the body, only status 200.
		return createResponseEntity(null, request, HttpStatus.OK, null);
	}
	
	/**
	 * Resets the preferences to their defaults. The request body is not used.
	 * 
	 * @return a response without a body
	 * @throws IOException 
	 * @throws NotFoundException 
	 * @throws ServiceException 
	 * @throws SQLException 
	 * @throws JSONException 
	 */
	@RequestMapping(value = "/defaults", method = RequestMethod.POST,
			consumes = {"application/vnd.sas.aml.preferences+json", "application/json"})
	@ResponseStatus(HttpStatus.CREATED)
	public @ResponseBody ResponseEntity<JsonNode> resetPreferencesToDefaults(
			@RequestBody final JsonNode preferencesJson, final HttpServletRequest request)
					throws ServiceException, NotFoundException, IOException, JSONException, com.ralnoro.services.ServiceException, SQLException {
		prepareToAudit("*", Audit.Action.RESET, "Reset preferences");
		// The bound body is not passed on, so its content has no effect here, but the consumes
		// clause still requires a request with a matching content type.
		prefsService.resetPreferencesToDefaults();
		audit();
		// Status 201 is given both here and by @ResponseStatus, with no body.
		return createResponseEntity(null, request, HttpStatus.CREATED, null);
	}

}
