/*
 * Serves the application's preferences over REST under /preferences: a GET returns them as JSON, a
 * PUT replaces them from a JSON body, and a POST to /defaults resets them. Each handler follows
 * the same order. It opens an audit record with prepareToAudit, calls PreferencesService,
 * completes the record with audit(), and then builds the response through createResponseEntity. A
 * request whose service call throws never reaches audit().
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.util.Audit;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import com.fasterxml.jackson.databind.JsonNode;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A rest service for accessing/updating preferences
 */
@Controller
@RequestMapping(value = { "/preferences" })
public class PreferencesController extends BaseController {

    // Returned through getLogger; the logger is named after the runtime class of this controller.
    private final Logger _log = Logger.getLogger(getClass());

    // Relative path of this service, exposed statically through getBaseServicePath so it can be
    // read without an instance.
    private static final String servicePath = "preferences";

    @Autowired
    private PreferencesService prefsService;
    
    @Override
    protected Logger getLogger() {
        return _log;
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.preferences+json", MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<JsonNode> getPreferences(HttpServletRequest request) throws ServiceException, NotFoundException,
            IOException, JSONException, com.ralnoro.services.ServiceException {
        this.prepareToAudit("*", Audit.Action.GET, "Get preferences");

        JsonNode preferences = prefsService.getPreferences();

        this.audit();
        // The preferences node from the service becomes the body of a 200 response.
        return createResponseEntity(preferences, request, HttpStatus.OK, null);
    }

    @RequestMapping(value = "", method = RequestMethod.PUT, consumes = {
            "application/vnd.sas.aml.preferences+json", MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<JsonNode> updatePreferences(@RequestBody JsonNode preferencesJson, HttpServletRequest request) throws ServiceException,
            NotFoundException, IOException, JSONException, com.ralnoro.services.ServiceException {
        this.prepareToAudit("*", Audit.Action.UPDATE, "Update preferences");

        // The body is handed to the service as Spring bound it, with no checks in this method.
        prefsService.updatePreferences(preferencesJson);

        this.audit();
        // No body is returned; success is signalled only by the 200 status.
        return createResponseEntity(null, request, HttpStatus.OK, null);
    }

    @RequestMapping(value = "/defaults", method = RequestMethod.POST, consumes = {
            "application/vnd.sas.aml.preferences+json", MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<JsonNode> resetPreferencesToDefaults(@RequestBody JsonNode preferencesJson, HttpServletRequest request) throws ServiceException,
            NotFoundException, IOException, JSONException, com.ralnoro.services.ServiceException, SQLException {
        this.prepareToAudit("*", Audit.Action.RESET, "Reset preferences");

        // The bound request body is not passed to the service, so the reset does not depend on
        // what the client sends.
        prefsService.resetPreferencesToDefaults();
        this.audit();

        // Answers 201 with an empty body once the reset has returned.
        return createResponseEntity(null, request, HttpStatus.CREATED, null);
    }

    public static String getBaseServicePath() {
        return servicePath;
    }
}
