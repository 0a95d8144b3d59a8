/*
 * Serves GET requests on /about by asking the injected AboutService for the application
 * information and wrapping it in a response through BaseController's createResponseEntity with
 * status OK. The class hands BaseController its own logger, and a static method exposes the
 * "about" path segment.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.AboutService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ApplicationInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller to return the application information for the about link
 * 
 */
@Controller
@RequestMapping(value ="/about")
public class AboutController extends BaseController{
    /**
     * Logger named after the runtime class; getLogger returns it.
     */
    private final Logger _log = Logger.getLogger(getClass());
    /**
     * The request mapping spells out "/about" separately, so changing this constant does not move
     * the endpoint.
     */
    private static final String servicePath = "about";

    @Autowired
    private AboutService aboutService;


    /**
     * Overrides BaseController's logger hook to return this controller's logger.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    /**
     * Gets the application information.
     * @throws ServiceException 
     * @throws NotFoundException 
     */
    @RequestMapping(value = "",
                    method = RequestMethod.GET,
                    produces = { "application/vnd.sas.aml.amlInfo+json", 
                                 "application/vnd.sas.aml.amlInfo+xml",
                                 "application/xml",
                                 "application/json",
                                 "application/vnd.sas.aml.table+json",
                                 "application/vnd.sas.aml.table+xml"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ApplicationInfo> getAboutInfo(HttpServletRequest request)
                                          throws ServiceException, NotFoundException {
        // A ServiceException from the service is not caught here and leaves through the method's
        // throws clause.
        ApplicationInfo info = aboutService.getApplicationInfo();
        // Uses the inherited helper with the request, status OK and null as the last argument.
        return createResponseEntity(info, request, HttpStatus.OK, null);
    }
    
    /**
     * Static, so callers can read the path without a controller instance.
     */
    public static String getBaseServicePath(){
        return servicePath;
    }
}
