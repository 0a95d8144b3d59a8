/*
 * Exposes administrative operations under /admin. The root endpoint lists the available operations
 * as links. The clearCache endpoint empties every application cache through AppCacheManager and
 * answers with a Status body.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.services.rest.representation.Status;
import com.ralnoro.commons.rest.links.Links;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/admin")
public class AdminController extends BaseController {

	/**
	 * Injected by Spring; only clearCache uses it.
	 */
	@Autowired
	private AppCacheManager appCacheManager;


    private final Logger _log = Logger.getLogger(this.getClass());
    /**
     * Also the path prefix of the clearCache link built in getLinks.
     */
    private static final String servicePath = "admin";

    @Override
    protected Logger getLogger() {
	return _log;
    }



	/**
	 * Clears all application caches
	 * @param request URI information for the resource
	 * @throws Exception
	 */
    @RequestMapping(value = "/clearCache", method = RequestMethod.GET,
        produces = {
        		MediaType.APPLICATION_XML_VALUE,
                MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Status> clearCache(HttpServletRequest request) throws Exception {


    	// Clearing runs on a plain GET, so any GET to /admin/clearCache, including a followed
    	// link, flushes the caches.
    	appCacheManager.clearAllCaches();
    	

    	// Built directly rather than through createResponseEntity; the result is 200 with a
    	// default Status whenever clearAllCaches returns without throwing.
    	return new ResponseEntity<Status>(new Status(), HttpStatus.OK);


    }
    
	/**
	 * @see com.ralnoro.aml.services.rest.controller.BaseController#getBaseServicePath()
	 * 
	 * @return String - the base service path for this controller
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}
	

	
	/**
	 * Get a list of possible admin operations
	 * 
	 * @param request -
	 *            URI information for the resource
	 * @return ResponseEntity
	 */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
    		"application/vnd.sas.collection+json", 
    		"application/vnd.sas.collection+xml",
    		"application/xml",
    		"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getLinks(HttpServletRequest request) {
		
    	// Add links
		Links links = new Links();
        // Only the clearCache link is added, as "/admin/clearCache"; unlike the other controllers,
        // no self link is passed.
        addLinks(links.getLinks(), request,  
        		new LinkMapping("clearCache", "/"+servicePath  + "/" + "clearCache")
	);
        
		// return response
		return new ResponseEntity<Links>(links, HttpStatus.OK);
	}

}
